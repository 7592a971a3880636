/*
 * RecyclerView adapter that shows one row per promoted app, with a title and an icon loaded
 * through the shared ImageLoader. It keeps the parser's parallel lists by reference and reads
 * titles and icon links by row position. Row taps are forwarded to the ListViewClickListener with
 * the row position, which the activity uses as an index into the market-link list. The row count
 * comes from appMarketLinks, so all lists must be the same length, which the parser keeps by
 * always appending to all four together.
 */
package com.quanotra.clocktsua.templateone.promotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotra.clocktsua.templateone.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PromoWallRecyclerAdapter extends RecyclerView.Adapter<PromoWallRecyclerAdapter.ViewHolder> {

	/**
	 * Implemented by the activity to receive the tapped row and its position.
	 */
	public static interface ListViewClickListener {
		public void listViewClickListener(View v, int position);
	}

	Context mContext;
	DisplayImageOptions options;
	ArrayList<String> appTitles;
	ArrayList<String> appIconLinks;
	ArrayList<String> appMarketLinks;
	ArrayList<String> appCategories;
	int numberOfElements;
	private ListViewClickListener itemClickListener;

	public PromoWallRecyclerAdapter(Context context, ListViewClickListener listener,
			ArrayList<String> appTitles, ArrayList<String> appIconLinks,
			ArrayList<String> appMarketLinks, ArrayList<String> appCategories) {
		mContext = context;
		itemClickListener = listener;

		// The global ImageLoader is configured here with a 1048576-byte memory cache before any
		// row calls displayImage.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).memoryCache(new LruMemoryCache(1048576)).discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
		ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading).cacheInMemory(true).build();

		this.appTitles = appTitles;
		this.appIconLinks = appIconLinks;
		this.appMarketLinks = appMarketLinks;
		this.appCategories = appCategories;
		// A snapshot of the size at construction. getItemCount reads the live list size instead.
		numberOfElements = appMarketLinks.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_wall_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// position is below getItemCount(), which is the size of appMarketLinks. This index is
		// only valid because titles and icon links have the same length.
		holder.txtlatestAppTitle.setText(appTitles.get(position));
		ImageLoader.getInstance().displayImage(appIconLinks.get(position), holder.latestAppIcon, options);
	}

	@Override
	public int getItemCount() {
		return appMarketLinks.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


		public ViewHolder(View itemView) {
			super(itemView);
			// The whole row is the click target, with this holder as its listener.
			itemView.setOnClickListener(this);
			txtlatestAppTitle = (TextView) itemView.findViewById(R.id.latestAppTitle);
			latestAppIcon = (ImageView) itemView.findViewById(R.id.latestAppIcon);
		}

		ImageView latestAppIcon;
		TextView txtlatestAppTitle;

		@Override
		public void onClick(View v) {
			// getPosition() gives the holder's current position, which matches the index into the
			// activity's appMarketLinks.
			itemClickListener.listViewClickListener(v, getPosition());
		}	
	}
}
