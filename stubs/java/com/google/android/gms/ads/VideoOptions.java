package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's VideoOptions (the real SDK is not served here): default options.
 */
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
