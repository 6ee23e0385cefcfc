/*
 * Fills an activity-summary layout from one JSON record: title, address, start time, member count
 * with a "已报名" suffix, and an owner label. The "photos" field is parsed as a JSON array and drawn
 * as 105x70 dp thumbnails in a RelativeLayout, 110 dp apart horizontally. Entries from index 3 on
 * start a second row 75 dp lower.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.photo.ImageHelper;

public class ImageViewAdapter extends VTypeAdapter {

	public ImageViewAdapter(boolean sticky) {
		super(sticky);
	}

	@Override
	public View getView(Object sObj, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter adapter) {

		JSONObject dataObj = (JSONObject) sObj;

		View view = LayoutInflater.from(context).inflate(
				R.layout.account_activity_info, null);
		TextView title = (TextView) view.findViewById(R.id.activity_title);
		
		Globals.log("gggggggggg:::" + dataObj.getString("title"));
		
		title.setText(dataObj.getString("title"));

		TextView address = (TextView) view
				.findViewById(R.id.activity_address);
		address.setText(dataObj.getString("address"));
		TextView startTime = (TextView) view
				.findViewById(R.id.activity_starttime);
		startTime.setText(dataObj.getString("startTime"));
		TextView memberCount = (TextView) view
				.findViewById(R.id.activity_membercount);
		// A missing "memberCount" shows as "null已报名", since the value is concatenated as a string.
		memberCount.setText(dataObj.getString("memberCount") + "已报名");

		
		// "photos" holds a JSON array encoded as a string, so it is read as a string and parsed
		// again here.
		JSONArray photos = JSONObject.parseArray(dataObj.getString("photos"));
		RelativeLayout imageRelat = (RelativeLayout) view.findViewById(R.id.account_activity_img);
		
		for(int i=0;i<photos.size();i++){
			ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 105), DensityUtils.dp2px(context, 70));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Position comes from the index. For example, i=1 gives left 110 dp, top 0, and i=4
			// gives left (4-3)*110 = 110 dp, top 75 dp.
			if (i < 3) {
				params.leftMargin = i * DensityUtils.dp2px(context, 110);
			} else {
				params.leftMargin = (i-3) * DensityUtils.dp2px(context, 110);
				params.topMargin = DensityUtils.dp2px(context, 75);
			}
			imageView.setLayoutParams(params);
			// Each element is turned into a string with toString before being handed to the image
			// loader.
			ImageHelper.getInstance().loadImg(photos.get(i).toString(), imageView);
			imageRelat.addView(imageView);
		}
		
		TextView isOwner = (TextView) view.findViewById(R.id.activity_owner);
		// "owner" must be present, because a null Boolean throws when unboxed into the primitive.
		boolean isZhubanfang = dataObj.getBoolean("owner");
		// "Ta" is followed by "创建" for the creator or "参与" for a participant.
		isOwner.setText("Ta" + (isZhubanfang ? "创建" : "参与"));
		
		return view;
	}
}
