/*
 * A plain BaseAdapter for the picture grid, with one cell per NTLMsgContentResourceImages entry.
 * Each getView inflates or reuses item_newthings_activity and hands that entry's URL to the image
 * loader. The list is kept by reference, so changes to it appear once the adapter is notified.
 */
package com.dorroro.xyx.adapter.gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 自定义NewThingsActivity 里面添加照片GridView的适配器
 */
public class MyGridViewNewThingsPictureAdapter extends BaseAdapter{

    private List<NTLMsgContentResourceImages> strUrls;
    private LayoutInflater inflater;
    /**
     * Used both for the loader call and, through the inflater, to create the cell views.
     */
    private Context ct;

    public MyGridViewNewThingsPictureAdapter(Context ct, List<NTLMsgContentResourceImages> strUrls) {
        this.strUrls = strUrls;
        inflater = LayoutInflater.from(ct);
        this.ct = ct;
    }

    @Override
    public int getCount() {
        return strUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return strUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its image when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, because every cell has the same layout and only the
        // image needs rebinding.
        if (convertView == null) {
            // Inflating with a null parent means the root's layout params are not taken from the
            // GridView.
            convertView = inflater.inflate(R.layout.item_newthings_activity, null);
        }

        ImageView ivPicture = (ImageView) convertView.findViewById(R.id.iv_item_newthings_picture);
        CommonUtils.imageLoadPicture(ct, ivPicture, strUrls.get(position).getUrl(), R.drawable.default_head);
        return convertView;
    }
}
