package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Unity Ads (the real SDK is not served here): ready once initialised; a show reports
 * the ad started and completed to the listener, on the main looper after the call returns.
 */
public final class UnityAds {
    private static final String PLACEMENT = "video";
    private static IUnityAdsListener sListener;
    private static boolean sReady;

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private UnityAds() {
    }

    public static void setListener(IUnityAdsListener listener) {
        sListener = listener;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        sListener = listener;
        sReady = true;
    }

    public static boolean isReady() {
        return sReady;
    }

    public static void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sListener == null) return;
                sListener.onUnityAdsStart(PLACEMENT);
                sListener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        });
    }
}
