/*
 * Feeds a grid of face category icons, one ImageView per icon resource id, and highlights one
 * position. The host calls setSelectedPosition when a category is chosen. That stores the index
 * and triggers a redraw, so getView paints the highlight on the new cell and clears it from the
 * old one.
 */
package com.dorroro.xyx.activity.awcl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 表情分类栏的适配器：每一项是一个分类图标，当前选中的分类加背景色
 */
public class FaceCategroyAdapter extends BaseAdapter {

    private Context ct;
    private int[] categroyIcons;
    /**
     * Starts at the first category. It is not checked against the icon count, so a value outside
     * the range just highlights no cell.
     */
    private int selectedPosition = 0;

    public FaceCategroyAdapter(Context ct, int[] categroyIcons) {
        this.ct = ct;
        // A null array becomes an empty one, so getCount returns zero instead of failing.
        this.categroyIcons = categroyIcons == null ? new int[0] : categroyIcons;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return categroyIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return categroyIcons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is reused as it is, and only its image and background are reset below,
        // which is why both are set on every call.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            // Cells are 40dp tall, so at density 2.0 that is 80 pixels, and the padding of one
            // eighth is 10 pixels.
            int size = (int) (ct.getResources().getDisplayMetrics().density * 40);
            imageView = new ImageView(ct);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = size / 8;
            imageView.setPadding(padding, padding, padding, padding);
        }
        imageView.setImageResource(categroyIcons[position]);
        // The background is set in both cases because a recycled cell may still carry the
        // highlight from another position.
        imageView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#DDDDDD") : Color.TRANSPARENT);
        return imageView;
    }
}
