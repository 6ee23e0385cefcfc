/*
 * Binds each village JSON object into a list row, reusing inflated rows through a holder kept in
 * the view tag.
 */
package com.evvenor.app.ui.village;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

public class VillageListAdapter extends JsonArrayBaseAdapter{

	public VillageListAdapter(BaseActivity context)
	{
		super(context);
	}
	
	@Override
	public View generateConvertView(final JSONObject data,BaseActivity activity,int position, View convertView,ViewGroup parent, LayoutInflater inflater)
	{
		VillagelistHolder mHolder;
		// Only a fresh row is inflated and its views looked up; a recycled convertView already
		// carries its holder in the tag.
		if(convertView==null)
		{
			mHolder= new VillagelistHolder();
			convertView = inflater.inflate(R.layout.item_villagelist, parent, false);
			mHolder.mImageView = (RoundedImageView) convertView.findViewById(R.id.vl_iv_img);
			mHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.vl_tv_title);
			mHolder.mDateTextView = (TextView) convertView.findViewById(R.id.vl_tv_rtext);
			mHolder.mAddrTextView = (TextView) convertView.findViewById(R.id.vl_tv_addr);
			mHolder.mRateTextView = (TextView) convertView.findViewById(R.id.vl_tv_rate);
			convertView.setTag(mHolder);
		
		}else{
			mHolder=(VillagelistHolder) convertView.getTag();
		}
		
		String img =data.getString("icon");
		activity.loadImg(img, mHolder.mImageView);
		
		String content =data.getString("content");
		mHolder.mDateTextView.setText(content);
		
		// Fields do not follow the holder names: secondName fills the title view, content the
		// vl_tv_rtext view, and name the vl_tv_addr view.
		String title =data.getString("secondName");
		mHolder.mTitleTextView.setText(title);
		
		String name =data.getString("name");
		mHolder.mAddrTextView.setText(name);
		String like =data.getString("clickNum");
		// The click count follows a fixed prefix, so 120 shows as "人气 120"; a missing clickNum
		// gives "人气 null" through string concatenation.
		mHolder.mRateTextView.setText("人气 "+like);
		return convertView;
	}
	
	class VillagelistHolder{
		RoundedImageView mImageView;
		TextView mTitleTextView,mDateTextView,mAddrTextView,mRateTextView;
		
	}

}
