/*
 * Stand-in for the ad service's banner sizes (the ad service is not rebuilt here).
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** Full screen width, height by the screen. */
    public static final AdSize SMART_BANNER = new AdSize();
}
