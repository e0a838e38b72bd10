/*
 * Stand-in for the ad service's full-screen ad (the ad service is not rebuilt here): its loads
 * are answered with no network; show() of a loaded ad logs it and then reports it closed, as if
 * the player closed it.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherInterstitialAd {
    private static final String TAG = "PublisherInterstitialAd";

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId);
        AdRequest.answerLoad(adUnitId, () -> adListener, () -> loaded = true);
    }

    public void show() {
        if (!loaded) {
            Log.i(TAG, "show: no ad loaded");
            return;
        }
        loaded = false;
        Log.i(TAG, "show: shown");
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdClosed());
    }
}
