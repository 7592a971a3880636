/*
 * Menu screen that sends each customisation button to its chooser activity and opens the system
 * live-wallpaper preview for MyWallpaper. A single onClick dispatches on view id. Both the back
 * image and system back go through a ThaliaAdManager interstitial with the Back code, and
 * interstitialClosed finishes the activity on that code. A banner is created in Init and attached
 * once it reports loading, then paused, resumed and destroyed with the activity.
 */
package com.quanotra.clocktsua.templateone;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class CustomiseWallpaper extends Activity implements View.OnClickListener, ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed{

	/**
	 * In Init each button receives the shared asset font and this activity as its click listener.
	 */
	Button btnSetBackgroung, btnSetClockBg,btnSetClockHands, btnSetClocksWidgets, btnLivePreview, btnClockPosition;
	ImageView imgBack;
	Typeface tf; 
	TextView txtCustomise;
	AdView Banner;
    RelativeLayout BannerHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customise_wallpaper);
		Init();
	}

	private void Init()
	{
		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		Banner = ThaliaAdManager.getInstance().createBanner(this, this);
		
		// Loaded once from the asset path named by interface_font and reused for every label.
		tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));
		
		txtCustomise = (TextView) findViewById(R.id.txtCustomise);
		txtCustomise.setTypeface(tf);
		
		btnSetBackgroung = (Button) findViewById(R.id.btnSetBackground);
		btnSetBackgroung.setOnClickListener(this);
		btnSetBackgroung.setTypeface(tf);
		
		btnSetClockBg = (Button) findViewById(R.id.btnSetClockBack);
		btnSetClockBg.setOnClickListener(this);
		btnSetClockBg.setTypeface(tf);
		
		
		btnSetClockHands = (Button) findViewById(R.id.btnSetClockHands);
		btnSetClockHands.setOnClickListener(this);
		btnSetClockHands.setTypeface(tf);
		
		btnSetClocksWidgets = (Button) findViewById(R.id.btnSetClockWidgets);
		btnSetClocksWidgets.setOnClickListener(this);
		btnSetClocksWidgets.setTypeface(tf);
		
		btnLivePreview = (Button) findViewById(R.id.btnLivePreview);
		btnLivePreview.setOnClickListener(this);
		btnLivePreview.setTypeface(tf);
		
				
		btnClockPosition = (Button) findViewById(R.id.btnSetClockPosition);
		btnClockPosition.setOnClickListener(this);
		btnClockPosition.setTypeface(tf);
		
		
		imgBack = (ImageView) findViewById(R.id.imgBackCustomise);
		imgBack.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btnSetBackground:	
				// Chooser screens are started without finishing this menu, so going back returns
				// here.
				startActivity(new Intent(this, ChooseBackground.class));
				break;
			case R.id.btnSetClockBack:	
				startActivity(new Intent(this, ChooseClockTicks.class));
				break;
			case R.id.btnSetClockHands:	
				startActivity(new Intent(this, ChooseHands.class));
				break;
			case R.id.btnSetClockWidgets:	
				startActivity(new Intent(this, ChooseWidgets.class));
				break;
				
			case R.id.btnSetClockPosition:	
				startActivity(new Intent(this, ClockPosition.class));
				break;
	
			case R.id.btnLivePreview:
				try 
				{
					// On API 16 and above, the preview opens directly on MyWallpaper. Older
					// versions get the general live-wallpaper chooser, where the user picks it.
					if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN)
					{
						Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(this, MyWallpaper.class));
						// "type" is set to "0" in the "activity" preferences before each launch
						// attempt, including the fallback.
						getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
						startActivity(intent);
					}
				}
				catch(Throwable e)
				{
					// If the direct preview cannot start, the generic chooser is tried. If that
					// also fails, the stack trace is printed and a toast is shown instead of
					// crashing.
					try 
					{
						Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
						startActivity(intent);
					}
					catch(Throwable b)
					{
						b.printStackTrace();
					    Toast.makeText(this, "Error! Can't open wallpaper preview!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			
			case R.id.imgBackCustomise:
				// The back image reuses onBackPressed, so both exits share the interstitial
				// handling.
				onBackPressed();
				break;
				
		}
		
	}
	
	@Override
	protected void onPause() {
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
    public void onBackPressed()
    {
		// If false, no ad is shown and the activity finishes now. Otherwise finishing waits for
		// interstitialClosed.
		if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
		{
			finish();
		}
	}	
	
	@Override
	public void interstitialClosed(int closedCode) 
	{
		// Other closed codes keep the menu open.
		if(closedCode == getResources().getInteger(R.integer.Back))
		{
			finish();
		}
	}
	
	@Override
	public void bannerLoaded(boolean loaded) 
	{
		// The banner view is shown only after a successful load, and removeAllViews stops it being
		// added to the holder twice.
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
