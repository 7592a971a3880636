/*
 * Backs a RecyclerView of clock_num background thumbnails and marks the one currently chosen. The
 * constructor reads the count from resources and the saved 1-based choice from the previewBG
 * preferences, then turns it into the 0-based index held in position. BindItem shows the selector
 * image only on the row whose adapter index equals that index. Reset moves the index and asks
 * RecyclerView to rebind the old and new rows. Each thumbnail is looked up by name as a drawable
 * and loaded through the shared Universal Image Loader instance.
 */
package com.quanotra.clocktsua.templateone.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View-type tags. onCreateViewHolder only compares them, so all that matters is that the two
     * values differ.
     */
    private static final int CLOCK=1234;
    private static final int NATIV_AD=4321;
    private Context mContext;
    /**
     * Parsed from the clock_num string resource. It sets the item count and the valid range
     * 0..numOfClocks-1 for position.
     */
    private int numOfClocks=0;
    /**
     * 0-based index of the highlighted row. BindItem compares each row against it, and Reset is
     * the only method that changes it after construction.
     */
    private int position=0;
    int nativePosition=0;

    private ImageLoader imageLoader;//created ImageLoader object
    private DisplayImageOptions loaderDisplayOptions;//created DisplayImageOptions object


    public BackgroundAdapter(Context context)
    {
        mContext = context;
        numOfClocks=Integer.parseInt(mContext.getString(R.string.clock_num));
        nativePosition=Integer.parseInt(mContext.getString(R.string.native_bg_position));

        // the stored selection is 1-based
        SharedPreferences pre2 = mContext.getSharedPreferences("previewBG", Context.MODE_PRIVATE);
        // A missing key yields "1", which becomes index 0. A stored string that is not a number
        // throws NumberFormatException here and fails the constructor.
        position = Integer.parseInt(pre2.getString("BG", "1"));
        position=position-1;
        Init();

        ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();      //initiating loader configuration with context
        loaderDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build(); //display options without memory or disk cache
        // ImageLoader is a process-wide singleton, so this configures the same instance every
        // adapter here uses. Because the display options turn caching off, each bind decodes the
        // drawable again.
        ImageLoader.getInstance().init(loaderConfiguration);//initiating imageLoader with loaderConfiguration
        imageLoader = ImageLoader.getInstance();         //getInstance is static method and assigning to ImageLoader

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == NATIV_AD)
        {
            View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad, parent, false);
            return new ViewHolderAd(v);
        }
        // Every view type reaches this line because getItemViewType always returns CLOCK. That is
        // what lets BindItem cast any holder to MyViewHolder.
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Logs at error level on every bind, including while the list scrolls.
        Log.e("TAG","NO NAT");
        // The parameter named position hides the field of the same name. It is passed on as i so
        // that BindItem compares the row index with the field.
        BindItem(position,holder);
    }

    private void BindItem(final int i, RecyclerView.ViewHolder customViewHolder)
    {
        final MyViewHolder vItemHolder = (MyViewHolder) customViewHolder;

        // Visibility is set in both branches because holders are recycled, and a view that last
        // showed the selected row must be hidden again. Example: with position 2, rows 0, 1 and 3
        // get GONE and row 2 gets VISIBLE.
        if(i==position)
        {
            vItemHolder.mImageViewSel.setVisibility(View.VISIBLE);
        }
        else
        {
            vItemHolder.mImageViewSel.setVisibility(View.GONE);
        }
        // Resource names are 1-based, so row 0 loads watch_bg_1 and row 4 loads watch_bg_5.
        // getIdentifier returns 0 when no drawable of that name exists.
        String img_path = "watch_bg_" + (i + 1);
        int drawableResourceId = mContext.getResources().getIdentifier(img_path, "drawable", mContext.getPackageName());
        imageLoader.displayImage("drawable://"+drawableResourceId, vItemHolder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {
        return (numOfClocks);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row view as it leaves the window, so a recycled
        // view does not carry it into its next bind.
        holder.itemView.clearAnimation();
    }

    /**
     * Builds a numOfClocks-long flag array with only the stored 0-based index set, then requests a
     * full rebind. A stored value outside 1..clock_num throws ArrayIndexOutOfBoundsException and
     * fails the constructor.
     */
    private void Init() {
        boolean[] array = new boolean[numOfClocks];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = false;
        }

        SharedPreferences pre2 = mContext.getSharedPreferences("previewBG", Context.MODE_PRIVATE);
        int id = Integer.parseInt(pre2.getString("BG", "1"));
        id=id-1;
        array[id] = true;

        notifyDataSetChanged();
    }

    /**
     * pos is a 0-based row index. The old row is notified before position changes so it rebinds
     * without the selector, and the new row afterwards so it shows the selector. Example: moving
     * from 2 to 5 rebinds rows 2 and 5. Passing the current index notifies that one row twice.
     */
    public void Reset(int pos)
    {
        notifyItemChanged(position);
        position = pos;
        notifyItemChanged(position);
    }

    /**
     * Holder for the native_ad layout that looks up its ad views by id. onCreateViewHolder builds
     * it only for the NATIV_AD type.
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
     * Holds the thumbnail ImageView and the selector overlay found in predefined_item.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView mImageView;
        ImageView mImageViewSel;

        MyViewHolder(final View view)
        {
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
