/*
 * Runs the app's home menu: buttons open the wallpaper screens, a promotion wall, a settings
 * dialog and the privacy policy, while a loading overlay and ads are coordinated around them.
 * onCreate stores the screen size in the "MY_PREF" preferences, hands the activity to the
 * ThaliaAdManager singleton, requests a native ad and starts a countdown. That countdown is paused
 * in onPause and resumed in onResume; when it ends it either shows a start interstitial or fades
 * the overlay out. interstitialClosed and onBackPressed share the Exit integer resource to tell
 * the exit ad apart, and nativeLoaded swaps each new native ad into its holder.
 */
package com.quanotra.clocktsua.templateone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.quanotra.clocktsua.templateone.helper.CountDownTimer;
import com.quanotra.clocktsua.templateone.helper.DialogSettings;
import com.quanotra.clocktsua.templateone.promotion.PromoWall;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * The two ThaliaAdManager interfaces let this activity be passed as the listener for
 * interstitial-closed and native-loaded events.
 */
public class MainScreen extends Activity implements View.OnClickListener, ThaliaAdManager.OnInterstitialClosed,ThaliaAdManager.NativeListenerInterface {
    Button imgPredefined, imgCustomize, imgMoreApps;
    private ImageView imgSettings;
    Typeface tf;
    AVLoadingIndicatorView avi;
    RelativeLayout loadingHolder;
    ImageLoader imageLoader;
    RelativeLayout NativeHolder;
    CountDownTimer mCountDownTimer;
    CountDownTimer mCountDownTimerSecond = null;
    boolean showAppStart = true;
    /**
     * Set only after the timer has been paused, so the first onResume right after onCreate does
     * not call resume on a timer that is already running.
     */
    boolean resumeCounter = false;
    boolean inFocus = true;
    /**
     * Keeps the native ad on screen so it can be destroyed when a newer one replaces it or the
     * activity ends.
     */
    NativeAppInstallAd mNativeAppInstallAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        //Initialization the UI
        Init();
        //Save screen dimensions for later use
        initImageLoader();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_WIDTH", dm.widthPixels).apply();
        // The height is read before getRealMetrics overwrites dm, so the pre-API 17 branch stores
        // the getMetrics height.
        int height = dm.heightPixels;
        // On API 17 and up, getRealMetrics refills dm with the full display including system bars,
        // so the stored height can exceed the usable area while the stored width stays the
        // getMetrics value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", dm.heightPixels).apply();
        }else {
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_HEIGHT", height).apply();
        }

        //両方のコンテキストを設定して、IMを初期化する
        ThaliaAdManager.getInstance().setContext(this,this);
        // ログ出力を有効にする。
        ThaliaAdManager.getInstance().setLogOnOf(true);
        // The activity is passed as the native listener; the ad is placed on screen later in
        // nativeLoaded.
        ThaliaAdManager.getInstance().loadNativeAd(this);
        //まずローディングを初期化する
        // 一定時間内にスタートインターステティアルが表示されなければ、アプリのローディングをキャンセルして先に進む。
        initLoading();
    }

    private void initLoading() {
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi.show();
        loadingHolder = (RelativeLayout) findViewById(R.id.loading_holder);
        // The total time comes from a string resource and must parse as an int, or parseInt
        // throws; the second argument gives a 1000 ms tick.
        mCountDownTimer = new CountDownTimer(Integer.parseInt(getString(R.string.loading_time_ms)), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks only log; all the work happens in onFinish.
                Log.e("Counter", "Value: " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 読み込み済みならスタートインターステティアルを表示する。
                // 表示できなければローディングを閉じます。
                // When no start interstitial is ready, the overlay fades out here; otherwise
                // interstitialClosed hides it once the ad is dismissed.
                if (!ThaliaAdManager.getInstance().showStartInterstitial(MainScreen.this)) {
                    avi.hide();
                    // Fades the overlay over 500 ms, then sets it GONE on animation end, because a
                    // view at alpha 0 still takes touches and layout space.
                    loadingHolder.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            loadingHolder.setVisibility(View.GONE);
                        }
                    });
                }
                Log.e("TICK", "FINISH");
            }
        }.start();
    }

    private void initImageLoader() {
        // RGB_565 stores 2 bytes per pixel with no alpha, so a 1080x1920 bitmap needs 1080 × 1920
        // × 2 = 4,147,200 bytes instead of 8,294,400 at 4 bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache())
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void Init() {
        NativeHolder = (RelativeLayout) findViewById(R.id.relativeNative);
        // The font path is read from a string resource; createFromAsset throws if no asset exists
        // at that path.
        tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        imgPredefined = (Button) findViewById(R.id.imgPredefined);
        imgPredefined.setOnClickListener(this);
        imgPredefined.setTypeface(tf);
        imgCustomize = (Button) findViewById(R.id.imgCustomize);
        imgCustomize.setOnClickListener(this);
        imgCustomize.setTypeface(tf);
        imgMoreApps = (Button) findViewById(R.id.imgMoreApps);
        imgMoreApps.setOnClickListener(this);
        imgMoreApps.setTypeface(tf);
        imgSettings = (ImageView) findViewById(R.id.imgSettings);
        // The settings control is an ImageView, so it gets only the click listener and no
        // typeface.
        imgSettings.setOnClickListener(this);

        TextView privacyPolicy = (TextView) findViewById(R.id.privacy_policy_text);
        privacyPolicy.setTypeface(tf);
        // The privacy link has its own listener rather than going through the shared onClick
        // switch.
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainScreen.this, PrivacyPolicyActivity.class));
            }
        });

    }

    @Override
    public void onClick(View v) {
        // A click from any view whose id is not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.imgPredefined:
                startActivity(new Intent(MainScreen.this, PredefinedWallpapers.class));
                break;
            case R.id.imgCustomize:
                startActivity(new Intent(MainScreen.this, CustomiseWallpaper.class));
                break;
            case R.id.imgMoreApps:
                startActivity(new Intent(MainScreen.this, PromoWall.class));
                break;
            case R.id.imgSettings:
                // A new settings dialog is built on every tap.
                DialogSettings dialog = new DialogSettings(MainScreen.this);
                dialog.show();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The Exit integer tells the ad manager which interstitial this is; interstitialClosed
        // compares against the same value to decide whether to finish.
        // Without an exit ad the activity finishes at once; with one, finishing waits for
        // interstitialClosed.
        if (!ThaliaAdManager.getInstance().showExitInterstitial(getResources().getInteger(R.integer.Exit), MainScreen.this)) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the native ad held by this activity before the ad manager instance is torn
        // down.
        if (mNativeAppInstallAd != null) {
            mNativeAppInstallAd.destroy();
        }
        // The try keeps an exception from destroyInstance from skipping super.onDestroy, which
        // Android requires to be called.
        try {
            ThaliaAdManager.getInstance().destroyInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "On Resume");
        Log.e("TAG", "resumeCounter: " + resumeCounter);
        Log.e("TAG", "showAppStart: " + showAppStart);
        inFocus = true;
        // The null check and the flag together mean resume is called only on a timer that onPause
        // has paused.
        if (mCountDownTimer != null && resumeCounter) {
            mCountDownTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        inFocus = false;
        Log.e("TAG", "On Pause");
        // Pausing here stops onFinish from showing an interstitial while the activity is in the
        // background.
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }

    @Override
    public void interstitialClosed(int type) {
        Log.e("Interstitial Close", "Type: " + type);
        // Any type other than Exit, such as the start interstitial, hides the spinner and overlay
        // at once, without the fade used in onFinish.
        if (type == getResources().getInteger(R.integer.Exit)) {
            finish();
        } else {
            avi.hide();
            loadingHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void nativeLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // The previous ad is destroyed before its field is overwritten, since no other reference
        // to it is kept here.
        if (mNativeAppInstallAd != null) {
            mNativeAppInstallAd.destroy();
        }
        // Inflated with a null parent because the view is added to NativeHolder only after it has
        // been filled.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                .inflate(R.layout.native_ad_app_install, null);

        mNativeAppInstallAd = nativeAppInstallAd;
        Log.e("Native", "ID: " + mNativeAppInstallAd.toString());
        populateNativeAppInstallAdView(nativeAppInstallAd, adView);
        // If the holder is missing, the ad is still filled and kept in the field, so onDestroy can
        // release it.
        if (NativeHolder != null) {
            NativeHolder.removeAllViews();
            NativeHolder.addView(adView);
            NativeHolder.setVisibility(View.VISIBLE);
            Log.e("NATIVE", "ADDED!");
        }
    }

    private void populateNativeAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                                NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });

        MediaView mediaView = (MediaView) adView.findViewById(R.id.mediaView);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.imgMainImage);
        // With video content, the MediaView is registered and the still image hidden; otherwise
        // the image view is registered, the MediaView hidden, and the first image of the ad drawn.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }
        // Headline, body and call-to-action views are registered with the ad view and then given
        // the ad's text.
        adView.setHeadlineView(adView.findViewById(R.id.txtTittle));
        adView.setBodyView(adView.findViewById(R.id.txtBody));
        adView.setCallToActionView(adView.findViewById(R.id.btnCTA));
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        // setNativeAd comes last, after every asset view is registered and filled, so the ad view
        // binds to the complete set of views.
        adView.setNativeAd(nativeAppInstallAd);
    }

}
