/*
 * Backs a RecyclerView of clock_num widget-style thumbnails and highlights the chosen one. The
 * constructor converts the saved 1-based "widgets" value from the previewWidgets preferences into
 * the 0-based position that the highlight follows. Init reads the same value into pos and a
 * one-hot flag array. BindItem shows the selector on the row equal to position and loads that
 * row's widget drawable through the shared Universal Image Loader. Reset shifts the highlight by
 * notifying just the two rows involved.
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

public class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View-type tags. onCreateViewHolder only needs the two values to differ.
     */
    private static final int CLOCK=1234;
    private static final int NATIV_AD=4321;
    private Context mContext;
    /**
     * Parsed from the clock_num string. It sets the item count and the flag array length.
     */
    int numOfClocks=0;
    /**
     * 0-based stored choice written by Init. BindItem does not read it.
     */
    int pos=0;
    /**
     * 0-based highlighted row, set from preferences in the constructor and changed by Reset.
     */
    int position=0;
    int nativePosition=0;

    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;

    public WidgetAdapter(Context context)
    {
        mContext = context;
        numOfClocks = Integer.parseInt(mContext.getString(R.string.clock_num));
        // the stored selection is 1-based
        SharedPreferences pre2 = mContext.getSharedPreferences("previewWidgets", Context.MODE_PRIVATE);
        // A missing key falls back to "1", which means row 0. A non-numeric stored string throws
        // NumberFormatException.
        position=Integer.parseInt(pre2.getString("widgets","1"));
        position=position-1;
        nativePosition=Integer.parseInt(mContext.getString(R.string.native_widgets_position));
        Init();

        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();      //initiating loader configuration with context
        loaderDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build(); //display options without memory or disk cache
        // Configures the same process-wide loader singleton used by the other adapters. With
        // caching off, each bind decodes the drawable again.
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
        // getItemViewType always returns CLOCK, so this line creates every holder and BindItem can
        // cast safely to MyViewHolder.
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        Log.e("TAG","NO NAT");
        // The position parameter hides the field. BindItem gets it as i and compares it with the
        // field.
        BindItem(position,holder);

    }

    private void BindItem(final int i, RecyclerView.ViewHolder customViewHolder) {
        final MyViewHolder vItemHolder = (MyViewHolder) customViewHolder;

        // Both branches run so a recycled holder loses a selector it showed for another row.
        if(i==position)
        {
            vItemHolder.mImageViewSel.setVisibility(View.VISIBLE);
        }
        else
        {
            vItemHolder.mImageViewSel.setVisibility(View.GONE);
        }

        // Names are 1-based, so row 0 resolves widgets_1_custom and row 2 resolves
        // widgets_3_custom. getIdentifier returns 0 if the drawable is absent.
        String img_path = "widgets_" + (i + 1)+"_custom";
        int drawableResourceId = mContext.getResources().getIdentifier(img_path, "drawable", mContext.getPackageName());
        imageLoader.displayImage("drawable://"+drawableResourceId, vItemHolder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {
        return (numOfClocks);
    }


    /**
     * pos is 0-based. The row at the old position is notified before the assignment and the new
     * one after, so one loses and the other gains the selector. Example: from 2 to 0, rows 2 and 0
     * rebind.
     */
    public void Reset(int pos)
    {
        notifyItemChanged(position);
        position = pos;
        notifyItemChanged(position);

    }
    private boolean[] array;
    /**
     * Public, so the stored choice can be reloaded. It rebuilds the flag array with only the
     * stored 0-based index set, updates pos and rebinds every row. A value outside 1..clock_num
     * throws ArrayIndexOutOfBoundsException.
     */
    public void Init()
    {
        array = new boolean[numOfClocks];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = false;
        }
        SharedPreferences pre2 = mContext.getSharedPreferences("previewWidgets", Context.MODE_PRIVATE);
        pos=Integer.parseInt(pre2.getString("widgets","1"));
        pos=pos-1;
        array[pos]=true;
        notifyDataSetChanged();

    }


    /**
     * Caches the ad views of the native_ad layout by id. It is only built for the NATIV_AD type.
     */
    private  class ViewHolderAd extends RecyclerView.ViewHolder{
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
     * Caches the thumbnail and selector ImageViews of predefined_item so each bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView mImageView;
        ImageView mImageViewSel;

        MyViewHolder(View view)
        {
            super(view);
            this.mImageView = (ImageView) view.findViewById(R.id.imgListItemPredefined);

            mImageViewSel = (ImageView) view.findViewById(R.id.imgListItemPredefinedSelector);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // native ad items are disabled; every item is a clock
        return CLOCK;
    }

}
