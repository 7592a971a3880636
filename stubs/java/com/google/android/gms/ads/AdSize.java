package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdSize (the real SDK is not served here): the one size the app asks for.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
