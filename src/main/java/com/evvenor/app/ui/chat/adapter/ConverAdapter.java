package com.evvenor.app.ui.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.chat.ChatTimeHelper;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表Adapter
 */
public class ConverAdapter extends BaseAdapter {

	private List<Rooms> mRooms;

	private LayoutInflater mInflater;

	private BaseActivity mContext;

	public ConverAdapter(BaseActivity context) {
		this(new ArrayList<Rooms>(), context);
	}

	public ConverAdapter(List<Rooms> data, BaseActivity context) {
		mRooms = data;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void addAll(List<Rooms> rooms) {
		mRooms.addAll(rooms);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		mRooms.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		mRooms.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Rooms getItem(int position) {
		return mRooms.get(position);
	}

	@Override
	public int getCount() {
		return mRooms.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConverHolder holder;
		if (convertView == null) {
			holder = new ConverHolder();
			convertView = mInflater.inflate(R.layout.message_item, null);

			holder.mAvatarImageView = (RoundedImageView) convertView
					.findViewById(R.id.img);
			holder.mTipImageView = (ImageView) convertView
					.findViewById(R.id.msg_tip_img);
            holder.ivServiceFlag = (ImageView) convertView
                    .findViewById(R.id.service_flag);
			holder.mUnReadTextView = (TextView) convertView
					.findViewById(R.id.un_read_number);
			holder.mNameTextView = (TextView) convertView
					.findViewById(R.id.name);
			holder.mContentTextView = (TextView) convertView
					.findViewById(R.id.msg_tv);
			holder.mDateTextView = (TextView) convertView
					.findViewById(R.id.msg_date_tv);
			convertView.setTag(holder);
		} else {
			holder = (ConverHolder) convertView.getTag();
		}

		Rooms converObj = getItem(position);
		if (converObj.getUnread_count() > 0) {
			holder.mUnReadTextView.setVisibility(View.VISIBLE);
			if (converObj.getMsg_tip_settings() == 0) {
				holder.mUnReadTextView.setText("" + converObj.getUnread_count());
			} else {// 消息免打扰
				holder.mUnReadTextView.setText("");
				LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) holder.mUnReadTextView
						.getLayoutParams();
				l.width = l.height = DensityUtils.dp2px(mContext, 8);
			}

		} else {
			holder.mUnReadTextView.setVisibility(View.GONE);
		}

		if (converObj.getMsg_tip_settings() == 0) {
			holder.mTipImageView.setVisibility(View.GONE);
		} else {
			holder.mTipImageView.setVisibility(View.VISIBLE);
		}

		holder.mNameTextView.setText(converObj.getTitle());

		String avatar = converObj.getIcon();
		mContext.loadImg(avatar, holder.mAvatarImageView);

		if (!TextUtils.isEmpty(converObj.getContent())) {

			holder.mContentTextView.setText(converObj.getContent());
			holder.mContentTextView.setVisibility(View.VISIBLE);
		} else {
			holder.mContentTextView.setVisibility(View.INVISIBLE);
		}
		holder.mDateTextView.setText(ChatTimeHelper
				.millisecs2DateString(converObj.getUpdatetime()));
		if(!converObj.isServiceFlag() || converObj.getType() != 1){
            holder.ivServiceFlag.setVisibility(View.GONE);
		} else {
            holder.ivServiceFlag.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static class ConverHolder {
		RoundedImageView mAvatarImageView;
		ImageView mTipImageView;
        ImageView ivServiceFlag;
		TextView mUnReadTextView;
		TextView mNameTextView;
		TextView mContentTextView;
		TextView mDateTextView;

	}

}
