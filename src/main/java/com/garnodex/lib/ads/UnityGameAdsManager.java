/*
 * Manages one banner ad and one interstitial ad for a single host Activity through static state,
 * so every call shares the same views, ad ids and load flags. init stores the activity and banner
 * position, then builds each ad whose id is non-null. The show and prepare methods post their work
 * to the UI thread, start a load when no ad is ready, and set an on-load flag so the listeners
 * show the ad once it arrives. The listeners reset the loading and loaded flags, and after an
 * interstitial closes a new load starts when autoload is on. init must run before any show or
 * prepare call, because those calls post through the stored activity.
 */
package com.garnodex.lib.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnodex.lib.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class UnityGameAdsManager {
    public static enum BannerPosition {
        TOP,
        BOTTOM
    }

    /**
     * Host activity: each UI-thread method posts through it and finds the two banner containers in
     * its layout, so init or setUnityActivity must set it first.
     */
    protected static Activity unityActivity = null;

    protected static AdView banner = null;
    protected static BannerPosition bannerPosition = BannerPosition.BOTTOM;
    protected static PublisherInterstitialAd interstitialAd = null;

    protected static String bannerAdId = null;
    /**
     * The loading and loaded flags stop prepareFullScreenAd from starting a second request while
     * one is in flight or while an ad is waiting to be shown; autoload decides whether init and
     * onAdClosed start loads by themselves.
     */
    protected static boolean interstitialAdIsLoading = false;
    protected static boolean interstitialAdLoaded = false;
    protected static boolean interstitialAdAutoload = true;

    protected static String interstitialAdId = null;

    /**
     * Set when a show is requested before the interstitial is ready; onAdLoaded clears it and
     * shows the ad, and onAdFailedToLoad clears it without showing.
     */
    protected static boolean showInterstitialAdOnLoad = false;

    /**
     * The banner follows the same scheme, except that nothing in this class clears
     * showBannerOnLoad once it is set, so each later banner load calls showBanner again.
     */
    protected static boolean bannerLoaded = false;
    protected static boolean bannerIsLoading = false;
    protected static boolean showBannerOnLoad = false;

    public static void showBanner(){
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getBanner() != null){
                    // This runnable already runs on the UI thread, so hideBanner's runOnUiThread
                    // executes its body at once, before addView. This detaches the banner from
                    // either container first, because a view with a parent cannot be added to
                    // another one.
                    if (bannerLoaded) {
                        hideBanner();
                        Log.i("showBanner", "show");
                        LinearLayout bannerContainer = (LinearLayout) unityActivity.findViewById(bannerPosition == BannerPosition.BOTTOM ? R.id.UnityGame_BannerBottom : R.id.UnityGame_BannerTop);
                        bannerContainer.addView(getBanner(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    else {
                        // When the banner is not loaded yet, the flag makes onAdLoaded call
                        // showBanner again, and that second call takes the loaded branch. If no
                        // banner was built because init got a null id, nothing happens.
                        Log.i("showBanner", "load");
                        showBannerOnLoad = true;
                        prepareBannerAd();
                    }
                }
            }
        });
        Log.i("showBanner", "->");
    }

    public static void hideBanner(){
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("hideBanner", "run");
                // Both containers are emptied whatever bannerPosition is, so a position change
                // between calls still removes the old banner; any other views placed in these
                // containers are removed too.
                LinearLayout bannerBottom = (LinearLayout) unityActivity.findViewById(R.id.UnityGame_BannerBottom);
                bannerBottom.removeAllViews();
                LinearLayout bannerTop = (LinearLayout) unityActivity.findViewById(R.id.UnityGame_BannerTop);
                bannerTop.removeAllViews();
            }
        });
    }

    public static void prepareBannerAd(){
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("prepareBannerAd", "->");
                // Allows at most one banner request at a time and none once a banner is loaded.
                // Within this class bannerLoaded is reset only on failure, so a loaded banner is
                // reused and not refreshed.
                if (getBanner() != null && !bannerIsLoading && !bannerLoaded) {
                    Log.i("prepareBannerAd", "run");
                    bannerIsLoading = true;
                    banner.loadAd(createBannerAdRequest());
                }
            }
        });
    }
    public static void prepareFullScreenAd(){
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same guard as prepareBannerAd: it skips when no interstitial exists, a load is
                // running, or a loaded ad is waiting.
                if (getInterstitialAd() != null && !interstitialAdIsLoading && !interstitialAdLoaded){
                    getInterstitialAd().loadAd(createInterstitialAdRequest());
                    interstitialAdIsLoading = true;
                }
            }
        });
    }

    public static void showFullScreenAd(){
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A ready ad is shown at once; otherwise the show is deferred to
                // interstitialAdListener.onAdLoaded.
                if (interstitialAdLoaded){
                    interstitialAd.show();
                }
                else {
                    showInterstitialAdOnLoad = true;
                    prepareFullScreenAd();
                }
            }
        });
    }

    /**
     * Unlike showFullScreenAd, this never starts a load and runs on the caller's thread. It
     * returns true only when a loaded ad was shown.
     */
    public static boolean showFullScreenAdIfAvailable() {
        boolean state = false;
        if (interstitialAdLoaded){
            getInterstitialAd().show();
            state = true;
        }
        return state;
    }

    public static void showFullScreenAdIfAvailableUIThread(){
        // Posting variant for callers off the UI thread. It returns nothing because the check
        // happens later, on the UI thread.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAdLoaded){
                    getInterstitialAd().show();
                }
            }
        });
    }

    public static void onDestroy(){
        // Releases the banner view, but the static reference stays set, so a later initBannerAd
        // does not build a new banner.
        if (getBanner() != null){
            getBanner().destroy();
        }
    }

    public static void init(Activity unityActivity, String bannerAdId, BannerPosition bannerPosition, String interstitialAdId, boolean loadInterstitialImmediately){
        setUnityActivity(unityActivity);
        setBannerPosition(bannerPosition);
        if (bannerAdId != null) {
            setBannerAdId(bannerAdId);
            initBannerAd();
        }

        // Set before initInterstitialAd because that method reads it to decide whether to send the
        // first request.
        interstitialAdAutoload = loadInterstitialImmediately;

        if (interstitialAdId != null) {
            setInterstitialAdId(interstitialAdId);
            initInterstitialAd();
        }
    }

    public static void initBannerAd(){
        Log.i("initBannerAd", "->");
        // Builds the banner only once; a repeat call, or a call before an id is set, does nothing.
        // SMART_BANNER lets the ad size itself to the screen width.
        if (banner == null && getBannerAdId() != null){
            banner = new AdView(getUnityActivity());
            banner.setAdUnitId(getBannerAdId());
            banner.setAdSize(AdSize.SMART_BANNER);
            banner.setAdListener(bannerAdListener);
            Log.i("initBannerAd", "init");
        }
    }

    public static void initInterstitialAd(){
        // Built once per process; with autoload on, the first request goes out right away.
        if (interstitialAd == null && getInterstitialAdId() != null) {
            interstitialAd = new PublisherInterstitialAd(getUnityActivity());
            interstitialAd.setAdUnitId(getInterstitialAdId());
            interstitialAd.setAdListener(interstitialAdListener);
            if (interstitialAdAutoload){
                prepareFullScreenAd();
            }
        }
    }

    //region Listeners
    protected final static AdListener bannerAdListener =
        new AdListener(){
            // Marks the banner ready and, if showBanner asked for it earlier, calls it again so it
            // now attaches the banner.
            @Override
            public void onAdLoaded() {
                Log.i("bannerAdListener", "onAdLoaded");
                bannerIsLoading = false;
                bannerLoaded = true;
                if (showBannerOnLoad){
                    showBanner();
                }
            }

            // Failure clears both flags so that the next prepareBannerAd or showBanner can retry.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("bannerAdListener", "onAdFailedToLoad: " + errorCode);
                bannerIsLoading = false;
                bannerLoaded = false;
            }
        };

    /**
     * Moves the interstitial from loading to loaded, and back to idle on failure or close.
     */
    protected final static AdListener interstitialAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.i("bannerAdListener", "onAdLoaded");
            interstitialAdLoaded = true;
            interstitialAdIsLoading = false;
            if (showInterstitialAdOnLoad){
                // Cleared before showing so that a later load does not show its ad on its own.
                showInterstitialAdOnLoad = false;
                interstitialAd.show();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            Log.i("bannerAdListener", "onAdFailedToLoad: " + errorCode);
            interstitialAdLoaded = false;
            interstitialAdIsLoading = false;
            // Dropping the pending show means a failed load does not bring up an ad on a later
            // retry.
            showInterstitialAdOnLoad = false;
        }

        @Override
        public void onAdClosed() {
            Log.i("bannerAdListener", "onAdClosed");
            interstitialAdLoaded = false;
            interstitialAdIsLoading = false;
            // Both flags are back to idle after the close; with autoload on, the next ad is
            // requested at once so that a later showFullScreenAdIfAvailable can succeed.
            if (interstitialAdAutoload) {
                prepareFullScreenAd();
            }
        }
    };
    //endregion

    protected static PublisherAdRequest createInterstitialAdRequest() {
        // Each request registers the emulator and one fixed device id as test devices, so those
        // devices receive test ads.
        PublisherAdRequest.Builder requestBuilder = new PublisherAdRequest.Builder();
        requestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        requestBuilder.addTestDevice("FCB889ED28F7F92C2B1E6ADA06F3144E");
        return requestBuilder.build();
    }


    /**
     * Same test-device setup as createInterstitialAdRequest, built with the plain AdRequest
     * builder that AdView.loadAd takes.
     */
    protected static AdRequest createBannerAdRequest() {
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        requestBuilder.addTestDevice("FCB889ED28F7F92C2B1E6ADA06F3144E");
        return requestBuilder.build();
    }


    //region Getters & Setters
    public static Activity getUnityActivity() {
        return unityActivity;
    }

    public static void setUnityActivity(Activity unityActivity) {
        UnityGameAdsManager.unityActivity = unityActivity;
    }

    public static AdView getBanner() {
        return banner;
    }

    /**
     * A banner set here does not get bannerAdListener attached, so the loaded flags follow it only
     * if the caller sets that listener.
     */
    public static void setBanner(AdView banner) {
        UnityGameAdsManager.banner = banner;
    }

    public static BannerPosition getBannerPosition() {
        return bannerPosition;
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        UnityGameAdsManager.bannerPosition = bannerPosition;
    }

    public static PublisherInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * An interstitial set here does not get interstitialAdListener attached, so the flags and
     * autoload follow it only if the caller sets that listener.
     */
    public static void setInterstitialAd(PublisherInterstitialAd interstitialAd) {
        UnityGameAdsManager.interstitialAd = interstitialAd;
    }

    public static String getBannerAdId() {
        return bannerAdId;
    }

    public static void setBannerAdId(String bannerAdId) {
        UnityGameAdsManager.bannerAdId = bannerAdId;
    }

    public static boolean isInterstitialAdAutoload() {
        return interstitialAdAutoload;
    }

    public static void setInterstitialAdAutoload(boolean interstitialAdAutoload) {
        UnityGameAdsManager.interstitialAdAutoload = interstitialAdAutoload;
    }

    public static boolean isInterstitialAdIsLoading() {
        return interstitialAdIsLoading;
    }

    public static boolean isInterstitialAdLoaded() {
        return interstitialAdLoaded;
    }

    public static String getInterstitialAdId() {
        return interstitialAdId;
    }

    public static void setInterstitialAdId(String interstitialAdId) {
        UnityGameAdsManager.interstitialAdId = interstitialAdId;
    }
    //endregion
}
