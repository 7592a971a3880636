/*
 * Lets the user pick a clock-face background from a vertical list while a preview shows the whole
 * face built from four saved choices. Each choice is a 1-based numeric string in its own
 * SharedPreferences file. A tap stores the background choice, SetUpBitmap rereads all four to
 * rebuild the preview, and the adapter gets the new index. A flag in the "native" preferences
 * decides whether the row at a configured position is skipped and later rows are shifted by one.
 * Leaving first asks for an interstitial, and the preview bitmap is freed only when the screen
 * really finishes.
 */
package com.quanotra.clocktsua.templateone;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.quanotra.clocktsua.templateone.adapter.BackgroundAdapter;

/**
 * Implements the ad manager's callbacks so the banner can be placed once it loads, and the screen
 * can close after an interstitial started by onBackPressed is dismissed.
 */
public class ChooseBackground extends Activity implements ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed {
    RecyclerView mRecyclerView;
    BackgroundAdapter mBackgroundAdapter;
    ImageView imgPreview;
    ImageView imgBack;
    /**
     * Composed preview held by this activity; it is recycled and cleared only on the exit paths in
     * onBackPressed and interstitialClosed.
     */
    Bitmap bmpOverlay;
    TextView txtBackground;
    RelativeLayout BannerHolder;
    AdView Banner;
    /**
     * List index of the row that is not a background while the "ADB" flag is 1; read from a string
     * resource in onCreate.
     */
    int nativePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);

        txtBackground = ((TextView) findViewById(R.id.txtBackground));

        final Typeface tf = Typeface.createFromAsset(this.getAssets(), getString(R.string.interface_font));

        txtBackground.setTypeface(tf);


        //ADS
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        // The banner may be null, which every lifecycle method checks; it is only put on screen in
        // bannerLoaded.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);


        nativePosition = Integer.parseInt(getString(R.string.native_bg_position));
        SharedPreferences sp_ = this.getSharedPreferences("native", MODE_PRIVATE);
        // The flag is reset to "0" on each start, so taps map straight to backgrounds until
        // something sets it to "1".
        sp_.edit().putString("ADB", "0").apply();


        try {
            mBackgroundAdapter = new BackgroundAdapter(ChooseBackground.this);
        } catch (Throwable t) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseBackground);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mBackgroundAdapter);
        mRecyclerView.addOnItemTouchListener(new ChooseBackground.RecyclerTouchListener(getApplicationContext(),
                mRecyclerView, new ChooseBackground.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                //IS NATIVE AD SHOWED OR NOT???

                SharedPreferences sp_ = getSharedPreferences("native", MODE_PRIVATE);
                String truth = sp_.getString("ADB", "0");

                // With the flag set, a tap on nativePosition does nothing and later rows move down
                // one; with nativePosition 3, row 5 calls OnItemClick(4), which stores background
                // "5", while row 2 stores "3".
                if (Integer.parseInt(truth) == 1) {

                    if (position != nativePosition) {
                        Log.e("TAG", (position + "") + " BG");
                        if (position < nativePosition) {
                            ChooseBackground.this.OnItemClick(position);
                        } else {
                            ChooseBackground.this.OnItemClick(position - 1);
                        }
                    }
                } else {
                    ChooseBackground.this.OnItemClick(position);
                }


            }

            @Override
            public void onLongClick(View view, int position) { /* Empty */ }

        }));

        imgPreview = (ImageView) findViewById(R.id.imgPreviewBG);
        imgBack = (ImageView) findViewById(R.id.imgBackBG);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseBackground.this.onBackPressed();
            }
        });
        // SetUpBitmap throws on an unparsable preference or a missing drawable (decodeResource
        // then returns null), and decoding can run out of memory; either case shows a toast and
        // closes the screen.
        try {
            SetUpBitmap();
        } catch (Exception | OutOfMemoryError t) {
            Toast.makeText(this, "Error loading images!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Stores the 0-based row as a 1-based string because the drawable names start at 1: row 0
     * becomes "1", which selects watch_bg_1.
     */
    private void OnItemClick(int position) {
        SharedPreferences sharedPref = getSharedPreferences("previewBG", MODE_PRIVATE);
        sharedPref.edit().putString("BG", (position + 1) + "").apply();

        try {
            SetUpBitmap();
        } catch (Exception | OutOfMemoryError t) {
            Toast.makeText(this, "Error loading images!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        mBackgroundAdapter.Reset(position);
    }

    /**
     * Reads the four saved selections, each defaulting to 1, and stacks the matching drawables in
     * the order background, ticks, widgets, hands, so later layers cover earlier ones.
     */
    private void SetUpBitmap() {

        SharedPreferences sharedPref = getSharedPreferences("previewBG", MODE_PRIVATE);
        int bg = Integer.parseInt(sharedPref.getString("BG", "1"));
        sharedPref = getSharedPreferences("previewTicks", MODE_PRIVATE);
        int ticks = Integer.parseInt(sharedPref.getString("ticks", "1"));
        sharedPref = getSharedPreferences("previewHands", MODE_PRIVATE);
        int hands = Integer.parseInt(sharedPref.getString("hands", "1"));
        sharedPref = getSharedPreferences("previewWidgets", MODE_PRIVATE);
        int widgets = Integer.parseInt(sharedPref.getString("widgets", "1"));


        Bitmap bmpBG = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("watch_bg_" + bg, "drawable", this.getPackageName()));
        Bitmap bmpTicks = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ticks_c" + ticks, "drawable", this.getPackageName()));
        Bitmap bmpWidgets = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("widgets_" + widgets + "_custom", "drawable", this.getPackageName()));
        Bitmap bmpHands = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("hands_" + hands + "_custom", "drawable", this.getPackageName()));

        // The canvas takes its size from the widgets layer and its pixel format from the
        // background; each layer is drawn at the top-left with an identity matrix, so anything
        // larger than the widgets layer is cropped at the right and bottom.
        bmpOverlay = Bitmap.createBitmap(bmpWidgets.getWidth(), bmpWidgets.getHeight(), bmpBG.getConfig());
        Canvas canvas = new Canvas(bmpOverlay);
        canvas.drawBitmap(bmpBG, new Matrix(), null);
        canvas.drawBitmap(bmpTicks, new Matrix(), null);
        canvas.drawBitmap(bmpWidgets, new Matrix(), null);
        canvas.drawBitmap(bmpHands, new Matrix(), null);

        imgPreview.setImageBitmap(bmpOverlay);

        // The source layers are freed right after drawing, since only the composed overlay is
        // displayed.
        bmpBG.recycle();
        bmpTicks.recycle();
        bmpWidgets.recycle();
        bmpHands.recycle();
    }

    /**
     * Forwards the activity lifecycle to the banner so it pauses, resumes and is destroyed with
     * the screen.
     */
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
        if (Banner != null)
            Banner.resume();

    }

    /**
     * When showInterstitial returns true, cleanup waits for interstitialClosed; otherwise the
     * preview is detached and freed here and the activity finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Forward), this)) {
            // The view is cleared before recycling so it never draws a recycled bitmap.
            imgPreview.setImageBitmap(null);
            if (bmpOverlay != null)
                bmpOverlay.recycle();
            bmpOverlay = null;
            finish();
        }
    }

    @Override
    public void interstitialClosed(int key) {
        // Only the Forward key, the one onBackPressed passes, closes this screen.
        if (key == getResources().getInteger(R.integer.Forward)) {
            imgPreview.setImageBitmap(null);
            if (bmpOverlay != null)
                bmpOverlay.recycle();
            bmpOverlay = null;
            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean successful) {
        // Replaces whatever the holder contains with the banner; a failed load leaves the holder
        // unchanged.
        if (successful && BannerHolder != null && Banner != null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(Banner);
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns raw touch events on the list into row taps and long presses through a GestureDetector,
     * without consuming them.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ChooseBackground.ClickListener clickListener;

        RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ChooseBackground.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true on the
                    // finger-up of a single tap, and that is what fires onClick below.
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
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            // Every event goes through the detector so it can follow the gesture; any failure in
            // the click handler ends the activity with a toast.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));

                }
            } catch (Throwable t) {
                Toast.makeText(ChooseBackground.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                ChooseBackground.this.finish();
            }

            // Returning false never intercepts, so the list still scrolls and its children still
            // get the events.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) { /* Empty */ }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { /* empty */ }
    }
}
