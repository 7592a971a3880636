/*
 * Activity that lists other apps read from two remote XML documents and opens a store link when
 * one is tapped. onCreate looks up and hides the views, then starts DownloadCrossPromotionApps.
 * Its doInBackground builds and fills the shared promoParser off the main thread. onPostExecute,
 * back on the main thread, shows the optional single featured-app banner. It also builds the list
 * adapter from the parser's four parallel lists, or shows the empty-list text when parsing failed.
 * Row clicks and the banner button both fire ACTION_VIEW intents on the parser's links, so they
 * depend on promoParser having been set by the task.
 */
package com.quanotra.clocktsua.templateone.promotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotra.clocktsua.templateone.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;

public class PromoWall extends Activity implements View.OnClickListener, PromoWallRecyclerAdapter.ListViewClickListener {

	RecyclerView promoRecycler;
	RelativeLayout oneAppLayout;
	View oneAppView;
	PromoWallParser promoParser;
	PromoWallRecyclerAdapter promoRecyclerAdapter;
	ImageView backButton;
	DisplayImageOptions options;
	ImageView onePromoGraphicImage;
	TextView oneAppTitle;
	LinearLayout oneButton;
	RelativeLayout BannerHolder;
    TextView emptyListTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_wall);
		
		initialize();
		
		// The task starts after initialize() because onPreExecute and onPostExecute use the views
		// it looked up.
		new DownloadCrossPromotionApps().execute();
	}
	
	/**
	 * Looks up every view the task later touches. The list, the empty text and the banner all
	 * start hidden, so nothing shows until loading ends.
	 */
	void initialize() {
		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		
		backButton = (ImageView) findViewById(R.id.promo_back_button);
		backButton.setOnClickListener(this);
        emptyListTextView = (TextView) findViewById(R.id.emptyListText);

		promoRecycler = (RecyclerView) findViewById(R.id.promo_recycler);
		LinearLayoutManager llm = new LinearLayoutManager(this);
    	llm.setOrientation(LinearLayoutManager.VERTICAL);
    	// Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
    	// change.
    	promoRecycler.setHasFixedSize(true);
    	promoRecycler.setLayoutManager(llm);
    	promoRecycler.setItemAnimator(new DefaultItemAnimator());
        promoRecycler.setVisibility(View.GONE);
        emptyListTextView.setVisibility(View.GONE);

		oneAppLayout = (RelativeLayout) findViewById(R.id.promo_app);
		oneAppLayout.setVisibility(View.GONE);

		oneAppView = findViewById(R.id.one_app_promo_layer);
		// Banner children are looked up inside the banner layer rather than the whole activity.
		onePromoGraphicImage = (ImageView) oneAppView.findViewById(R.id.one_app_promo_feature);
		oneAppTitle = (TextView) oneAppView.findViewById(R.id.one_app_title);
		oneButton = (LinearLayout) oneAppView.findViewById(R.id.one_app_button);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promo_back_button:
			onBackPressed();
			break;
		}
	}

	@Override
	public void listViewClickListener(View v, int position) {
		Intent launchIntent = new Intent(Intent.ACTION_VIEW);
		launchIntent.setData(Uri.parse(promoParser.appMarketLinks.get(position)));
		Log.v("LINK_TEST" , promoParser.appMarketLinks.get(position));
		try {
			startActivity(launchIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "Error while starting Google Play Store, please try again later!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reads promoParser, so it throws NullPointerException if called before the background task
	 * has created the parser.
	 */
	int getNubmerOfElements(String category) {
		return promoParser.appMarketLinks.size();
	}
	
	/**
	 * Result 1 means the parser collected at least one app entry. Result -1 means parseXML threw.
	 */
	class DownloadCrossPromotionApps extends AsyncTask<Integer, Integer, Integer> {
	    ProgressDialog dialog;
	    /**
	     * Holds the exception message, or a short type label when the message is null.
	     */
	    String errorMessage = "";
	 
	    @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();
            emptyListTextView.setVisibility(View.GONE);
            // The list is shown while still empty. It only gets rows once onPostExecute sets the
            // adapter.
            promoRecycler.setVisibility(View.VISIBLE);
	        dialog = new ProgressDialog(PromoWall.this, ProgressDialog.STYLE_SPINNER);
	        dialog.setMessage("Loading application list...");
	        // Non-cancelable, so the spinner stays until onPostExecute dismisses it.
	        dialog.setCancelable(false);
	        dialog.setIndeterminate(true);
	        dialog.show();
	    }
	 
	    @Override
	    protected void onPostExecute(Integer result) {
	        // The Integer is unboxed here. doInBackground always returns 1 or -1, never null.
	        if(result == 1) {
	    		// oneAppExists is 1 only when the oneApp document parsed and its link does not
	    		// point at this app itself.
	    		if(promoParser != null && promoParser.oneAppExists == 1) {
	    		 try {
	    			// for one app view
	    			 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(PromoWall.this).memoryCache(new LruMemoryCache(1048576)).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
	    			 ImageLoader.getInstance().init(config);
	    			 // One loading drawable is used for the in-progress, empty-URL and failed
	    			 // cases alike.
	    			 options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true).build();
	    			 ImageLoader.getInstance().displayImage(promoParser.onePromoGraphic, onePromoGraphicImage, options);
	    			 oneAppTitle.setText(promoParser.oneTitle);
	    			 oneButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent launchIntent = new Intent(Intent.ACTION_VIEW);
							launchIntent.setData(Uri.parse(promoParser.oneMarketLink));
							try {
								startActivity(launchIntent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getApplicationContext(), "Error while starting Google Play Store, please try again later!", Toast.LENGTH_SHORT).show();
							}
						}
					});
	    			 oneAppLayout.setVisibility(View.VISIBLE);
	    			 Log.v("ONE_APP_TEST", "view visible");
	    		 } catch(Exception e) {
	    			 Log.v("ONE_APP_TEST", "view gone 1");
	    			 oneAppLayout.setVisibility(View.GONE);
	    		 }
	    		} else {
	    			Log.v("ONE_APP_TEST", "view gone 2");
		   			oneAppLayout.setVisibility(View.GONE);
	    		}
        		// The parser creates its lists at construction, so after a successful parse these
        		// checks pass.
        		if(promoParser != null && promoParser.appCategories != null && promoParser.appTitles != null) {
    				try {
    					// The adapter keeps references to the parser's lists, so its row indices
    					// match appMarketLinks used by listViewClickListener.
    					promoRecyclerAdapter = new PromoWallRecyclerAdapter(getApplicationContext(), PromoWall.this, promoParser.appTitles, promoParser.appIconLinks, promoParser.appMarketLinks, promoParser.appCategories);
    					promoRecycler.setAdapter(promoRecyclerAdapter);
                        emptyListTextView.setVisibility(View.GONE);
    					promoRecycler.setVisibility(View.VISIBLE);
    				} catch (Exception e) {
    					// A message is preferred. The type checks only name the exception when it
    					// has no message.
    					if(e.getMessage() != null) {
    						errorMessage = e.getMessage();
    					} else if(e instanceof NullPointerException) {
    						errorMessage = "NullPointerException";
    					} else if(e instanceof IOException) {
    						errorMessage = "IOException";
    					} else if(e instanceof MalformedURLException) {
    						errorMessage = "MalformedURLException";
    					} else {
    						errorMessage = "Exception";
    					}
    				}
    		    }
	        } else {
                Log.v("VISIBILITY_TEST", "don't show!");
                // Failure path: the empty-list text replaces the list that onPreExecute made
                // visible.
                emptyListTextView.setVisibility(View.VISIBLE);
                promoRecycler.setVisibility(View.GONE);
	        }
	        // Runs on both outcomes. If dismissing throws, for example because the activity's
	        // window is already gone, the activity is finished instead.
	        try {
	        	if(dialog != null) {
	        		if(dialog.isShowing()) {
	        			dialog.dismiss();
	        		}
		            // Clearing the field makes a repeated call skip the dismissal.
		            dialog = null;
	        	}
	        } catch(Throwable e) { 
	        	PromoWall.this.finish(); 
	        }
	    }
	 
	    @Override
	    protected Integer doInBackground(Integer... params) {
	    	// The parser is assigned on the worker thread. AsyncTask makes this write visible to
	    	// onPostExecute on the main thread.
	    	promoParser = new PromoWallParser(PromoWall.this);
	    	try {
	    		// parseXML throws when neither document yielded an app entry, which turns into
	    		// result -1.
	    		promoParser.parseXML();
	    	} catch(Exception e) {
				if(e.getMessage() != null) {
					errorMessage = e.getMessage();
				} else if(e instanceof NullPointerException) {
					errorMessage = "NullPointerException";
				} else if(e instanceof IOException) {
					errorMessage = "IOException";
				} else if(e instanceof MalformedURLException) {
					errorMessage = "MalformedURLException";
				} else {
					errorMessage = "Exception";
				}
	    		return -1;
	    	}
	    	return 1;
	    }
	}
}
