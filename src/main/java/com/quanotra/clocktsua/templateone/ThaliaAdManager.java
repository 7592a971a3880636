/*
 * Manages full-screen, banner and native ads for an Android app through one shared singleton,
 * using Google Mobile Ads with Unity Ads as a fallback. setContext must run first: it initializes
 * Mobile Ads, loads a start interstitial and initializes Unity Ads, and later loads and shows use
 * the Activity and application Context it stores. Once the start interstitial has loaded, one
 * interstitial per configured action is built into a sparse array keyed by action index. Each
 * interstitial keeps a countdown in shared preferences under "RATE" plus its id, so it shows once
 * every fire-rate calls. An action interstitial that is due but not loaded falls back to the Unity
 * ad, and close events reach the caller through OnInterstitialClosed with the id or action code.
 */
package com.quanotra.clocktsua.templateone;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class ThaliaAdManager {
    /**
     * Single shared instance; destroyInstance clears it, so the next getInstance call builds a
     * fresh manager.
     */
    private static ThaliaAdManager ourInstance;
    /**
     * Action interstitials keyed by action index; this stays null until the start interstitial has
     * loaded, and until then showInterstitial returns false.
     */
    private SparseArray<MyInterstitial> interstitials;
    /**
     * Static, so the logging switch outlives destroyInstance and also governs the static PrintV
     * and PrintE helpers.
     */
    private static boolean LogOn = false;
    private static final String LOG_TAG = "THALIA_AD_MANAGER";
    private Context mAppContext;
    private Activity mActivity;
    private MyInterstitial mStartInterstitial;
    /**
     * Code reported to the close callback when the Unity ad finishes; showExitInterstitial sets it
     * just before the ad is shown.
     */
    private int unityInterstitialCode;
    private UnityAdsListener mUnityAdsListener;
    /**
     * Callback given to the start interstitial at creation and used by the Unity listener; each
     * showExitInterstitial call replaces it with the caller's latest one.
     */
    private OnInterstitialClosed interstitialClosedInterface;

    /**
     * Lazily creates the instance on first call; the instance cannot load or show ads until
     * setContext has been called on it.
     */
    public static ThaliaAdManager getInstance() {
        if (ourInstance == null) ourInstance = new ThaliaAdManager();
        return ourInstance;
    }

    private ThaliaAdManager() {
    }

    public void setContext(Activity ctx, OnInterstitialClosed closedInterface) {
        Log.v(LOG_TAG, "To see ThaliaAdManager Ad Logs filter logcat with " + LOG_TAG);
        Log.v(LOG_TAG, "To turn logs off after getting an instance of " +
                "ThaliaAdManager " + "call method setLogOnOf(false)");
        mActivity = ctx;
        mAppContext = ctx.getApplicationContext();
        // The callback must be stored before loadStartInterstitial runs, because that method
        // passes it to the start interstitial's constructor.
        interstitialClosedInterface = closedInterface;
        MobileAds.initialize(mAppContext,
                mAppContext.getString(R.string.admob_app_id));
        // The start interstitial loads first, and its onAdLoaded then builds all action
        // interstitials.
        loadStartInterstitial();
        loadExitInterstitial();
    }

    private void loadExitInterstitial() {
        // The same listener is registered globally and passed at initialization, so finish events
        // for the shown ad arrive at UnityAdsListener.
        mUnityAdsListener = new UnityAdsListener();
        UnityAds.setListener(mUnityAdsListener);
        UnityAds.initialize(mActivity,
                mActivity.getString(R.string.exit_unity_interstitial_id), mUnityAdsListener);
    }

    /**
     * Shows the Unity ad only if one is ready and returns whether it was shown. The code and
     * callback are stored before that check so onUnityAdsFinish can report which action closed;
     * for example, showExitInterstitial(2, cb) later leads to cb.interstitialClosed(2).
     */
    public boolean showExitInterstitial(int interstitialCode,
                                        OnInterstitialClosed closedInterface) {
        unityInterstitialCode = interstitialCode;
        interstitialClosedInterface = closedInterface;
        if (UnityAds.isReady()) {
            PrintE("showExitInterstitial true");
            UnityAds.show(mActivity);
            return true;
        } else {
            PrintE("showExitInterstitial false");
            return false;
        }
    }

    /**
     * Uses the constructor that fixes the fire rate at 1, so the start ad is due on every call;
     * its id comes from an integer resource rather than an action index.
     */
    private void loadStartInterstitial() {
        String mId = mActivity.getString(R.string.start_admob_interstitial_id);
        mStartInterstitial = new MyInterstitial(mAppContext,
                interstitialClosedInterface, mId, mAppContext.getResources().getInteger(R.integer.Start));
    }

    /**
     * Builds interstitials from three parallel resources: action_names gives the count, and entry
     * i of admob_interstitial_id and interstital_fire_rate configures interstitial i. Each
     * constructor call rewrites that id's countdown to its full rate, so a rebuild restarts every
     * countdown. If an id or rate array is shorter than action_names, the index exception is
     * caught and printed, leaving only the entries appended before it.
     */
    private void loadInterstitials() {
        try {
            // A new array is assigned before filling, so a rebuild drops any earlier
            // interstitials.
            interstitials = new SparseArray<>();
            if (mAppContext != null) {
                PrintE("LoadInterstitial using getApplicationContext!");
                for (int i = 0; i < mAppContext.getResources().getStringArray(R.array.action_names).length; i++) {
                    MyInterstitial interstitial = new MyInterstitial(mAppContext,
                            mAppContext.getResources().getStringArray(R.array.admob_interstitial_id)[i],
                            i,
                            mAppContext.getResources().getIntArray(R.array.interstital_fire_rate)[i]);
                    interstitials.append(i, interstitial);
                }
            } else {
                if (mActivity != null) {
                    PrintE("LoadInterstitial using Activity!");
                    for (int i = 0; i < mActivity.getResources().getStringArray(R.array.action_names).length; i++) {
                        MyInterstitial interstitial = new MyInterstitial(mAppContext,
                                mAppContext.getResources().getStringArray(R.array.admob_interstitial_id)[i],
                                i,
                                mAppContext.getResources().getIntArray(R.array.interstital_fire_rate)[i]);
                        interstitials.append(i, interstitial);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the start interstitial was due and loaded and has been shown; any
     * throwable becomes false.
     */
    public boolean showStartInterstitial(OnInterstitialClosed mOnInterstitialClosed) {
        PrintE("SHOW START INTERSTITIAL!");
        try {
            if (mStartInterstitial != null) {
                if(mStartInterstitial.showInterstitialStart(mOnInterstitialClosed))
                    return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Looks up by action index; an action with no entry yields null, the call on it throws and is
     * caught, so the result is false rather than a crash.
     */
    public boolean showInterstitial(int action, OnInterstitialClosed mOnInterstitialClosed) {
        PrintE("SHOW INTERSTITIAL!");
        try {
            if (interstitials != null) {
                if (interstitials.get(action).showInterstitial(mOnInterstitialClosed))
                    return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns the banner at once while it loads in the background. The listener reports the
     * outcome later, and the method returns null if setup throws.
     */
    public AdView createBanner(Context ctx, BannerListenerInterface bannerLoaded) {
        PrintV("create Admob Banner");
        try {
            // SMART_BANNER sizes the banner width to the screen.
            AdView adView = new AdView(ctx);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(ctx.getString(R.string.admob_banner_id));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    PrintE("Admob Banner onAdFailedToLoad: " + errorCode);
                    bannerLoaded.bannerLoaded(false);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    PrintV("Admob Banner onAdLoaded");
                    bannerLoaded.bannerLoaded(true);
                    super.onAdLoaded();
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
            return adView;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops the held contexts and the singleton reference. The Unity listener checks mAppContext,
     * so finish events that arrive after this no longer reach the close callback.
     */
    public void destroyInstance() {
        if (mAppContext != null)
            mAppContext = null;
        if (mActivity != null)
            mActivity = null;

        if (ourInstance != null)
            ourInstance = null;
        PrintV("destroy ad manager instance!");
    }

    public void setLogOnOf(boolean logOn) {
        LogOn = logOn;
    }

    /**
     * Output appears only while LogOn is true; PrintV logs at verbose level and PrintE at error
     * level.
     */
    public static void PrintV(String s) {
        if (LogOn) {
            Log.v(LOG_TAG, s);
        }
    }

    public static void PrintE(String s) {
        if (LogOn) {
            Log.e(LOG_TAG, s);
        }
    }

    private void PrintD(String s) {
        if (LogOn) {
            Log.d(LOG_TAG, s);
        }
    }

    /**
     * Requests one app-install native ad with the application Context stored by setContext, so it
     * needs that call first. The loaded ad is passed to the listener; failures are only logged and
     * not retried.
     */
    public void loadNativeAd(NativeListenerInterface mNativeListenerInterface) {
        AdLoader.Builder builder = new AdLoader.Builder(mAppContext,
                mAppContext.getString(R.string.admob_native_id));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                mNativeListenerInterface.nativeLoaded(ad);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(nativeAdOptions);
        AdLoader adLoader = builder.
                withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("NATIVE", "FAILED TO LOAD! " + errorCode);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        Log.e("NATIVE", "NATIVE CLICKED!");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        Log.e("NATIVE", "NATIVE OPENED!");
                        // Request the next native ad once this one has been opened
                        loadNativeAd(mNativeListenerInterface);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Receives the action or interstitial id of the ad that was closed, whichever network showed
     * it.
     */
    public interface OnInterstitialClosed {
        public void interstitialClosed(int action);
    }

    public interface OnInterstitialLoaded {
        public void interstitialLoaded();
    }

    public interface NativeListenerInterface {
        public void nativeLoaded(NativeAppInstallAd mad);
    }

    public interface BannerListenerInterface {
        public void bannerLoaded(boolean loaded);
    }

    /**
     * Wraps one AdMob interstitial with a show countdown stored in shared preferences. As an inner
     * class, its listeners call the manager's loadInterstitials, showExitInterstitial and logging
     * helpers.
     */
    public class MyInterstitial {

        private int interstitialID;
        private InterstitialAd mInterstitialAdAdMob;
        private int fireRate;
        private Context mContext;
        private OnInterstitialClosed mOnInterstitialClosed;

        /**
         * Start-interstitial constructor: fixes the fire rate at 1 and stores the closed callback.
         * When its ad loads, it builds the action interstitials; after a close it does not request
         * a new ad.
         */
        public MyInterstitial(final Context ctx,
                              final OnInterstitialClosed OnInterstitialClosed,
                              String adUnitId,
                              final int id) {
            Log.e("Create Interstitial", "START - ID: " + id);
            fireRate = 1;

            interstitialID = id;
            mContext = ctx;
            // Writing the countdown at construction resets any value saved by earlier runs.
            mContext.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).
                    edit().putInt("RATE"+interstitialID, fireRate).apply();
            mInterstitialAdAdMob = new InterstitialAd(ctx);
            mInterstitialAdAdMob.setAdUnitId(adUnitId);
            mOnInterstitialClosed = OnInterstitialClosed;
            mInterstitialAdAdMob.setAdListener(new AdListener() {
                /**
                 * Called when the ad is closed.
                 */
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mOnInterstitialClosed.interstitialClosed(id);
                    PrintE("Action AdMob closed");
                }

                /**
                 * Called when an ad request failed.
                 *
                 * @param i
                 */
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    PrintE("Action AdMob onAdFailedToLoad: " + i);
                }

                /**
                 * Called when an ad leaves the application (e.g., to go to the browser).
                 */
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    PrintE("Action AdMob onAdLeftApplication");
                }

                /**
                 * Called when an ad opens an overlay that covers the screen.
                 */
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    PrintE("Action AdMob onAdOpened");
                }

                /**
                 * Called when an ad is loaded.
                 */
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    PrintE("Action AdMob onAdLoaded");
                    // The action interstitials are created off this load, so they exist only after
                    // the start ad is filled; if it never loads, they are never built.
                    loadInterstitials();
                }

                /**
                 * Called when the user has clicked on an ad.
                 */
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    PrintV("Action AdMob onAdClicked");
                }

                /**
                 * Called when an impression is recorded for an ad.
                 */
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    PrintV("Action AdMob onAdImpression");
                }
            });
            mInterstitialAdAdMob.loadAd(new AdRequest.Builder().build());
        }

        /**
         * Action-interstitial constructor: takes the fire rate from resources and leaves the
         * closed callback to be set by the first show call.
         */
        public MyInterstitial(final Context ctx,
                              String adUnitId,
                              final int id,
                              int RATE) {
            fireRate = RATE;
            interstitialID = id;
            mContext = ctx;
            mInterstitialAdAdMob = new InterstitialAd(ctx);
            mInterstitialAdAdMob.setAdUnitId(adUnitId);
            mContext.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).
                    edit().putInt("RATE"+interstitialID, fireRate).apply();
            mInterstitialAdAdMob.setAdListener(new AdListener() {
                /**
                 * Called when the ad is closed; reloads the ad if needed.
                 */
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mOnInterstitialClosed.interstitialClosed(id);
                    // Requests a fresh ad after a close so the next due call has one ready.
                    if(!mInterstitialAdAdMob.isLoaded())
                        mInterstitialAdAdMob.loadAd(new AdRequest.Builder().build());
                    PrintV("Action START AdMob closed");
                }

                /**
                 * Called when an ad request failed.
                 *
                 * @param i
                 */
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    PrintE("Action START AdMob onAdFailedToLoad: " + i);
                }

                /**
                 * Called when an ad leaves the application (e.g., to go to the browser).
                 */
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    PrintV("Action START AdMob onAdLeftApplication");
                }

                /**
                 * Called when an ad opens an overlay that covers the screen.
                 */
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    PrintV("Action START AdMob onAdOpened");
                }

                /**
                 * Called when an ad is loaded.
                 */
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    PrintV("Action START AdMob onAdLoaded");
                }


                /**
                 * Called when the user has clicked on an ad.
                 */
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    PrintV("Action START AdMob onAdClicked");
                }

                /**
                 * Called when an impression is recorded for an ad.
                 */
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    PrintV("Action START AdMob onAdImpression");
                }
            });
            mInterstitialAdAdMob.loadAd(new AdRequest.Builder().build());
        }

        /**
         * Counts down the stored rate and shows only when it reaches zero. With the start rate of
         * 1, the stored 1 becomes 0, the countdown is reset to 1, and the ad shows if it is
         * loaded. If it is not loaded, the call returns false and no new ad is requested.
         */
        public boolean showInterstitialStart(OnInterstitialClosed OnInterstitialClosed) {
            mOnInterstitialClosed = OnInterstitialClosed;
            int currentRate = mContext.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).
                    getInt("RATE"+interstitialID, fireRate) - 1;
            Log.e("RATE","Interstitial ID: " + interstitialID + " Rate: " + currentRate);
            // Zero or below means the call is due; the countdown is reset to the full rate whether
            // or not an ad can be shown.
            if (currentRate <= 0) {
                mContext.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).
                        edit().putInt("RATE"+interstitialID, fireRate).apply();
                if (mInterstitialAdAdMob != null && mInterstitialAdAdMob.isLoaded()) {
                    mInterstitialAdAdMob.show();
                    return true;
                }
                return false;
            } else {
                mContext.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).
                        edit().putInt("RATE"+interstitialID, currentRate).apply();
                return false;
            }
        }

        /**
         * Same countdown as showInterstitialStart. With a fire rate of 3, successive calls compute
         * 2, 1 and then 0. The first two store the decremented value and return false; the third
         * resets the countdown to 3 and shows. A rate of 1 or less fires on every call.
         */
        public boolean showInterstitial(OnInterstitialClosed OnInterstitialClosed) {
            mOnInterstitialClosed = OnInterstitialClosed;
            int currentRate = mContext.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).
                    getInt("RATE"+interstitialID, fireRate) - 1;
            Log.e("RATE","Interstitial ID: " + interstitialID + " Rate: " + currentRate);
            if (currentRate <= 0) {
                mContext.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).
                        edit().putInt("RATE"+interstitialID, fireRate).apply();
                if (mInterstitialAdAdMob != null && mInterstitialAdAdMob.isLoaded()) {
                    mInterstitialAdAdMob.show();
                    return true;
                }
                // A due call without a loaded AdMob ad tries the Unity ad, passing this
                // interstitial's id as the code to report on close.
                return showExitInterstitial(interstitialID, mOnInterstitialClosed);
            } else {
                mContext.getSharedPreferences("MY_PREF",Context.MODE_PRIVATE).
                        edit().putInt("RATE"+interstitialID, currentRate).apply();
                return false;
            }
        }
    }

    /**
     * Only the finish callback acts; the other callbacks just log.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
            PrintE("onUnityAdsReady " + s);
        }

        @Override
        public void onUnityAdsStart(String s) {
            PrintE("onUnityAdsStart " + s);
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            PrintE("onUnityAdsFinish " + s + ", finish state: " + finishState.toString());
            // Skipped once destroyInstance has cleared mAppContext. Otherwise it reports the code
            // saved by showExitInterstitial whatever the finish state, so skipped and completed
            // ads both count as closed.
            if (mAppContext != null)
                interstitialClosedInterface.interstitialClosed(unityInterstitialCode);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            PrintE("onUnityAdsError " + s + ", error: " + unityAdsError.toString());
        }
    }
}
