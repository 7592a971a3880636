/*
 * Lets the user drag a composed clock preview over the chosen background and stores its top-left
 * position in the "MY_PREF" preferences as "X" and "Y". onCreate reads the screen size, then
 * SetUpBitmap builds the preview. It loads the selected background, ticks, hands and widgets
 * images, scales them with CheckDimensions and places the result at the saved or centred position.
 * A touch listener moves the view inside the screen. The back image saves and leaves, while system
 * back opens DialogExit when the position differs from the saved one. Leaving goes through a
 * ThaliaAdManager interstitial, and interstitialClosed finishes on the Forward code.
 */
package com.quanotra.clocktsua.templateone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.quanotra.clocktsua.templateone.helper.DialogClickListener;
import com.quanotra.clocktsua.templateone.helper.DialogExit;

public class ClockPosition extends Activity implements DialogClickListener, ThaliaAdManager.OnInterstitialClosed, ThaliaAdManager.BannerListenerInterface{

    ImageView imgBack;
    ImageView imgClockPreview;
    RelativeLayout background;
    Button btnReset;
    /**
     * Offset from the finger's raw screen point to the view's corner, taken at ACTION_DOWN so the
     * grabbed spot stays under the finger while moving.
     */
    int delX, delY;
    /**
     * Screen size used for centring, drag bounds and bitmap scaling; it is filled at the start of
     * onCreate.
     */
    DisplayMetrics metrics;
    DialogExit dialogExit;

    AdView Banner;
    RelativeLayout BannerHolder;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_position);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
        Banner = ThaliaAdManager.getInstance().createBanner(this, this);

        background = (RelativeLayout) findViewById(R.id.activity_clock_position);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                getString(R.string.interface_font));

        TextView txtClockPosition = (TextView) findViewById(R.id.txtClockPosition);
        txtClockPosition.setTypeface(tf);

        btnReset = (Button) findViewById(R.id.btnReset);
        btnReset.setTypeface(tf);
        btnReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Centres the preview without saving it. For example, a 1080-pixel-wide screen and
                // a 400-pixel view give x = 540 - 200 = 340.
                imgClockPreview.setX(metrics.widthPixels / 2
                        - imgClockPreview.getWidth() / 2);
                imgClockPreview.setY(metrics.heightPixels / 2
                        - imgClockPreview.getHeight() / 2);
            }
        });

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Positions are saved as truncated ints. If showInterstitial returns false, no ad
                // is shown and the activity finishes at once; otherwise interstitialClosed
                // finishes it later.
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
                        .putInt("X", (int) imgClockPreview.getX()).apply();
                getSharedPreferences("MY_PREF", MODE_PRIVATE).edit()
                        .putInt("Y", (int) imgClockPreview.getY()).apply();
                
                if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Forward), ClockPosition.this))
				{
					finish();				
				}
            }
        });

        imgClockPreview = (ImageView) findViewById(R.id.imgClockPreview);
        // Any exception or OutOfMemoryError while decoding or scaling the layers shows a toast and
        // closes the activity instead of crashing.
        try {
            SetUpBitmap();
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }

        imgClockPreview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer-index bits, so multi-touch variants of an action match
                // the plain constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Example: view at x=300 and finger at raw 350 give delX=-50, so moving the
                    // finger to 500 puts the view at 450.
                    delX = (int) (imgClockPreview.getX() - event.getRawX());
                    delY = (int) (imgClockPreview.getY() - event.getRawY());
                    Log.e("TAG",
                            String.valueOf(imgClockPreview.getX() + " "
                                    + imgClockPreview.getY()));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each axis is checked on its own and must fall strictly between 0 and screen
                    // size minus view size. A step that would cross an edge leaves that axis where
                    // it was rather than clamping, while the other axis can still move.
                    if (event.getRawX() + delX < metrics.widthPixels
                            - imgClockPreview.getWidth()
                            && event.getRawX() + delX > 0) {
                        imgClockPreview.setX(event.getRawX() + delX);
                    }
                    if (event.getRawY() + delY < metrics.heightPixels
                            - imgClockPreview.getHeight()
                            && event.getRawY() + delY > 0) {
                        imgClockPreview.setY(event.getRawY() + delY);
                    }
                    break;
                }
                // Returning true consumes the gesture so later ACTION_MOVE events keep arriving.
                return true;
            }
        });

    }

    /**
     * The four selections are stored as numeric strings defaulting to "1", and parseInt throws on
     * anything else, which onCreate catches. Each drawable is found by a built name; index 3 gives
     * "bg3", "ticks_c3", "widgets_3_custom" and "hands_3_custom".
     */
    private void SetUpBitmap() {
        int prevBg = Integer.parseInt(getSharedPreferences("previewBG", MODE_PRIVATE)
                .getString("BG", "1"));
        int prevTicks = Integer.parseInt(getSharedPreferences("previewTicks",
                MODE_PRIVATE).getString("ticks", "1"));
        int prevHands = Integer.parseInt(getSharedPreferences("previewHands", MODE_PRIVATE)
                .getString("hands", "1"));
        int prevWidgets = Integer.parseInt(getSharedPreferences("previewWidgets",
                MODE_PRIVATE).getString("widgets", "1"));

        Bitmap bgBmp = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("bg" + prevBg, "drawable",
                        getPackageName()));

        Bitmap ticksBmp = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("ticks_c" + prevTicks, "drawable",
                        getPackageName()));

        Bitmap widgets = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier(
                        "widgets_" + prevWidgets + "_custom", "drawable",
                        getPackageName()));

        Bitmap hands = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("hands_" + prevHands + "_custom",
                        "drawable", getPackageName()));

        // One factor, derived from the background against the screen, is applied to every layer so
        // they keep their sizes relative to each other.
        float scale = CheckDimensions(bgBmp.getWidth(), bgBmp.getHeight(),
                metrics.widthPixels, metrics.heightPixels);

        if (scale != 1) {
            bgBmp = Bitmap.createScaledBitmap(bgBmp,
                    (int) (bgBmp.getWidth() * scale),
                    (int) (bgBmp.getHeight() * scale), true);

            ticksBmp = Bitmap.createScaledBitmap(ticksBmp,
                    (int) (ticksBmp.getWidth() * scale),
                    (int) (ticksBmp.getHeight() * scale), true);

            hands = Bitmap.createScaledBitmap(hands,
                    (int) (hands.getWidth() * scale),
                    (int) (hands.getHeight() * scale), true);

            widgets = Bitmap.createScaledBitmap(widgets,
                    (int) (widgets.getWidth() * scale),
                    (int) (widgets.getHeight() * scale), true);

        }

        // setBackground exists from API 16, so on older versions the background image is not
        // applied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            background.setBackground(new BitmapDrawable(bgBmp));

        // The canvas takes the widgets bitmap's size. Ticks, widgets and hands are drawn at the
        // origin in that order, so hands end up on top and anything larger than the widgets layer
        // is cut off.
        Bitmap Combined = Bitmap.createBitmap(widgets.getWidth(),
                widgets.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas tempcanvas = new Canvas(Combined);

        tempcanvas.drawBitmap(ticksBmp, new Matrix(), null);
        tempcanvas.drawBitmap(widgets, new Matrix(), null);
        tempcanvas.drawBitmap(hands, new Matrix(), null);
        imgClockPreview.setImageBitmap(Combined);

        // The default centres using the bitmap size, because the view has not been measured yet at
        // this point.
        int x = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X",
                metrics.widthPixels / 2 - Combined.getWidth() / 2);

        int y = getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y",
                metrics.heightPixels / 2 - Combined.getHeight() / 2);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The saved position becomes the margins, so the view opens where it was last left.
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        imgClockPreview.setLayoutParams(layoutParams);
        // The three overlay bitmaps are no longer needed once drawn into Combined. bgBmp is not
        // recycled because the background drawable still uses it.
        ticksBmp.recycle();
        widgets.recycle();
        hands.recycle();
    }

    /**
     * When the image is larger or smaller than the screen on both axes, the larger ratio is
     * returned so it covers the screen. For example, 720x1280 on 1080x1920 gives 1.5, and
     * 2000x2000 gives max(0.54, 0.96) = 0.96. When only one side is larger, the ratio of the other
     * side is used, such as 1920/1500 = 1.28 for 1200x1500.
     */
    private float CheckDimensions(int width, int height, int screenWidth,
            int screenHeight) {
        if (width >= screenWidth && height >= screenHeight) {
            return Math.max((float) screenWidth / width,
                    (float) screenHeight / height);
        } else if (width <= screenWidth && height <= screenHeight) {
            return Math.max((float) screenWidth / width,
                    (float) screenHeight / height);
        } else if (width > screenWidth && height <= screenHeight) {
            return (float) screenHeight / height;
        } else if (height > screenHeight && width <= screenWidth) {
            return (float) screenWidth / width;
        }
        return 1;
    }

    @Override
    public void onBackPressed() {
        // Compares the stored position, whose default is the centre for the current view size,
        // with the view's float position. If both match, nothing changed and the activity closes
        // without asking.
        if (getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("X",
                metrics.widthPixels / 2 - imgClockPreview.getWidth() / 2) == imgClockPreview
                .getX()
                && getSharedPreferences("MY_PREF", MODE_PRIVATE).getInt("Y",
                        metrics.heightPixels / 2 - imgClockPreview.getHeight()/ 2) == imgClockPreview.getY()) {
            finish();
        } else {
            // The dialog reports its button presses back through onDialogButtonClick.
            dialogExit = new DialogExit(ClockPosition.this, ClockPosition.this);
            dialogExit.show();
        }
    }

    @Override
    public void onDialogButtonClick(View v) {
        switch (v.getId()) {
        // "No" keeps the user editing. "Yes" leaves without saving, going through the same Forward
        // interstitial path as the back image.
        case R.id.bntNo:
            dialogExit.dismiss();
            break;
        case R.id.bntYes:
            dialogExit.dismiss();				
			if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Forward), this))
			{
				finish();
			}
            break;
        }

    }

	@Override
	public void interstitialClosed(int closedCode) 
	{
		// Other closed codes leave the activity open.
		if(closedCode == getResources().getInteger(R.integer.Forward))
		{
			finish();
		}
	}  

	@Override
    protected void onPause() 
	{
		// The banner is paused before super.onPause and resumed after super.onResume, and it is
		// destroyed together with the activity.
		if(Banner != null) Banner.pause();
		super.onPause();
	}
	
	@Override
    protected void onDestroy() {
		if(Banner != null) Banner.destroy();
		super.onDestroy();
	}

	@Override
    protected void onResume() {
		super.onResume();
		if(Banner != null) Banner.resume();
	}

	@Override
	public void bannerLoaded(boolean loaded) 
	{
		// The banner is attached only after it reports a load, and clearing the holder first keeps
		// it from being added as a second child.
		if (loaded == true) 
	    {
			if (BannerHolder != null && Banner != null) 
		    {
		    	BannerHolder.removeAllViews();
	    		BannerHolder.addView(Banner);
	    		BannerHolder.setVisibility(View.VISIBLE);
	    	}    	
	    }
	}
}
