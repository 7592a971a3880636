package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * Stand-in for AdMob's native ad loader (the real SDK is not served here): every load succeeds
 * with a plain app-install ad, handed to the listener on the main looper after loadAd returns.
 */
public class AdLoader {
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;

    private AdLoader(NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener) {
        mAppInstallListener = appInstallListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAppInstallListener != null)
                    mAppInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
            }
        });
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener mAppInstallListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            mAppInstallListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        /**
         * The listener is dropped here; the real builder reports load failures and clicks to it.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(mAppInstallListener);
        }
    }
}
