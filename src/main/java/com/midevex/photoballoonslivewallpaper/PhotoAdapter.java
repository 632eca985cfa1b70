/*
 * Feeds a RecyclerView with background pictures, one item per drawable resource id in the given
 * array, each sized from the screen height. The constructor reads the screen metrics and opens the
 * stored preferences once. Each bind loads the picture through Glide and gives a highlighted
 * border to the item whose position equals Settings.selectedBackground. The view holder is an
 * inner class so that it can read the adapter's screenHeight.
 */
package com.midevex.photoballoonslivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

/**
 * The Class PhotoAdapter.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * The prefs.
     */
    SharedPreferences prefs;
    /**
     * The editor.
     */
    SharedPreferences.Editor editor;
    /**
     * The context.
     */
    private Context context;
    /**
     * The screen width.
     */
    private int screenWidth;
    /**
     * The screen height.
     */
    private int screenHeight;
    /**
     * The images.
     */
    int[] images;

    /**
     * Instantiates a new photo adapter.
     *
     * @param context   the context
     * @param images    the images
     */
    public PhotoAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
        // The preferences file is opened under the package name, so any code that opens that same
        // name in this app sees the same values.
        prefs = this.context.getSharedPreferences(
                this.context.getPackageName(), Context.MODE_PRIVATE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        editor = prefs.edit();

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android
     * .view.ViewGroup, int)
     */
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.recycleradapter, parent, false);
        return new PhotoViewHolder(mView);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android
     * .support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        try {

            // Each array entry is handed to Glide as a resource id; ic_stub shows during loading
            // and replaces an image that fails to load.
            Glide.with(context.getApplicationContext())
                    .load(images[position])
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(holder.image);


            // The plain border is reset on every bind because holders are reused: without it, a
            // recycled holder could keep the highlight from the item it showed before.
            holder.layout.setBackgroundResource(R.drawable.click_border);
            if(position == Settings.selectedBackground)
            {
                Log.d("enter", " ");
                holder.layout.setBackgroundResource(R.drawable.click_border1);
            }




        } catch (Exception e) {
            // Any exception during binding is only printed, and the row keeps its previous image
            // and border.
            e.printStackTrace();

        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        // The item count follows the array length, so an empty array gives an empty list.
        return images.length;
    }

    /**
     * The Class PhotoViewHolder.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        /**
         * The image.
         */
        ImageView image;
        RelativeLayout layout;

        /**
         * Instantiates a new photo view holder.
         *
         * @param v the v
         */
        public PhotoViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.main_rel);
            image = v.findViewById(R.id.image_view);
            // Sizes depend only on screen height; with a height of 1920 the frame is 1920/7.4 =
            // 259 by 1920/5.4 = 355 pixels, using double division truncated by the cast.
            layout.getLayoutParams().width = (int) (screenHeight / 7.4);
            layout.getLayoutParams().height = (int) (screenHeight / 5.4);
            // Integer division here: with a height of 1920 the image is 240 by 320, inside the
            // frame.
            image.getLayoutParams().width = (screenHeight / 8);
            image.getLayoutParams().height = (screenHeight / 6);

        }

    }


}
