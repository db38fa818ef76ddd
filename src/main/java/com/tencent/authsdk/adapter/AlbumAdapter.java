/*
 * Supplies a grid of square image thumbnails from a list of file paths. updateList replaces the
 * list and refreshes the view. getView inflates a cell only when no recycled view is given, sizes
 * it to a third of the screen width, and has Glide load the path into it with disk caching off.
 * The ViewHolder stored as each view's tag carries its current position to the single shared click
 * listener.
 */
package com.tencent.authsdk.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.authsdk.util.ScreenUtils;
import com.tencent.authsdk.utils.ResourceUtil;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
    private ArrayList<String> items = new ArrayList();
    private int selectedIndex = -1;

    public static class ViewHolder {
        public ImageView image;
        public int position;
    }

    private Context context;

    private View.OnClickListener clickListener;

    public AlbumAdapter (Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void updateList (ArrayList<String> paths) {
        // A null list is ignored and the current items stay; an empty list clears them.
        if (paths != null) {
            items.clear();
            items.addAll(paths);
            notifyDataSetChanged();
        }
    }

    public int getCount () {
        return items.size();
    }

    public Object getItem (int position) {
        return items.get(position);
    }

    public long getItemId (int position) {
        return position;
    }

    public View getView (int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "sdk_item_view_album"), null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(ResourceUtil.getIdentifier(context, "id", "sdk_album_item_image"));
            Point size = ScreenUtils.getScreenSize(context);
            // The width is worked out in dp: three columns share the screen minus 4 dp of gaps, so
            // a 360 dp screen gives (360-4)/3 = 118 dp per cell, which is then converted back to
            // pixels.
            int screenWidth = ScreenUtils.pxToDp(context, size.x);
            int cellWidth = (screenWidth - 4) / 3;
            cellWidth = ScreenUtils.dpToPx(context, cellWidth);
            ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
            layoutParams.height = cellWidth;
            layoutParams.width = cellWidth;
            // Every cell shares one click listener, and the holder set as the view's tag tells
            // which position was tapped.
            convertView.setOnClickListener(this.clickListener);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        if (this.items != null && this.items.size() > 0) {
            String path = this.items.get(position);
            Glide.with(this.context)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(holder.image);
        }

        // Updated on every bind, because a recycled view is reused for different rows.
        holder.position = position;

        return convertView;
    }
}
