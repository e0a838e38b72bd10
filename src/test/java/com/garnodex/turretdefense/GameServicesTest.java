/*
 * Tests the Play Games calls that the Unity scripts make, both through UnityPlayerNativeActivity's
 * static methods and through GameServices, against the Games class, which turns screens into
 * intents and only logs scores and unlocks after checking the connection. Play.launch starts the
 * activity. With a Google account on the device, sign-in succeeds during launch; with none,
 * GameHelper starts an account chooser, which the tests answer with receiveResult. The last test
 * drives PGSUtils directly on a plain activity. The ad state is reset before each test because
 * launching the game's activity requests and shows ads.
 */
package com.garnodex.turretdefense;

import static com.garnodex.lib.ads.UnityGameAdsManagerTest.SHOWN;
import static com.garnodex.lib.ads.UnityGameAdsManagerTest.count;
import static com.garnodex.lib.ads.UnityGameAdsManagerTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.garnodex.lib.ads.UnityGameAdsManagerTest;
import com.garnodex.lib.gpgs.PGSUtils;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.ObjLongConsumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private Activity activity;

    @Before
    public void resetAds() {
        // Launching UnityPlayerNativeActivity initialises the static ad state, so it must start
        // clean before each test.
        UnityGameAdsManagerTest.reset();
    }

    /** Checks the scripts' four Play Games calls, given as one of the two classes offers them. */
    private void checkCalls(Consumer<String> showLeaderboard, ObjLongConsumer<String> postScore,
            Runnable showAchievements, Consumer<String> unlockAchievement) {
        ShadowActivity shadow = shadowOf(activity);
        // The scripts pass the constant's name; the id expected below is the one
        // Leaderboards.ENEMIES_KILLED maps to, so the call must map the name to its id.
        showLeaderboard.accept("ENEMIES_KILLED");
        // The leaderboard screen must be started for a result with PGSUtils' request code, not as
        // a plain start.
        IntentForResult leaderboard = shadow.getNextStartedActivityForResult();
        assertEquals(PGSUtils.RQC_LEADERBOARD, leaderboard.requestCode);
        assertEquals(Games.ACTION_SHOW_LEADERBOARD, leaderboard.intent.getAction());
        assertEquals("CgkIi-zO57sPEAIQAg", leaderboard.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        showAchievements.run();
        IntentForResult achievements = shadow.getNextStartedActivityForResult();
        assertEquals(PGSUtils.RQC_ACHIEVEMENTS, achievements.requestCode);
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, achievements.intent.getAction());
        // Clears the log so that only the score and the unlock below are compared.
        ShadowLog.clear();
        // 300 goes in as a long, and Games logs "submitScore", then SURVIVAL_TIME's id, then 300.
        postScore.accept("SURVIVAL_TIME", 300);
        unlockAchievement.accept("ENEMIES_KILLED_1000");
        // Games writes these lines only after checking that the client is connected, so they also
        // prove that sign-in succeeded.
        assertEquals(List.of("submitScore CgkIi-zO57sPEAIQAQ 300", "unlock CgkIi-zO57sPEAIQCQ"), logs("Games"));
    }

    @Test
    public void signedInLeaderboardsAndAchievementsThroughTheActivityAndGameServices() {
        // The account is added before launch, so sign-in succeeds during launch and every call
        // works at once.
        Play.addGoogleAccount();
        activity = Play.launch().get();
        checkCalls(UnityPlayerNativeActivity::ShowLeaderboard, UnityPlayerNativeActivity::PostLeaderboardScore,
                UnityPlayerNativeActivity::ShowAchievements, UnityPlayerNativeActivity::UnlockAchievement);
        // Both routes must give the same intents and logs.
        checkCalls(GameServices::ShowLeaderboard, GameServices::PostLeaderboardScore,
                GameServices::ShowAchievements, GameServices::UnlockAchievement);
    }

    /** Launches with no account on the device, and gives the account chooser that sign-in starts. */
    private IntentForResult launchAskingForAnAccount() {
        activity = Play.launch().get();
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameHelper.RC_CHOOSE_ACCOUNT, chooser.requestCode);
        // The chooser is AccountManager's, restricted to accounts of type "com.google"; only the
        // components are compared, not the whole intent.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null).getComponent(),
                chooser.intent.getComponent());
        return chooser;
    }

    @Test
    public void noAccountSignsInWhenOneIsChosen() {
        IntentForResult chooser = launchAskingForAnAccount();
        // Until an account is chosen the client is not connected, so Games' IllegalStateException
        // comes out of ShowLeaderboard.
        assertThrows(IllegalStateException.class, () -> UnityPlayerNativeActivity.ShowLeaderboard("SURVIVAL_TIME"));
        // An OK result, even with an empty intent, completes sign-in, and the next call succeeds.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        UnityPlayerNativeActivity.ShowLeaderboard("SURVIVAL_TIME");
        assertEquals(PGSUtils.RQC_LEADERBOARD, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cancelledSignInFailsAndStillShowsTheStartUpAdOnce() {
        IntentForResult chooser = launchAskingForAnAccount();
        assertEquals(0, count(SHOWN));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // Each cancelled result reports its own failure, as the two log lines show.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("onSignInFailed", "onSignInFailed"), logs("PGSUtils"));
        // The start-up ad is still shown exactly once, even though sign-in failed twice.
        assertEquals(1, count(SHOWN));
        // After the failures the client is still not connected, so the achievements screen cannot
        // open either.
        assertThrows(IllegalStateException.class, UnityPlayerNativeActivity::ShowAchievements);
    }

    @Test
    public void signInWithNoListenerDoesNotThrow() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Null is passed for the listener, so sign-in outcomes have nothing to call and are only
        // logged.
        PGSUtils.init(activity, GameHelper.CLIENT_GAMES, true, null);
        PGSUtils.onStart();
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        PGSUtils.onActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null);
        // A cancel followed by an OK result with null data: the first logs a failure, the second
        // connects the client.
        PGSUtils.onActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        assertTrue(PGSUtils.getGoogleApiClient().isConnected());
        assertEquals(List.of("onSignInFailed", "onSignInSucceeded"), logs("PGSUtils"));
    }
}
