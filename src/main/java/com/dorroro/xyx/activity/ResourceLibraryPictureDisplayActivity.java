/*
 * Shows a list of five placeholder rows, each holding a grid whose cell count grows with the row's
 * position, and tapping any cell opens ResourceLibraryPictureCommentActivity. All setup happens in
 * initView, which fills the list, attaches the row adapter and wires the back icon to finish().
 * The other lifecycle hooks are empty. Both adapters are inner, non-static classes, so the grid
 * adapter can call the enclosing activity's startActivityForIntent.
 */
package com.dorroro.xyx.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.view.MyStarMapFindGridView;

import java.util.ArrayList;
import java.util.List;

public class ResourceLibraryPictureDisplayActivity extends BaseActivity {

    private Context ct;

    private ListView lvPictures;
    private List<String> imageurls = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.resource_library_picture_display_activity);
        ct = this;
        // Five entries give the list five rows. The row adapter's getView reads only the position,
        // so only how many entries there are matters here.
        for (int i = 0; i < 5; i++) {
            imageurls.add("zhan" + i);
        }
        lvPictures = (ListView) findViewById(R.id.lv_resource_library_picture_display);
        // The adapter keeps this same list instance rather than a copy, so changing imageurls
        // changes what the adapter reports.
        lvPictures.setAdapter(new MyAdapterPictureDisplay(ct, imageurls));
        findViewById(R.id.iv_title_resource_picture_display_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Row adapter: each row builds a fresh inner grid sized from its position.
     */
    class MyAdapterPictureDisplay extends BaseAdapter {

        private Context ct;
        private LayoutInflater inflater;
        private List<String> imageurls;

        public MyAdapterPictureDisplay(Context ct,List<String> imageurls){
            this.ct = ct;
            this.inflater=LayoutInflater.from(ct);
            this.imageurls = imageurls;
        }

        @Override
        public int getCount() {
            return imageurls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageurls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable if the list contents shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=convertView;
            // A recycled convertView is reused, and a layout is inflated only when there is none
            // to reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.item_resource_library_picture_display, null);
            }
            MyStarMapFindGridView gvPictureDisplay = (MyStarMapFindGridView) view.findViewById(R.id.gv_resource_library_picture_display);
            List<String> imageurlsGrid = new ArrayList<>();
            // Row p gets p+1 cells. Row 0 shows one cell ("han0"), and row 4 shows five ("han0" to
            // "han4").
            for (int i = 0; i < position + 1; i++) {
                imageurlsGrid.add("han" + i);
            }
            // A new grid adapter is set on every bind, so a recycled row never keeps the cells of
            // the row it showed before.
            gvPictureDisplay.setAdapter(new MyAdapterPictureDisplayGrid(ct, imageurlsGrid));
            return view;
        }
    }
    /**
     * Cell adapter for the inner grid. Every cell carries the same click action, whatever its
     * position.
     */
    class MyAdapterPictureDisplayGrid extends BaseAdapter {

        private Context ct;
        private LayoutInflater inflater;
        private List<String> imageurls;

        public MyAdapterPictureDisplayGrid(Context ct,List<String> imageurls){
            this.ct = ct;
            this.inflater=LayoutInflater.from(ct);
            this.imageurls = imageurls;
        }

        @Override
        public int getCount() {
            return imageurls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageurls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view=convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_resource_picture_display_grid, null);
            }
            // The listener is set on each bind and replaces any listener from an earlier use of a
            // recycled view.
            view.findViewById(R.id.gv_item_resource_picture_grid).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForIntent(new Intent(ct,ResourceLibraryPictureCommentActivity.class));
                }
            });
            return view;
        }
    }
}
