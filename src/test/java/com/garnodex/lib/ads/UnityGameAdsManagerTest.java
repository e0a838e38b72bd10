/*
 * Tests UnityGameAdsManager's static ad state under Robolectric by reading what the ad classes log
 * through ShadowLog, not by looking inside the ads. Each test resets the static fields, builds a
 * plain activity and calls init with a banner unit, a banner position, a full-screen unit and an
 * autoload flag. It then idles the main looper, which runs the posted load answers and close
 * callbacks. Counting log lines such as "loadAd unit" and "show: shown" shows how many requests
 * and displays happened. reset, logs, count and SHOWN are public so the turretdefense tests can
 * reuse them.
 */
package com.garnodex.lib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.garnodex.lib.R;
import com.garnodex.lib.ads.UnityGameAdsManager.BannerPosition;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityGameAdsManagerTest {
    /**
     * PublisherInterstitialAd.loadAd logs "loadAd " plus its unit id, so with the unit "unit" used
     * below each request logs exactly this line.
     */
    private static final String LOADED = "loadAd unit";
    /**
     * show() logs this only when a load has been answered; otherwise it logs "show: no ad loaded",
     * which never matches.
     */
    public static final String SHOWN = "show: shown";

    private Activity activity;

    /** The ad state is static, as in a process of the game; each test starts as a new process. */
    public static void reset() {
        // Clears the fields that init and the ad callbacks set, so a request, a banner or a
        // pending show from an earlier test cannot leak into the next test's counts.
        UnityGameAdsManager.banner = null;
        UnityGameAdsManager.interstitialAd = null;
        UnityGameAdsManager.bannerAdId = null;
        UnityGameAdsManager.interstitialAdId = null;
        UnityGameAdsManager.interstitialAdIsLoading = false;
        UnityGameAdsManager.interstitialAdLoaded = false;
        UnityGameAdsManager.showInterstitialAdOnLoad = false;
        UnityGameAdsManager.bannerLoaded = false;
        UnityGameAdsManager.bannerIsLoading = false;
        UnityGameAdsManager.showBannerOnLoad = false;
    }

    @Before
    public void setUp() {
        reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The messages that the stand-ins logged under the tag. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** How many times the full-screen ad stand-in logged the message. */
    public static long count(String message) {
        // Only exact matches count, so a refused show or a load of another unit is not counted.
        return logs("PublisherInterstitialAd").stream().filter(message::equals).count();
    }

    private static void idle() {
        // Load answers and onAdClosed are posted to the main looper, so any assertion made before
        // idle() sees the state from before the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void prepareTwiceMakesOneRequest() {
        // No banner unit and no position, the full-screen unit "unit", and autoload off.
        UnityGameAdsManager.init(activity, null, null, "unit", false);
        UnityGameAdsManager.prepareFullScreenAd();
        // The second prepare arrives while the first load is still waiting on the looper, so only
        // a manager that keeps track of the pending load makes one request, and the count of 1
        // checks that.
        UnityGameAdsManager.prepareFullScreenAd();
        idle();
        assertEquals(1, count(LOADED));
        assertTrue(UnityGameAdsManager.isInterstitialAdLoaded());
    }

    @Test
    public void showBeforeLoadShowsOnceWhenLoaded() {
        UnityGameAdsManager.init(activity, null, null, "unit", false);
        UnityGameAdsManager.showFullScreenAd();
        // Nothing is loaded yet, so the show must be remembered instead of made; the load answer
        // during idle() then shows the ad once.
        assertEquals(0, count(SHOWN));
        idle();
        assertEquals(1, count(SHOWN));
        UnityGameAdsManager.prepareFullScreenAd();
        idle();
        assertEquals(2, count(LOADED));
        // The later prepare makes a second request, yet SHOWN stays 1, so the remembered show must
        // be cleared once it has been used.
        assertEquals(1, count(SHOWN));
    }

    @Test
    public void showIfAvailableShowsOnlyALoadedAd() {
        UnityGameAdsManager.init(activity, null, null, "unit", false);
        // With no answered load, the check returns false and the UI-thread variant shows nothing.
        assertFalse(UnityGameAdsManager.showFullScreenAdIfAvailable());
        UnityGameAdsManager.showFullScreenAdIfAvailableUIThread();
        assertEquals(0, count(SHOWN));
        UnityGameAdsManager.prepareFullScreenAd();
        idle();
        assertTrue(UnityGameAdsManager.showFullScreenAdIfAvailable());
        assertEquals(1, count(SHOWN));
    }

    @Test
    public void autoloadRequestsAtOnceAndAfterAnAdCloses() {
        UnityGameAdsManager.init(activity, null, null, "unit", true);
        // With autoload on, init requests an ad at once, before any idle.
        assertEquals(1, count(LOADED));
        idle();
        UnityGameAdsManager.showFullScreenAd();
        idle();
        assertEquals(1, count(SHOWN));
        // show() posts onAdClosed, and the close makes the second request; that load is answered
        // in the same idle, so an ad is loaded again.
        assertEquals(2, count(LOADED));
        assertTrue(UnityGameAdsManager.isInterstitialAdLoaded());
    }

    @Test
    public void failedLoadsResetSoTheNextShowRequestsAgain() {
        // The layout supplies the two banner containers, UnityGame_BannerTop and
        // UnityGame_BannerBottom.
        activity.setContentView(R.layout.unity_game_banners);
        // Empty units make both the full-screen load and the banner load fail with
        // ERROR_CODE_INVALID_REQUEST once the looper idles.
        UnityGameAdsManager.init(activity, "", BannerPosition.BOTTOM, "", false);
        UnityGameAdsManager.showFullScreenAd();
        UnityGameAdsManager.showBanner();
        idle();
        // The failure must clear the loading flag; otherwise the next show would wait on a load
        // that never comes.
        assertFalse(UnityGameAdsManager.isInterstitialAdIsLoading());
        assertFalse(UnityGameAdsManager.isInterstitialAdLoaded());
        UnityGameAdsManager.showFullScreenAd();
        // The two lines are two "loadAd " requests, one per show, and no show line, so the second
        // show requested again right away.
        assertEquals(2, logs("PublisherInterstitialAd").size());
        UnityGameAdsManager.showBanner();
        idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.UnityGame_BannerBottom)).getChildCount());
        // One banner request per showBanner, and since both failed, nothing was ever added to the
        // bottom container.
        assertEquals(List.of("loadAd ", "loadAd "), logs("AdView"));
    }

    @Test
    public void bannerShowsInTheContainerOfItsPositionAndHides() {
        for (BannerPosition position : BannerPosition.values()) {
            // Each position starts from fresh state and a freshly inflated layout.
            reset();
            activity.setContentView(R.layout.unity_game_banners);
            ViewGroup shown = activity.findViewById(position == BannerPosition.TOP ? R.id.UnityGame_BannerTop : R.id.UnityGame_BannerBottom);
            ViewGroup other = activity.findViewById(position == BannerPosition.TOP ? R.id.UnityGame_BannerBottom : R.id.UnityGame_BannerTop);
            UnityGameAdsManager.init(activity, "banner", position, null, false);
            UnityGameAdsManager.showBanner();
            // The banner is attached only after its load is answered, not when showBanner is
            // called.
            assertEquals(0, shown.getChildCount());
            idle();
            assertSame(UnityGameAdsManager.getBanner(), shown.getChildAt(0));
            assertEquals(0, other.getChildCount());
            UnityGameAdsManager.hideBanner();
            // hideBanner takes the banner out of its container, so both containers end up empty.
            assertEquals(0, shown.getChildCount() + other.getChildCount());
            UnityGameAdsManager.onDestroy();
            // onDestroy destroys the AdView, which logs "destroy" and drops its listener so that
            // no later answer reaches the manager.
            assertEquals(List.of("loadAd banner", "destroy"), logs("AdView"));
            // Clearing the log lets the next position's AdView list start empty.
            ShadowLog.clear();
        }
    }
}
