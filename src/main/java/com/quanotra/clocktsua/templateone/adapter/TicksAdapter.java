/*
 * Backs a RecyclerView of clock_num tick-mark thumbnails and highlights the chosen style. The
 * constructor turns the saved 1-based "ticks" value from the previewTicks preferences into the
 * 0-based position that drives the highlight. Init reads the same value again into pos and a flag
 * array. BindItem shows the selector on the row equal to position and loads that row's ticks
 * drawable through the shared Universal Image Loader. Reset moves the highlight by notifying only
 * the old and new rows.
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

public class TicksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View-type tags. onCreateViewHolder only checks them for equality.
     */
    private static final int CLOCK=1234;
    private static final int NATIV_AD=4321;
    private Context mContext;
    /**
     * Parsed from the clock_num string. It is the item count and the array length.
     */
    int numOfClocks=0;
    /**
     * 0-based stored choice filled by Init. BindItem compares with position instead.
     */
    int pos=0;
    /**
     * 0-based row that shows the selector. It changes only in the constructor and in Reset.
     */
    int position=0;
    int nativePosition=0;

    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;

    public TicksAdapter(Context context)
    {
        mContext = context;
        numOfClocks = Integer.parseInt(mContext.getString(R.string.clock_num));
        // the stored selection is 1-based
        SharedPreferences pre2 = mContext.getSharedPreferences("previewTicks", Context.MODE_PRIVATE);
        // "1" is the fallback when the key is absent, which selects row 0. A non-numeric stored
        // value throws NumberFormatException.
        position=Integer.parseInt(pre2.getString("ticks","1"));
        position=position-1;
        nativePosition=Integer.parseInt(mContext.getString(R.string.native_ticks_position));
        Init();

        loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();      //initiating loader configuration with context
        loaderDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build(); //display options without memory or disk cache
        // Configures the process-wide loader singleton that the sibling adapters also configure.
        // Caching is off, so every bind reloads the drawable.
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
        // Reached for every view type, because getItemViewType always returns CLOCK, which keeps
        // BindItem's cast valid.
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        Log.e("TAG","NO NAT");
        // The parameter named position hides the field. It is forwarded as i so BindItem can
        // compare it with the field.
        BindItem(position,holder);
    }

    private void BindItem(final int i, RecyclerView.ViewHolder customViewHolder) {
        final MyViewHolder vItemHolder = (MyViewHolder) customViewHolder;

        // Visibility is set either way because a recycled holder may still carry the selector
        // state of a previous row.
        if(i==position)
        {
            vItemHolder.mImageViewSel.setVisibility(View.VISIBLE);
        }
        else
        {
            vItemHolder.mImageViewSel.setVisibility(View.GONE);
        }

        // Names are 1-based, so row 0 resolves ticks_c1 and row 6 resolves ticks_c7. getIdentifier
        // returns 0 when no match exists.
        String img_path = "ticks_c" + (i + 1);
        int drawableResourceId = mContext.getResources().getIdentifier(img_path, "drawable", mContext.getPackageName());
        imageLoader.displayImage("drawable://"+drawableResourceId, vItemHolder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {
        return (numOfClocks);
    }


    /**
     * pos is 0-based. Notifying before the assignment rebinds the previously highlighted row
     * without the selector, and the second call rebinds the new one with it. Example: from 0 to 3,
     * rows 0 and 3 redraw.
     */
    public void Reset(int pos)
    {
        notifyItemChanged(position);
        position = pos;
        notifyItemChanged(position);
    }
    private boolean[] array;
    /**
     * Flags only the stored 0-based index in a fresh array, records it in pos and requests a full
     * rebind. A stored value outside 1..clock_num throws ArrayIndexOutOfBoundsException and fails
     * the constructor.
     */
    private void Init()
    {
        array = new boolean[numOfClocks];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = false;
        }
        SharedPreferences pre2 = mContext.getSharedPreferences("previewTicks", Context.MODE_PRIVATE);
        pos=Integer.parseInt(pre2.getString("ticks","1"));
        pos=pos-1;
        array[pos]=true;

        notifyDataSetChanged();
    }


   /**
    * Looks up the ad views of the native_ad layout by id. It is only created for NATIV_AD.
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
     * Holds the thumbnail and selector ImageViews from predefined_item for reuse across binds.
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
