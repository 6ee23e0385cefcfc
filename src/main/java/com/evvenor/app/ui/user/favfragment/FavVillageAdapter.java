/*
 * Builds each row of the favourite-village list from one JSON object. A view holder kept in the
 * row's tag lets recycled rows skip the findViewById lookups. Each bound row shows the icon,
 * secondName as the title, name as the address and clickNum as the popularity count. It also gets
 * its own click listener that opens VillageDetailsActivity for that village's id with request code
 * 3.
 */
package com.evvenor.app.ui.user.favfragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.village.VillageDetailsActivity;
import com.evvenor.app.utils.JsonArrayBaseAdapter;

public class FavVillageAdapter extends JsonArrayBaseAdapter {
	public FavVillageAdapter(BaseActivity activity) {
		super(activity);
	}

	@Override
	public View generateConvertView(final JSONObject object, final BaseActivity activity, int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
		VillageHolder villageHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are cached once in a new holder.
		if (convertView == null) {
			villageHolder = new VillageHolder();
			convertView = inflater.inflate(R.layout.village_item, parent, false);
			villageHolder.converSimpleDraweeView = (RoundedImageView) convertView.findViewById(R.id.village_item_cover);
			villageHolder.mTitleTextView = (TextView) convertView.findViewById(R.id.village_item_title);
			villageHolder.mAddrTextView = (TextView) convertView.findViewById(R.id.village_item_addr);
			villageHolder.mFansTextView = (TextView) convertView.findViewById(R.id.village_item_good);
			convertView.setTag(villageHolder);
		} else {
			villageHolder = (VillageHolder) convertView.getTag();
		}

		// 设置控件显示的内容
		activity.loadImg(object.getString("icon"), villageHolder.converSimpleDraweeView);
		villageHolder.mTitleTextView.setText(object.getString("secondName"));
		villageHolder.mAddrTextView.setText(object.getString("name"));
		// getIntValue gives 0 when clickNum is absent, so such a row shows a count of 0.
		villageHolder.mFansTextView.setText("人气  " + object.getIntValue("clickNum"));

		convertView.setClickable(true);
		// The listener is replaced on every bind, so a recycled row opens the village of its
		// current object, not the one it showed first.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开村子详情页面
				long id = object.getLongValue("id");
				Intent intent = new Intent(mActivity, VillageDetailsActivity.class);
				intent.putExtra("VILLAGE_ID", id);
				mActivity.startActivityForResult(intent, 3);
			}
		});
		return convertView;
	}

	class VillageHolder {
		RoundedImageView converSimpleDraweeView;
		TextView mTitleTextView, mAddrTextView, mFansTextView;
	}
}
