package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's VideoController (the real SDK is not served here): the stand-in ads have no
 * video.
 */
public final class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
