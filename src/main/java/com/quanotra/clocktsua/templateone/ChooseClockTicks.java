/*
 * Lets the user pick a clock tick style from a vertical list while a preview shows the full face
 * composed from the saved background, ticks, hands and widgets choices. Each choice is a 1-based
 * numeric string in its own SharedPreferences file; a tap writes the ticks choice, SetUpBitmap
 * rebuilds the preview from all four, and the adapter is reset to the chosen index. The "ADT" flag
 * in the "native" preferences decides whether one row at a configured position is skipped. Back
 * navigation requests an interstitial and frees the preview only when the screen finishes.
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
import com.quanotra.clocktsua.templateone.adapter.TicksAdapter;

/**
 * Takes banner and interstitial callbacks from the ad manager so the banner is shown on load and
 * the screen closes once the interstitial it asked for is dismissed.
 */
public class ChooseClockTicks extends Activity implements ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed {
    RecyclerView mRecyclerView;
    TicksAdapter mTicksAdapter;
    ImageView imgPreview;
    ImageView imgBack;
    /**
     * Composed preview owned here; it is replaced on each selection and recycled only when the
     * screen exits.
     */
    Bitmap bmpOverlay;
    TextView txtClockTicks;
    RelativeLayout BannerHolder;
    AdView Banner;
    /**
     * Row index skipped while "ADT" is 1, loaded from a string resource in onCreate.
     */
    int nativePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_clock_ticks);

        txtClockTicks = ((TextView) findViewById(R.id.txtClockTick));

        final Typeface tf = Typeface.createFromAsset(this.getAssets(), getString(R.string.interface_font));

        txtClockTicks.setTypeface(tf);

        //ADS
        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        // The banner can be null; it is attached to BannerHolder only after a successful load.
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);


        nativePosition = Integer.parseInt(getString(R.string.native_ticks_position));
        SharedPreferences sp_ = this.getSharedPreferences("native", MODE_PRIVATE);
        // Each start clears the flag, so until it becomes "1" every row maps directly to a tick
        // style.
        sp_.edit().putString("ADT", "0").apply();


        // A failing adapter shows a toast and requests finish, though the rest of onCreate still
        // runs.
        try {
            mTicksAdapter = new TicksAdapter(ChooseClockTicks.this);
        } catch (Throwable t) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseTicks);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mTicksAdapter);
        mRecyclerView.addOnItemTouchListener(new ChooseClockTicks.RecyclerTouchListener(getApplicationContext(),
                mRecyclerView, new ChooseClockTicks.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                //IS NATIVE AD SHOWED OR NOT???

                SharedPreferences sp_ = getSharedPreferences("native", MODE_PRIVATE);
                String truth = sp_.getString("ADT", "0");

                // With the flag set, the row at nativePosition is ignored and rows beyond it shift
                // down one; with nativePosition 2, row 4 calls OnItemClick(3), storing ticks "4",
                // while row 1 stores "2".
                if (Integer.parseInt(truth) == 1) {

                    if (position != nativePosition) {
                        Log.e("TAG", (position + "") + " TICK");
                        if (position < nativePosition) {
                            ChooseClockTicks.this.OnItemClick(position);
                        } else {
                            ChooseClockTicks.this.OnItemClick(position - 1);
                        }
                    }
                } else {
                    ChooseClockTicks.this.OnItemClick(position);
                }


            }

            @Override
            public void onLongClick(View view, int position) { /* Empty */ }

        }));

        imgPreview = (ImageView) findViewById(R.id.imgPreviewTicks);
        imgBack = (ImageView) findViewById(R.id.imgBackTicks);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseClockTicks.this.onBackPressed();
            }
        });
        // Parse errors, a missing drawable (null from decodeResource) or running out of memory all
        // end in a toast and finish.
        try {
            SetUpBitmap();
        } catch (Exception | OutOfMemoryError t) {
            Toast.makeText(this, "Error loading images!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * Saves the row as a 1-based string to match drawable names: row 2 becomes "3", which loads
     * ticks_c3.
     */
    private void OnItemClick(int position) {
        SharedPreferences sharedPref = getSharedPreferences("previewTicks", MODE_PRIVATE);
        sharedPref.edit().putString("ticks", (position + 1) + "").apply();
        try {
            SetUpBitmap();
        } catch (Exception | OutOfMemoryError t) {
            Toast.makeText(this, "Error loading images!", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        mTicksAdapter.Reset(position);
    }

    /**
     * Reads all four saved selections, each defaulting to 1, and draws background, ticks, widgets
     * and hands in that order onto one bitmap, each layer covering the ones before it.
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

        // Size comes from the widgets layer and pixel format from the background; layers are drawn
        // at the origin, so parts beyond the widgets layer's bounds are cut off.
        bmpOverlay = Bitmap.createBitmap(bmpWidgets.getWidth(), bmpWidgets.getHeight(), bmpBG.getConfig());
        Canvas canvas = new Canvas(bmpOverlay);
        canvas.drawBitmap(bmpBG, new Matrix(), null);
        canvas.drawBitmap(bmpTicks, new Matrix(), null);
        canvas.drawBitmap(bmpWidgets, new Matrix(), null);
        canvas.drawBitmap(bmpHands, new Matrix(), null);

        imgPreview.setImageBitmap(bmpOverlay);

        // Only the composed overlay stays alive; the four decoded layers are freed at once.
        bmpBG.recycle();
        bmpTicks.recycle();
        bmpWidgets.recycle();
        bmpHands.recycle();
    }

    /**
     * A true result from showInterstitial defers cleanup to interstitialClosed; a false one
     * detaches and frees the preview and finishes now.
     */
    @Override
    public void onBackPressed() {
        if (!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Forward), this)) {
            // Detaching first keeps the view from drawing a recycled bitmap.
            imgPreview.setImageBitmap(null);
            if (bmpOverlay != null)
                bmpOverlay.recycle();
            bmpOverlay = null;
            finish();
        }
    }

    @Override
    public void interstitialClosed(int key) {
        // Acts only on the Forward key used by onBackPressed, so other interstitials leave the
        // screen open.
        if (key == getResources().getInteger(R.integer.Forward)) {
            imgPreview.setImageBitmap(null);
            if (bmpOverlay != null)
                bmpOverlay.recycle();
            bmpOverlay = null;
            finish();
        }
    }

    /**
     * Keeps the banner's pause, resume and destroy in step with the activity.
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

    @Override
    public void bannerLoaded(boolean successful) {
        // Swaps the holder's contents for the banner only on a successful load.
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
     * Feeds each touch on the list through a GestureDetector and reports taps and long presses by
     * row, never consuming the events.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ChooseClockTicks.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ChooseClockTicks.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here is what makes gestureDetector.onTouchEvent return true
                    // at the end of a single tap, which triggers onClick.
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

            // The detector sees every event to track the gesture; errors from the click path close
            // the activity with a toast.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));

                }
            } catch (Throwable t) {
                Toast.makeText(ChooseClockTicks.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                ChooseClockTicks.this.finish();
            }

            // Returning false lets the list and its children go on handling the same events.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) { /* Empty */ }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { /* empty */ }
    }
}
