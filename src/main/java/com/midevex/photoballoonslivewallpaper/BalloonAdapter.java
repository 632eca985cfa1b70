/*
 * Feeds a RecyclerView with balloon pictures, one item per drawable resource id in the given
 * array, each sized from the screen height. The constructor reads the screen metrics and stored
 * preferences once. Each bind loads the picture through Glide and gives a highlighted border to
 * the item whose position equals Settings.selectedBalloon. The view holder is an inner class so
 * that it can read the adapter's screenHeight when it sizes itself.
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

public class BalloonAdapter extends RecyclerView.Adapter<BalloonAdapter.BalloonViewHolder> {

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
     * Read once in the constructor from the "Ballonvalue" preference, and 0 when that key has
     * never been stored.
     */
    int balloonValue;

    /**
     * Instantiates a new balloon adapter.
     *
     * @param context   the context
     * @param images    the images
     */
    public BalloonAdapter(Context context, int[] images) {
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
        balloonValue = prefs.getInt("Ballonvalue", 0);

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android
     * .view.ViewGroup, int)
     */
    @Override
    public BalloonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.recycleradapter, parent, false);
        return new BalloonViewHolder(mView);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android
     * .support.v7.widget.RecyclerView.ViewHolder, int)
     */
    @Override
    public void onBindViewHolder(BalloonViewHolder holder, final int position) {

        try {

            // Each array entry is handed to Glide as a resource id; ic_stub shows while the image
            // loads and also replaces an image that fails to load.
            Glide.with(this.context.getApplicationContext())
                    .load(images[position])
                    .placeholder(R.drawable.ic_stub)
                    .error(R.drawable.ic_stub)
                    .into(holder.image);
            // The plain border is set on every bind because holders are reused: without it, a
            // holder that once showed the selected item would keep its highlight at its new
            // position.
            holder.layout.setBackgroundResource(R.drawable.click_border);
            if(position == Settings.selectedBalloon)
            {
                Log.d("enter", " ");
                holder.layout.setBackgroundResource(R.drawable.click_border1);
            }
        } catch (Exception e) {
            // Any exception during binding is only printed, and the row keeps whatever image and
            // border it had before.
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
     * The Class BalloonViewHolder.
     */
    public class BalloonViewHolder extends RecyclerView.ViewHolder {

        /**
         * The image.
         */
        ImageView image;
        RelativeLayout layout;

        /**
         * Instantiates a new balloon view holder.
         *
         * @param v the v
         */
        public BalloonViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.main_rel);
            image = v.findViewById(R.id.image_view);
            // All sizes come from the screen height alone; with a height of 1920 the frame is
            // 1920/9.4 = 204 by 1920/7.4 = 259 pixels, using double division truncated by the
            // cast.
            layout.getLayoutParams().width = (int) (screenHeight / 9.4);
            layout.getLayoutParams().height = (int) (screenHeight / 7.4);
            // These use integer division: with a height of 1920 the image is 174 by 240, smaller
            // than the frame around it.
            image.getLayoutParams().width = (screenHeight / 11);
            image.getLayoutParams().height = (screenHeight / 8);

        }

    }


}
