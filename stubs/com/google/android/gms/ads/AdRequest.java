/*
 * Stand-in for the ad service's request (the ad service is not rebuilt here). It also answers
 * the loads of the stand-in ads, with no network: later, on the main thread, as the service does.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    /** The error code of a load with no ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    /**
     * Answers a load: with an ad unit id, loaded runs and then onAdLoaded; without one,
     * onAdFailedToLoad. Nothing answers when the listener is null by then.
     */
    public static void answerLoad(final String adUnitId, final Supplier<AdListener> listener, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener.get();
            if (l == null) {
                return;
            }
            if (adUnitId != null && !adUnitId.isEmpty()) {
                loaded.run();
                l.onAdLoaded();
            } else {
                l.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
