/*
 * Lets the user pick a widgets layout for the clock from a vertical list and redraws a preview of
 * the full face after each choice. A tap is routed by RecyclerTouchListener to onClick. onClick
 * turns the row into a widgets number, saves it under "widgets" in "previewWidgets" and rebuilds
 * the preview. SetUpBitmap layers that choice with the saved background, ticks and hands numbers.
 * The "ADW" flag in the "native" preferences controls whether the row at nativePosition is
 * skipped. Both exits, onBackPressed and interstitialClosed, clear and recycle the preview before
 * finishing.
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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.quanotra.clocktsua.templateone.adapter.WidgetAdapter;

public class ChooseWidgets extends Activity implements ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed {

    ImageView imgPreview,imgBack;
    TextView txtWidgets;
    RecyclerView mRecyclerView;
    WidgetAdapter mWidgetAdapter;
    /**
     * Row index from a string resource; while "ADW" is 1, a tap on this row is dropped and the
     * rows below it are moved up by one.
     */
    int nativePosition=0;

    /**
     * Preview shown in imgPreview, rebuilt on each SetUpBitmap call and recycled only on exit.
     */
    Bitmap bmpOverlay;

    AdView Banner;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_widgets);

        txtWidgets = (TextView) findViewById(R.id.txtClockWidgets);
        Typeface font = Typeface.createFromAsset(getAssets(), ChooseWidgets.this.getString(R.string.interface_font));
        txtWidgets.setTypeface(font);

        BannerHolder=(RelativeLayout) findViewById(R.id.BannerHolder);
        Banner=ThaliaAdManager.getInstance().createBanner(ChooseWidgets.this,ChooseWidgets.this);

        // A resource value that is not a plain integer makes parseInt throw here, outside any try.
        nativePosition=Integer.parseInt(ChooseWidgets.this.getString(R.string.native_widgets_position));
        SharedPreferences sharedPreferences=getSharedPreferences("native", Context.MODE_PRIVATE);
        // Every new instance starts with the flag at "0", so taps map directly to widget numbers
        // until it is set to "1".
        sharedPreferences.edit().putString("ADW","0").apply();

        // When the adapter cannot be created, a toast is shown and the activity is asked to
        // finish.
        try {
            mWidgetAdapter = new WidgetAdapter(this);
        } catch (Throwable e) {
            Toast.makeText(ChooseWidgets.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerChooseWidgets);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mWidgetAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                SharedPreferences sharedPreferences=getSharedPreferences("native", Context.MODE_PRIVATE);
                // A missing key is read as "0".
                int result=Integer.parseInt(sharedPreferences.getString("ADW","0"));
                // With nativePosition 2 and the flag at 1, row 2 is ignored, row 1 stays 1, and
                // row 4 becomes 3, stored as widgets "4". With the flag at 0, row 4 is stored as
                // "5".
                if(result==1){
                    if(position!=nativePosition) {
                        if (position < nativePosition) {
                            OnItemClick(position);
                        } else {
                            position=position-1;
                            OnItemClick(position);
                        }
                    }
                }else{
                    OnItemClick(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        imgPreview = (ImageView)findViewById(R.id.imgPreviewWidgets);
        imgBack=(ImageView)findViewById(R.id.imgBackWidget);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Draws the starting preview from the saved choices, each defaulting to 1; a bad value or
        // missing drawable ends the screen with a toast.
        try {
            SetUpBitmap();
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(ChooseWidgets.this, "Error loading images!", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Saves the index plus one as the widgets number (index 2 becomes "3"), rebuilds the preview,
     * then tells the adapter through Reset.
     */
    private void OnItemClick(int position){
        SharedPreferences sharedPreferences=getSharedPreferences("previewWidgets", Context.MODE_PRIVATE);
        // apply() changes the in-memory values immediately, so SetUpBitmap sees the new choice
        // right away.
        sharedPreferences.edit().putString("widgets",String.valueOf(position+1)).apply();

        try{
            SetUpBitmap();
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(ChooseWidgets.this,"Error loading images!",Toast.LENGTH_SHORT).show();
            finish();
        }

        mWidgetAdapter.Reset(position);
    }


    /**
     * Drawables are looked up by built names, e.g. widgets 3 gives "widgets_3_custom" and
     * background 2 gives "watch_bg_2". An unknown name yields identifier 0 and a null bitmap, and
     * the first use of that bitmap throws; both callers catch this.
     */
    private void SetUpBitmap(){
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

        // Sized from the widget layer and using the background's config. All layers are drawn at
        // the top-left without scaling, so they are meant to share one size.
        bmpOverlay = Bitmap.createBitmap(bmpWidget.getWidth(), bmpWidget.getHeight(), bmpBg.getConfig());
        Canvas canvas = new Canvas(bmpOverlay);

        // Later draws cover earlier ones: background first, then ticks, widgets and finally hands
        // on top.
        canvas.drawBitmap(bmpBg, new Matrix(), null);
        canvas.drawBitmap(bmpTicks, new Matrix(), null);
        canvas.drawBitmap(bmpWidget, new Matrix(), null);
        canvas.drawBitmap(bmpHands, new Matrix(), null);

        imgPreview.setImageBitmap(bmpOverlay);

        // The pixels now live in bmpOverlay, so the source bitmaps can be freed straight away.
        bmpBg.recycle();
        bmpTicks.recycle();
        bmpWidget.recycle();
        bmpHands.recycle();
    }

    @Override
    protected void onPause() {
        // The banner calls are guarded because createBanner may have returned null.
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
        // A false result means no interstitial will call back, so cleanup and finish happen here.
        // Otherwise, interstitialClosed handles them once the ad is dismissed.
        if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Forward),this)){

            // The view drops the bitmap before it is recycled, so it never draws freed pixels.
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
        // Only the Forward type that onBackPressed requested leads to closing this screen.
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
                // Clearing the holder first keeps a second load callback from adding the already
                // attached banner again.
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row callback used by RecyclerTouchListener, passing the child view and its position.
     */
    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);

    }


    /**
     * Converts touches on the list into row events. A GestureDetector classifies each sequence as
     * a single tap or a long press, and the row is located from the touch coordinates.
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
                    // Long presses go straight to onLongClick, which this screen leaves empty.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The method never claims the gesture, so the RecyclerView keeps scrolling and
            // handling touches normally. Any exception while handling a click shows a toast and
            // closes the activity.
            try{
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                    clickListener.onClick(child, rv.getChildPosition(child));
                }
                return false;
            }catch (Throwable e1){
                Toast.makeText(ChooseWidgets.this,"Something went wrong!",Toast.LENGTH_SHORT).show();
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
