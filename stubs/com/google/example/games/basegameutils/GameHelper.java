/*
 * Stand-in for the Play Games sign-in helper (no registry serves it; the sign-in service is not
 * rebuilt here), written from its callers. Sign-in on start: with a Google account on the device
 * it connects; without one it asks the player to choose one, and the result completes sign-in.
 */
package com.google.example.games.basegameutils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    private static final String TAG = "GameHelper";
    private static final String ACCOUNT_TYPE = "com.google";

    public static final int CLIENT_GAMES = 0x01;
    public static final int CLIENT_PLUS = 0x02;

    /** Request code of the account chooser. */
    public static final int RC_CHOOSE_ACCOUNT = 5001;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean connectOnStart = true;
    private boolean debugLog = false;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    /** The stand-in meets no error that a dialog would show. */
    public void setShowErrorDialogs(boolean show) {
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void onStart(Activity activity) {
        debugLog("onStart");
        if (!connectOnStart || apiClient.isConnected()) {
            return;
        }
        if (AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE).length > 0) {
            succeed();
        } else {
            debugLog("no account: choosing one");
            activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                    new String[]{ACCOUNT_TYPE}, false, null, null, null, null), RC_CHOOSE_ACCOUNT);
        }
    }

    public void onStop() {
        debugLog("onStop");
        apiClient.disconnect();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_CHOOSE_ACCOUNT) {
            return;
        }
        if (responseCode == Activity.RESULT_OK) {
            succeed();
        } else {
            debugLog("sign-in failed: " + responseCode);
            listener.onSignInFailed();
        }
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    private void succeed() {
        apiClient.connect();
        debugLog("signed in");
        listener.onSignInSucceeded();
    }

    private void debugLog(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
