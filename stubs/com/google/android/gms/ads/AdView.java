/*
 * Stand-in for the ad service's banner view (the ad service is not rebuilt here): an empty view
 * whose loads the stand-in answers; destroy() stops it answering.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private static final String TAG = "AdView";

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "loadAd " + adUnitId);
        AdRequest.answerLoad(adUnitId, () -> adListener, () -> { });
    }

    public void destroy() {
        Log.i(TAG, "destroy");
        adListener = null;
    }
}
