/*
 * Tests UnityPlayerNativeActivity as both Android and the Unity scripts drive it. Before each test
 * the ad state is reset, a Google account is added and the activity is launched, so sign-in has
 * succeeded and the start-up ad has already been shown. The tests check what reaches UnityPlayer,
 * read from its log, and the share and rate intents with their market links, which change with the
 * installer. They also check the rate dialog that exitGame shows. A second launch within the same
 * test shows whether the dialog's choice was kept.
 */
package com.garnodex.turretdefense;

import static com.garnodex.lib.ads.UnityGameAdsManagerTest.SHOWN;
import static com.garnodex.lib.ads.UnityGameAdsManagerTest.count;
import static com.garnodex.lib.ads.UnityGameAdsManagerTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.garnodex.lib.ads.UnityGameAdsManagerTest;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
    /**
     * This is AppsMarket's share link for this package when the installer is not the Amazon
     * Appstore.
     */
    private static final String PLAY_PAGE = "https://play.google.com/store/apps/details?id=com.garnodex.turretdefense";

    private ActivityController<UnityPlayerNativeActivity> controller;
    private UnityPlayerNativeActivity activity;

    @Before
    public void launch() {
        // The reset has to come before the launch, because launching initialises the ad state.
        UnityGameAdsManagerTest.reset();
        Play.addGoogleAccount();
        controller = Play.launch();
        activity = controller.get();
    }

    private static List<String> ads() {
        return logs("PublisherInterstitialAd");
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs exitGame as the scripts do, and gives the rate dialog that it shows, if any. */
    private RateDialog exitGame() {
        UnityPlayerNativeActivity.exitGame();
        // The dialog may be shown through posted work, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null means exitGame showed no dialog.
        return dialog != null && dialog.isShowing() ? (RateDialog) dialog : null;
    }

    private void click(RateDialog dialog, int id) {
        // Idling runs what the button posts, such as starting the rate link or finishing.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsUnityRequestsTheAdAndShowsTheStartUpAdOnce() {
        // Unity's player view must be the first child of the content view.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        String load = "loadAd ca-app-pub-0000000000000000/0000000000";
        // Order during launch: a request, the start-up ad shown as soon as that load is answered,
        // then a new request after the ad closes.
        assertEquals(List.of(load, SHOWN, load), ads());
        // A stop and start signs in again, giving the second onSignInSucceeded, but must not show
        // the start-up ad a second time.
        controller.pause().stop().start().resume();
        assertEquals(List.of("onSignInSucceeded", "onSignInSucceeded"), logs("PGSUtils"));
        assertEquals(1, count(SHOWN));
    }

    @Test
    public void lifecycleAndInputReachUnity() {
        // Clears the launch's log so that only the events below are compared.
        ShadowLog.clear();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE));
        // This constructor builds an ACTION_MULTIPLE event that carries the characters "go".
        activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "go", 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        MotionEvent scroll = MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, 1, 0);
        // Generic motion events are dispatched for pointer sources, so the scroll is marked as a
        // mouse event.
        scroll.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(scroll);
        controller.pause().resume();
        activity.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Destroying the activity must reach Unity as "quit", after the pause that comes with
        // stopping.
        controller.pause().stop().destroy();
        String[] expected = {"injectEvent KeyEvent { action=ACTION_DOWN", "injectEvent KeyEvent { action=ACTION_UP",
            "injectEvent KeyEvent { action=ACTION_MULTIPLE", "injectEvent MotionEvent { action=ACTION_DOWN",
            "injectEvent MotionEvent { action=ACTION_SCROLL", "pause", "resume", "windowFocusChanged true",
            "configurationChanged", "pause", "quit"};
        List<String> unity = logs("UnityPlayer");
        // The count is checked first, with the whole log as the message; each line is then matched
        // by prefix, because Unity logs the full event text.
        assertEquals(String.join("\n", unity), expected.length, unity.size());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(unity.get(i), unity.get(i).startsWith(expected[i]));
        }
    }

    @Test
    public void shareSendsTheNameAndTheMarketsPage() {
        UnityPlayerNativeActivity.onShareButtonClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Turret Defense", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The ACTION_SEND intent is wrapped in a chooser titled "Share Turret Defense".
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the game's name, a space, and the market's share link.
        assertEquals("Turret Defense " + PLAY_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketsRateLink() {
        UnityPlayerNativeActivity.onRateButtonClick();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.garnodex.turretdefense", rate.getDataString());
        // The flags must be exactly NEW_TASK and CLEAR_TOP, with no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, rate.getFlags());
    }

    @Test
    public void amazonsLinksWhenAmazonInstalledTheGame() {
        // "com.amazon.venezia" is AppsMarket's AMAZON_INSTALLER, so both links switch to the
        // Amazon ones.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.amazon.venezia");
        UnityPlayerNativeActivity.onRateButtonClick();
        assertEquals("amzn://apps/android?p=com.garnodex.turretdefense", nextStarted().getDataString());
        UnityPlayerNativeActivity.onShareButtonClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Turret Defense https://www.amazon.com/gp/mas/dl/android?p=com.garnodex.turretdefense",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unknownLeaderboardIsRefused() {
        // A name that is not a Leaderboards constant makes the lookup fail with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> UnityPlayerNativeActivity.ShowLeaderboard("FASTEST_WIN"));
    }

    @Test
    public void exitToMainMenuShowsTheLoadedAd() {
        ShadowLog.clear();
        UnityPlayerNativeActivity.onExitToMainMenu();
        // After launch an ad is loaded again, because a new request followed the closed start-up
        // ad, so the ad is shown at once.
        assertEquals(List.of(SHOWN), ads());
    }

    @Test
    public void notNowFinishesAndTheDialogComesBack() {
        click(exitGame(), R.id.dialogRate_btnNotNow);
        assertTrue(activity.isFinishing());
        // "Not now" finishes the game without opening any link.
        assertNull(nextStarted());
        activity = Play.launch().get();
        assertNotNull(exitGame());
        // A later launch shows the dialog again, and while the dialog is up, exitGame does not
        // finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rateOpensTheLinkTurnsTheDialogOffAndFinishes() {
        click(exitGame(), R.id.dialogRate_btnRate);
        assertTrue(activity.isFinishing());
        // "Rate" opens the market's rate link before finishing.
        assertEquals("market://details?id=com.garnodex.turretdefense", nextStarted().getDataString());
        activity = Play.launch().get();
        assertNull(exitGame());
        // The dialog is turned off for later launches, so exitGame finishes at once with no
        // dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noThanksTurnsTheDialogOffAndFinishes() {
        RateDialog.showIfNeeded(activity);
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling makes no choice, so exitGame must still show the dialog afterwards.
        dialog.cancel();
        click(exitGame(), R.id.dialogRate_btnNoThanks);
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
        RateDialog.showIfNeeded(activity);
        // After "No thanks", showIfNeeded shows nothing; the latest dialog is still the dismissed
        // one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
