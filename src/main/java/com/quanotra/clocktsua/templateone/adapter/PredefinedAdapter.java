/*
 * Backs a RecyclerView of clock_num predefined clock faces and marks the chosen one. Unlike the
 * selectors in the other adapters, this selection lives in the boolean array. Init fills it from
 * the saved 1-based pClock value in the predefinedClock preferences, Reset rewrites it, and
 * BindItem overlays select_small on whichever row is flagged. pos mirrors the flagged index so
 * Reset can skip work when the choice does not change. Images are decoded directly with
 * BitmapFactory during each bind.
 */
package com.quanotra.clocktsua.templateone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.quanotra.clocktsua.templateone.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type tags. onCreateViewHolder needs only that they differ.
     */
    private static final int CLOCK = 1234;
    private static final int NATIV_AD = 4321;
    private Context mContext;
    /**
     * Parsed from the clock_num string. It sizes array and gives the item count.
     */
    int numOfClocks = 0;
    /**
     * 0-based index of the flagged row, kept equal to the single true entry in array.
     */
    int pos = 0;
    int nativePosition = 0;


    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;

    public PredefinedAdapter(Context context)
    {
        mContext = context;
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_predefined_position));
        // Must be read before Init runs, because Init sizes array from numOfClocks.
        numOfClocks = Integer.parseInt(mContext.getString(R.string.clock_num));
        // Init must run before any bind, because BindItem reads array; a stored pClock outside
        // 1..clock_num throws here.
        Init();

        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();      //initiating loader configuration with context
        loaderDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build(); //display options without memory or disk cache
        // Configures the shared loader singleton, although BindItem here decodes with
        // BitmapFactory instead of going through it.
        ImageLoader.getInstance().init(loaderConfiguration);//initiating imageLoader with loaderConfiguration
        imageLoader = ImageLoader.getInstance();         //getInstance is static method and assigning to ImageLoader
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        if (viewType == NATIV_AD) {
            View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad, parent, false);

            return new ViewHolderAd(v);
        }
        // Every holder comes from this line because getItemViewType always returns CLOCK, so
        // BindItem can cast to MyViewHolder.
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.e("TAG","NO NAT");
        // The parameter hides no field here but is still passed on as i. BindItem looks it up in
        // array.
        BindItem(position,holder);
    }

    private void BindItem(final int i, RecyclerView.ViewHolder customViewHolder) {
        final MyViewHolder vItemHolder = (MyViewHolder) customViewHolder;
        // Both branches assign a bitmap, so a recycled holder drops an overlay left from another
        // row. Passing null clears the image.
        if (array[i])
        {
            // Decodes select_small synchronously on every bind of the flagged row, with no
            // caching.
            vItemHolder.mImageViewSel.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.select_small));
        }
        else
        {
            vItemHolder.mImageViewSel.setImageBitmap(null);
        }
        // Names are 1-based, so row 0 decodes clock_1_circle and row 3 decodes clock_4_circle,
        // each time the row binds.
        String img_path = "clock_" + (i + 1) + "_circle";
        int drawableResourceId = mContext.getResources().getIdentifier(img_path, "drawable", mContext.getPackageName());
        vItemHolder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), drawableResourceId));
    }

    @Override
    public int getItemCount() {
        return (numOfClocks);
    }

    /**
     * One flag per row. Init and Reset leave exactly one entry set, the one at pos.
     */
    private boolean[] array;

    /**
     * p is a 0-based row index. If p equals pos, the flag is only re-asserted and nothing is
     * notified, so no row redraws. Otherwise every flag is cleared, p is flagged, pos is updated
     * and a full rebind moves the overlay. Example: with pos 3, Reset(5) sets only array[5] and
     * pos becomes 5. A p outside 0..numOfClocks-1 throws ArrayIndexOutOfBoundsException.
     */
    public void Reset(int p)
    {
        if (pos == p)
        {
            if (array[p] == false)
                array[p] = true;
        }
        else
        {
            for (int i = 0; i < array.length; i++)
            {
                array[i] = false;
            }
            array[p] = true;
            pos = p;
            notifyDataSetChanged();
        }
    }

    /**
     * Public, so callers can reload the saved choice. It discards the current flags, flags only
     * the stored index, syncs pos and rebinds every row.
     */
    public void Init() {
        array = new boolean[numOfClocks];
        for (int i = 0; i < array.length; i++) {
            array[i] = false;
        }
        // the stored selection is 1-based
        SharedPreferences preferences = mContext.getSharedPreferences("predefinedClock", Context.MODE_PRIVATE);
        pos = Integer.parseInt(preferences.getString("pClock", "1"));
        pos=pos-1;
        array[pos] = true;

        notifyDataSetChanged();
    }

    /**
     * Caches the ad views of the native_ad layout by id. It is only built for the NATIV_AD type.
     */
    private class ViewHolderAd extends RecyclerView.ViewHolder{
        RelativeLayout adClick;
        TextView adTitle;
        MediaView mediaView;
        Button adButton;
        LinearLayout adChoise;
        ViewHolderAd(View itemView) {
            super(itemView);

            adClick=(RelativeLayout)itemView.findViewById(R.id.nativeAdClick);
            adTitle=(TextView) itemView.findViewById(R.id.txtNativTitle);
            mediaView=(MediaView)itemView.findViewById(R.id.nativeMediaView);
            adButton=(Button)itemView.findViewById(R.id.btnCTA);
            adChoise=(LinearLayout)itemView.findViewById(R.id.linearAdChoices);
        }
    }

    /**
     * Holds the clock-face ImageView and the overlay ImageView that BindItem fills.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        ImageView mImageViewSel;

        MyViewHolder(View view) {
            super(view);
            this.mImageView = (ImageView) view.findViewById(R.id.imgListItemPredefined);
            mImageViewSel = (ImageView) view.findViewById(R.id.imgListItemPredefinedSelector);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // native ad items are disabled; every item is a clock
        return CLOCK;
    }

}
