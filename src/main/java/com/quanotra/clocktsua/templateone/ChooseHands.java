/*
 * Lets the user pick a clock-hands style from a vertical list and shows a live preview of the
 * whole watch face. Taps reach onClick through RecyclerTouchListener. That handler maps the tapped
 * row to a hands number, stores it in the "previewHands" preferences and rebuilds the preview.
 * SetUpBitmap reads that number together with the background, ticks and widgets choices, each kept
 * in its own preference file. The "ADH" flag in the "native" preferences decides whether the row
 * at nativePosition is skipped. Leaving goes through onBackPressed or interstitialClosed, and both
 * release the preview bitmap before finishing.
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
import com.quanotra.clocktsua.templateone.adapter.HandsAdapter;

public class ChooseHands extends Activity implements ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed {

    ImageView imgPreview,imgBack;
    TextView txtHands;
    RecyclerView mRecyclerView;
    HandsAdapter mHandsAdapter;
    /**
     * List row index read from a string resource in onCreate; while the "ADH" flag is 1, a tap on
     * that row is ignored and the rows after it are shifted down by one.
     */
    int nativePosition=0;
    /**
     * Composite currently shown in imgPreview; it is replaced on every SetUpBitmap call and
     * recycled when the screen is left.
     */
    Bitmap bmpOverlay;
    AdView Banner;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_hands);

        txtHands = (TextView) findViewById(R.id.txtClockHands);
        Typeface font = Typeface.createFromAsset(getAssets(), ChooseHands.this.getString(R.string.interface_font));
        txtHands.setTypeface(font);

        // Integer.parseInt throws NumberFormatException if the resource string is not a plain
        // integer, and nothing catches it here.
        nativePosition=Integer.parseInt(ChooseHands.this.getString(R.string.native_hands_position));
        BannerHolder=(RelativeLayout) findViewById(R.id.BannerHolder);
        Banner=ThaliaAdManager.getInstance().createBanner(ChooseHands.this,ChooseHands.this);
        SharedPreferences sharedPreferences=getSharedPreferences("native", Context.MODE_PRIVATE);
        // Sets the flag to "0" each time the screen is created, so each tapped row maps straight
        // to a hands number until the flag is set to "1".
        sharedPreferences.edit().putString("ADH","0").apply();


        // If the adapter cannot be built, the user sees a toast and the activity is asked to
        // finish.
        try {
            mHandsAdapter = new HandsAdapter(this);
        } catch (Throwable e) {
            Toast.makeText(ChooseHands.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
            finish();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseHands);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mHandsAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                SharedPreferences sharedPreferences = getSharedPreferences("native", Context.MODE_PRIVATE);
                // The flag is stored as a string, and a missing key reads as "0".
                int result = Integer.parseInt(sharedPreferences.getString("ADH", "0"));
                // Example with nativePosition 3 and the flag at 1: a tap on row 3 does nothing,
                // row 2 stays 2, and row 5 becomes 4, which OnItemClick saves as hands "5". With
                // the flag at 0, row 5 saves hands "6".
                if (result == 1) {
                    if (position != nativePosition) {
                        Log.e("TAG",String.valueOf(position)+" HANDS");
                        if (position < nativePosition) {
                            OnItemClick(position);
                        } else {
                            position=position-1;
                            OnItemClick(position);
                        }
                    }
                } else {
                    OnItemClick(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        imgPreview = (ImageView)findViewById(R.id.imgPreviewHands);
        imgBack=(ImageView)findViewById(R.id.imgBackHands);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Builds the first preview from the choices already saved, each defaulting to 1; a failed
        // parse or decode closes the screen with a toast.
        try {
            SetUpBitmap();
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(ChooseHands.this, "Error loading images!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Stores the 1-based hands number for a 0-based index (index 0 becomes "1"), redraws the
     * preview, then passes the index to the adapter's Reset.
     */
    private void OnItemClick(int position) {
        SharedPreferences sharedPreferences=getSharedPreferences("previewHands", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so the SetUpBitmap call just after
        // already reads the new value.
        sharedPreferences.edit().putString("hands",String.valueOf(position+1)).apply();

        try {
            SetUpBitmap();
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(ChooseHands.this, "Error loading images!", Toast.LENGTH_SHORT).show();
            finish();
        }

        mHandsAdapter.Reset(position);
    }



    /**
     * Each saved number picks a drawable by name: hands 2 gives "hands_2_custom" and ticks 3 gives
     * "ticks_c3". A name with no drawable gives identifier 0, decodeResource returns null, and the
     * next use of that bitmap throws, which both callers catch.
     */
    private void SetUpBitmap() {
        SharedPreferences sharedPreferences=getSharedPreferences("previewBG", Context.MODE_PRIVATE);
        int tempBg=Integer.parseInt(sharedPreferences.getString("BG","1"));

        sharedPreferences=getSharedPreferences("previewTicks", Context.MODE_PRIVATE);
        int tempTicks=Integer.parseInt(sharedPreferences.getString("ticks","1"));

        sharedPreferences=getSharedPreferences("previewHands", Context.MODE_PRIVATE);
        int tempHands=Integer.parseInt(sharedPreferences.getString("hands","1"));

        sharedPreferences=getSharedPreferences("previewWidgets", Context.MODE_PRIVATE);
        int tempWidgets=Integer.parseInt(sharedPreferences.getString("widgets","1"));


        Bitmap bmpBg=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("watch_bg_"+tempBg,"drawable",getPackageName()));
        Bitmap bmpTicks=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("ticks_c"+tempTicks,"drawable",getPackageName()));
        Bitmap bmpWidget=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("widgets_"+tempWidgets+"_custom","drawable",getPackageName()));
        Bitmap bmpHands=BitmapFactory.decodeResource(getResources(),getResources().getIdentifier("hands_"+tempHands+"_custom","drawable",getPackageName()));

        // The result takes the widget layer's size and the background's pixel config. Every layer
        // is drawn at the origin with an identity matrix, so layers of other sizes are not scaled
        // to fit.
        bmpOverlay = Bitmap.createBitmap(bmpWidget.getWidth(), bmpWidget.getHeight(), bmpBg.getConfig());
        Canvas canvas = new Canvas(bmpOverlay);

        // Draw order sets stacking: each layer covers the previous one, so the hands end up above
        // the widgets, ticks and background.
        canvas.drawBitmap(bmpBg, new Matrix(), null);
        canvas.drawBitmap(bmpTicks, new Matrix(), null);
        canvas.drawBitmap(bmpWidget, new Matrix(), null);
        canvas.drawBitmap(bmpHands, new Matrix(), null);

        imgPreview.setImageBitmap(bmpOverlay);

        // Their pixels are already copied into bmpOverlay, so the four sources are freed at once.
        bmpBg.recycle();
        bmpTicks.recycle();
        bmpWidget.recycle();
        bmpHands.recycle();

    }

    @Override
    protected void onPause() {
        // Each lifecycle hook skips the banner when createBanner returned null.
        if(Banner!=null){
            Banner.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(Banner!=null){
            Banner.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Banner!=null){
            Banner.resume();
        }

    }

    @Override
    public void onBackPressed() {
        // When showInterstitial returns false, the screen closes here. Otherwise, closing is left
        // to interstitialClosed, which repeats the same steps for the Forward type.
        if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Forward), this)){
            // The view is cleared before the bitmap is recycled, so it never draws recycled
            // pixels.
            imgPreview.setImageBitmap(null);
            if(bmpOverlay!=null){
                bmpOverlay.recycle();
                bmpOverlay=null;
            }

            finish();
        }
    }

    @Override
    public void interstitialClosed(int adType) {
        // Only the Forward type, the one passed by onBackPressed, closes this screen.
        if(adType==getResources().getInteger(R.integer.Forward)){

            imgPreview.setImageBitmap(null);
            if(bmpOverlay!=null){
                bmpOverlay.recycle();
                bmpOverlay=null;
            }

            finish();
        }
    }

    @Override
    public void bannerLoaded(boolean status) {
        if(status==true){
            if(BannerHolder!=null&&Banner!=null){
                // Old children are removed first, so a repeated load callback does not add the
                // same banner view a second time.
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Callback through which RecyclerTouchListener reports a tapped or long-pressed row, with its
     * child view and position.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);

    }


    /**
     * Turns raw touch events on the list into row callbacks. The gesture detector decides whether
     * a sequence is a single tap or a long press, and the row is found from the event's
     * coordinates.
     */
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported straight from the detector callback; this screen's
                    // onLongClick does nothing with them.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Both branches return false, so every event still goes to the RecyclerView and
            // scrolling keeps working. Any error in the click path shows a toast and finishes the
            // activity.
            try {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
                return false;
            } catch (Throwable e1) {
                Toast.makeText(ChooseHands.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

}
