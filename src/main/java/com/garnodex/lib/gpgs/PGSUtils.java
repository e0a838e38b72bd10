/*
 * Wraps one GameHelper in static state to sign in to Google Play Games and to reach leaderboards
 * and achievements from a single activity. init builds the helper, registers an internal listener
 * that logs sign-in results and forwards them to an optional caller listener, and sets whether
 * sign-in starts automatically. The host activity must forward onStart, onStop and
 * onActivityResult here. Every call needs init first, because each one uses the stored helper or
 * activity.
 */
package com.garnodex.lib.gpgs;

import android.app.Activity;
import android.content.Intent;

import com.melvevel.common.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

public class PGSUtils {
    /**
     * Request codes passed to startActivityForResult for the two built-in screens; their results
     * come back through onActivityResult, which hands them to GameHelper.
     */
    public final static int RQC_LEADERBOARD = 167890;
    public final static int RQC_ACHIEVEMENTS = 16789;

    protected static String LOG_TAG = "PGSUtils";

    protected static GameHelper gameHelper = null;
    protected static Activity activity = null;

    protected static GameHelper.GameHelperListener externalGameHelperListener = null;
    protected static boolean autoSignIn = false;

    public static void init(Activity activity, int gameHelperClientsToUse, boolean autoSignIn, GameHelper.GameHelperListener gameHelperListener) {
        PGSUtils.gameHelper = new GameHelper(activity, gameHelperClientsToUse);
        // The internal listener is registered instead of the caller's one so that it can log first
        // and then forward; the caller's listener may be null.
        PGSUtils.gameHelper.setup(PGSUtils.gameHelperListener);
        PGSUtils.gameHelper.setConnectOnStart(autoSignIn);
        PGSUtils.autoSignIn = autoSignIn;
        PGSUtils.activity = activity;
        PGSUtils.externalGameHelperListener = gameHelperListener;
    }

    public static void onStart() {
        gameHelper.onStart(activity);
    }

    public static void onStop() {
        gameHelper.onStop();
    }

    public static void onActivityResult(int request, int response, Intent intent) {
        gameHelper.onActivityResult(request, response, intent);
    }

    public static GameHelper getGameHelper() {
        return gameHelper;
    }

    // Leaderboards
    public static void showLeaderboard(String id) {
        // Opens the leaderboard screen through the helper's client; its result returns under
        // RQC_LEADERBOARD.
        activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(PGSUtils.getGoogleApiClient(), id),
            RQC_LEADERBOARD);
    }

    public static void submitLeaderboardScore(String id, long score) {
        // The result of the submission is not observed here.
        Games.Leaderboards.submitScore(PGSUtils.getGoogleApiClient(),
            id,
            score);
    }

    // Achievements
    public static void unlockAchievement(String id) {
        Games.Achievements.unlock(PGSUtils.getGoogleApiClient(), id);
    }

    public static void showAchievements() {
        activity.startActivityForResult(Games.Achievements.getAchievementsIntent(PGSUtils.getGoogleApiClient()), RQC_ACHIEVEMENTS);
    }

    //region listeners
    private static GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
        @Override
        public void onSignInSucceeded() {
            Log.i(LOG_TAG, "onSignInSucceeded");
            if(externalGameHelperListener != null) {
                externalGameHelperListener.onSignInSucceeded();
            }
        }

        @Override
        public void onSignInFailed() {
            Log.i(LOG_TAG, "onSignInFailed");
            if(externalGameHelperListener != null) {
                externalGameHelperListener.onSignInFailed();
            }
        }
    };
    //endregion

    public static GoogleApiClient getGoogleApiClient(){
        // Reads the client from the helper, so it requires init to have run first.
        return gameHelper.getApiClient();
    }
}
