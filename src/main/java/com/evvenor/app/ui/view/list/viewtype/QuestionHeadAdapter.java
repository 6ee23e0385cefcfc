/*
 * Builds the header row of a question list from a JSONObject row: each call inflates a fresh cell,
 * fills the avatar, name and creation time, then passes the view and data to viewCtl to set the
 * status badge. Subclasses can override viewCtl to change only the status handling and keep the
 * rest of the binding.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.photo.ImageHelper;

public class QuestionHeadAdapter extends VTypeAdapter {

    public QuestionHeadAdapter(){
        super(true);
    }

    @Override
    public View getView(Object data, final int position, View convertView, ViewGroup parent, final Context context, LayoutAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new cell is inflated on every call and the incoming convertView is ignored, so no
        // recycled view carries state over from another row.
        convertView = inflater.inflate(R.layout.cell_question_head,null);

        ImageView icon = (ImageView) convertView.findViewById(R.id.replyicon);
        TextView name = (TextView) convertView.findViewById(R.id.replyName);
        TextView time = (TextView) convertView.findViewById(R.id.createTime);

        final JSONObject object = (JSONObject) data;

        ImageHelper.getInstance().loadImg(object.getString("icon"), DensityUtils.dp2px(context,2.1311652E09F),DensityUtils.dp2px(context,2.1311652E09F),icon);
        name.setText(object.getString("name"));
        time.setText(object.getString("createTime"));
        viewCtl(context,convertView,object);
        return convertView;
    }

    /**
     * Maps the "status" string to a badge. "1", "2" and "3" each show the view with its own fixed
     * label. Any other value, including a missing key (null), hides it with GONE so it takes no
     * space.
     */
    public void viewCtl(Context context,View convertView, JSONObject object){
        TextView status = (TextView) convertView.findViewById(R.id.status);
        String vstatus = object.getString("status");
        if ("1".equals(vstatus)){
            status.setVisibility(View.VISIBLE);
            status.setText("广播中");
        }else if ("2".equals(vstatus)){
            status.setVisibility(View.VISIBLE);
            status.setText("已接受");
        }else if ("3".equals(vstatus)){
            status.setVisibility(View.VISIBLE);
            status.setText("已取消");
        }else {
            status.setVisibility(View.GONE);
        }
    }
}
