/*
 * Shows an optional title and a three-column grid of text options from a JSONObject row, with the
 * first cell marked as selected. Tapping a non-blank cell moves the mark to it, posts its text as
 * a SysEvent under the row's "action" name and redraws the grid. The inner ContentGridadapter
 * holds the selected index, and the click listener updates it.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectGridAdapter  extends VTypeAdapter {

    public SelectGridAdapter() {
        super(true);
    }

    @Override
    public View getView(Object data, int position, View convertView, ViewGroup parent, final Context context, LayoutAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.cell_select_grid, null);

        JSONObject object = (JSONObject) data;

        View head = convertView.findViewById(R.id.guanzhu_head);
        // The title bar appears whenever the "head" key exists, even if its value is null or
        // empty.
        if (object.containsKey("head")) {
            head.setVisibility(View.VISIBLE);
            TextView t = (TextView) convertView.findViewById(R.id.guanzhu_head_title);
            t.setText(object.getString("head"));
        } else {
            head.setVisibility(View.GONE);
        }

        ShowGridView gv = (ShowGridView) convertView.findViewById(R.id.guanzhu_gridview);
        // The loop below calls size() on this array, so "content" must be present.
        JSONArray array = object.getJSONArray("content");

        List<String> group = new ArrayList<String>();
        for(int i = 0; i < array.size(); i++){
            group.add(array.getString(i));
        }
        // pad the last row to a full row of three
        int more = (group.size()%3==0) ? 3 : group.size()%3;
        // For 7 items, 7%3 is 1, so i is 2 and two blank strings are added, giving 9 cells. For 6
        // items, more is 3, i is 0 and nothing is added.
        for (int i = 3 - more ,c=1 ;c <= i;++c){
            group.add("");
        }

        final String action = object.getString("action");

        final ContentGridadapter gridAdapter = new ContentGridadapter((BaseActivity) context);
        gridAdapter.addAll(group);
        // The first cell starts marked. With an empty content array the grid has no cells, so the
        // mark points at nothing.
        gridAdapter.setSelectedPosition(0);
        gv.setAdapter(gridAdapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String val = (String)gridAdapter.getItem(position);
                // Blank cells, including the padding, are ignored on tap, so they do not take the
                // mark or post an event.
                if (val != null && !"".equals(val.trim())) {
                    gridAdapter.setSelectedPosition(position);
                    SysEventHelper.post(context, action, new SysEvent(val));
                    // Redrawing makes the grid call generateConvertView again, which moves the
                    // check image to the new position.
                    gridAdapter.notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    class ContentGridadapter extends BaseAdapter_<String> {

        /**
         * Index of the cell whose check image is visible. It starts at Java's default of 0 and is
         * compared with each position while drawing.
         */
        private int selectedPosition;

        public ContentGridadapter(BaseActivity context) {
            super(context);
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public View generateConvertView(int position, View convertView, ViewGroup parent, LayoutInflater inflator, BaseActivity context) {

            convertView = inflator.inflate(R.layout.weibo_guanzhu_header_grid_item, null);
            TextView t = (TextView) convertView.findViewById(R.id.guanzhu_gridview_item_title);
            ImageView image = (ImageView) convertView.findViewById(R.id.guanzhu_gridview_item_image);

            t.setText((String) getItem(position));

            if (position == this.selectedPosition) {
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
