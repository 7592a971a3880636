/*
 * Lists the predefined clock wallpapers in a vertical RecyclerView. On a tap, it saves the chosen
 * clock number to preferences and opens the system live-wallpaper screen for MyWallpaper. onCreate
 * wires up the adapter, a gesture-based RecyclerTouchListener that reports taps through
 * ClickListener, and a banner from ThaliaAdManager that bannerLoaded inserts once it is ready. A
 * "native" preference flag, reset to "0" here and read on each tap, says whether an ad row sits at
 * nativePosition, so the tapped row can be mapped back to a clock number. The back button goes
 * through an interstitial and finishes either at once or when that interstitial closes.
 */
package com.quanotra.clocktsua.templateone;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.quanotra.clocktsua.templateone.adapter.PredefinedAdapter;

/**
 * Passes itself to ThaliaAdManager so it receives both the banner-load and the interstitial-close
 * callbacks.
 */
public class PredefinedWallpapers extends Activity implements ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed {

    PredefinedAdapter mPredefinedAdapter;
    RecyclerView mRecyclerView;
    ImageView imgBack;
    TextView txtPredefined;
    AdView Banner;
    RelativeLayout BannerHolder;
    /**
     * Row index the native ad takes when it is shown, read from a string resource in onCreate; it
     * stays 0 until then.
     */
    int nativePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_wallpapers);

        txtPredefined = (TextView) findViewById(R.id.txtPredefinde);
        Typeface TypefaceLight = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
        txtPredefined.setTypeface(TypefaceLight);

        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        // The banner is created now but only added to BannerHolder once bannerLoaded reports
        // success.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        // parseInt throws NumberFormatException if the resource is not a plain integer.
        nativePosition = Integer.parseInt(getString(R.string.native_predefined_position));

        // Clears the ad-present flag on every creation, so taps are treated as having no ad row
        // until "ADP" is set to "1".
        SharedPreferences ADP = getSharedPreferences("native", MODE_PRIVATE);
        ADP.edit().putString("ADP", "0").apply();

        // If the adapter constructor fails, a toast is shown and the screen is finished.
        try {
            mPredefinedAdapter = new PredefinedAdapter(this);
        } catch (Throwable e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerPredefined);
        LinearLayoutManager mLinearLayout = new LinearLayoutManager(this);
        mLinearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayout);
        mRecyclerView.setAdapter(mPredefinedAdapter);

        // Taps are detected by intercepting touches rather than by per-row click listeners;
        // position is the adapter position of the tapped child view.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                SharedPreferences mAdpSharedPref = getSharedPreferences("native", MODE_PRIVATE);
                String mStringAdp = mAdpSharedPref.getString("ADP", "0");
                // With ADP "1" and nativePosition 3, tapping row 2 stores "3" and tapping row 4
                // stores "4", because the ad took row 3; tapping row 3 itself does nothing.
                if (Integer.parseInt(mStringAdp) == 1) {
                    // the native ad occupies nativePosition, so items after it are shifted by one
                    if (position != nativePosition) {
                        if (position < nativePosition) {
                            SharedPreferences mPredefined = getSharedPreferences("predefinedClock", MODE_PRIVATE);
                            mPredefined.edit().putString("pClock", String.valueOf(position + 1)).apply();
                        } else {
                            SharedPreferences mPredefined = getSharedPreferences("predefinedClock", MODE_PRIVATE);
                            mPredefined.edit().putString("pClock", String.valueOf(position)).apply();
                        }
                        // The "type" flag is written to "activity" preferences before the launch
                        // in every branch.
                        try {
                            // ACTION_CHANGE_LIVE_WALLPAPER with the component extra opens the
                            // preview for MyWallpaper directly; it exists from API 16, so older
                            // versions get the generic live-wallpaper chooser.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                Intent mIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                mIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PredefinedWallpapers.this, MyWallpaper.class));
                                SharedPreferences mSharedPref = getSharedPreferences("activity", MODE_PRIVATE);
                                mSharedPref.edit().putString("type", "1").apply();
                                startActivity(mIntent);
                            } else {
                                Intent mIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                SharedPreferences mSharedPref = getSharedPreferences("activity", MODE_PRIVATE);
                                mSharedPref.edit().putString("type", "1").apply();
                                startActivity(mIntent);
                            }
                        } catch (Throwable e) {
                            // If the direct preview cannot start, this falls back to the chooser;
                            // a second failure is only logged.
                            try {
                                Intent mIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                SharedPreferences mSharedPref = getSharedPreferences("activity", MODE_PRIVATE);
                                mSharedPref.edit().putString("type", "1").apply();
                                startActivity(mIntent);
                            } catch (Throwable d) {
                                d.printStackTrace();
                            }
                        }
                    }
                } else {
                    {
                        // Without an ad row, the stored clock number is the 0-based position plus
                        // one, so row 0 saves "1".
                        SharedPreferences mPredefined = getSharedPreferences("predefinedClock", MODE_PRIVATE);
                        mPredefined.edit().putString("pClock", String.valueOf(position + 1)).apply();
                    }
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent mIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            mIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PredefinedWallpapers.this, MyWallpaper.class));
                            SharedPreferences mSharedPref = getSharedPreferences("activity", MODE_PRIVATE);
                            mSharedPref.edit().putString("type", "1").apply();
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            SharedPreferences mSharedPref = getSharedPreferences("activity", MODE_PRIVATE);
                            mSharedPref.edit().putString("type", "1").apply();
                            startActivity(mIntent);
                        }
                    } catch (Throwable e) {
                        try {
                            Intent mIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            SharedPreferences mSharedPref = getSharedPreferences("activity", MODE_PRIVATE);
                            mSharedPref.edit().putString("type", "1").apply();
                            startActivity(mIntent);
                        } catch (Throwable d) {
                            d.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        imgBack = (ImageView) findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    /**
     * Converts raw touches into single-tap and long-press callbacks for whatever child row is
     * under the finger.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the tap-up event,
                    // and that is what fires onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // Every event is fed to the detector, but onClick only fires on the event the
                // detector claims as a single tap.
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
            } catch (Throwable ee) {
                // Any exception thrown while handling the click shows a toast and closes the
                // screen.
                Toast.makeText(PredefinedWallpapers.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                PredefinedWallpapers.this.finish();
            }
            // Returning false never takes over the gesture, so the list still scrolls and the rows
            // still get their own touches.
            return false;
        }


        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }


    }

    @Override
    protected void onPause() {
        if (Banner != null)
            Banner.pause();

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (Banner != null)
            Banner.destroy();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Init runs here before the banner resumes, and runs again below inside a guard that
        // closes the screen if it throws.
        mPredefinedAdapter.Init();

        if (Banner != null)
            Banner.resume();


        try {
            mPredefinedAdapter.Init();
        } catch (Throwable e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // If showInterstitial returns false, no ad was shown and the screen closes at once;
        // otherwise interstitialClosed closes it later.
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
            this.finish();
    }

    @Override
    public void interstitialClosed(int placement) {
        // Only the Back placement finishes the screen; closes for other placements leave it open.
        if (placement == getResources().getInteger(R.integer.Back)) {
            this.finish();
        }
    }

    @Override
    public void bannerLoaded(boolean isLoaded) {

        if (isLoaded && BannerHolder != null) {
            if (Banner != null) {
                // Removing the old children first keeps a single banner in the holder if this
                // callback fires more than once.
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }

    }
}
