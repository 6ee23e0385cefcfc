/*
 * Renders each RoomUser as a grid cell with an avatar, a title and a delete button, inflating a
 * new view on every call.
 */
package com.evvenor.app.ui.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.utils.photo.ImageHelper;

public class UserChatAdapter extends BaseAdapter_<RoomUser> {

	public UserChatAdapter(BaseActivity ac) {
		super(ac);
	}

	@Override
	public View generateConvertView(int position, View convertView,
			ViewGroup parent, LayoutInflater inflater, BaseActivity activity) {
		View v = inflater.inflate(
				R.layout.item_grid_image, null);
		ImageView img = (ImageView) v.findViewById(R.id.image);
		ImageView btnDelete = (ImageView) v.findViewById(R.id.action_delete);
		TextView tvName = (TextView) v.findViewById(R.id.text_name);
		
		final RoomUser item = getItem(position);
		// Icons starting with "drawable" go through loadImg; all others, including a null icon, go
		// through loadImgR.
		if (item.getIcon() != null && item.getIcon().startsWith("drawable"))
			ImageHelper.getInstance().loadImg(item.getIcon(), img);
		else
			ImageHelper.getInstance().loadImgR(item.getIcon(), img);
		tvName.setText(item.getTitle());
		// The delete button appears only when the user is marked for deletion and has a non-empty
		// userid.
		if (item.isDel() && !TextUtils.isEmpty(item.getUserid())){
			btnDelete.setVisibility(View.VISIBLE);
		}else{
			btnDelete.setVisibility(View.GONE);
		}
		return v;
	}
}
