package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AdMob's app-install native ad (the real SDK is not served here): a plain headline,
 * body and call to action, one solid image and no video.
 */
public class NativeAppInstallAd extends NativeAd {
    private final VideoController mVideoController = new VideoController();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public CharSequence getHeadline() {
        return "Sample app";
    }

    public CharSequence getBody() {
        return "An ad from the ad stand-in.";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public List<NativeAd.Image> getImages() {
        return Collections.<NativeAd.Image>singletonList(new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xFF4DB6AC);
            }
        });
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    public void destroy() {
    }
}
