/*
 * Shows and edits the settings of one group conversation, starting from the Rooms object passed as
 * the "data" extra. It asks the server for the group's settings, writes the returned icon into the
 * local rooms table, then builds the views and fills the member grid from the reply. Add and
 * remove tiles are appended only for groups with no activityId, and the remove tile only when
 * mgrFlag is true. Grid taps open a profile, start member selection, switch delete mode on or off,
 * or remove a member on the server and then locally. finish() returns mResultCode and the shown
 * title to the caller.
 */
package com.evvenor.app.ui.chat;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.chat.adapter.UserChatAdapter;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.RoomUserDao;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.decode.DecodeActivity;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

import android.content.Context;

import java.util.List;

public class MultiChatSettingsActivity extends BaseHeadActivity implements
		View.OnClickListener {
	private ToggleButton mMsgToggleButton;
	private ShowGridView mShowGridView;
	public static final int REQUEST_MODIFY_CODE = 1;
	UserChatAdapter mUserChatAdapter;
	Rooms mItem;
	TextView mTitleTextView;
	/**
	 * Result code returned in finish(): stays 19 by default, becomes 18 after chat history is
	 * deleted and RESULT_OK after leaving the group.
	 */
	int mResultCode=19;
	/**
	 * QR code address from the settings reply; it stays null until that reply arrives, so a QR tap
	 * before then does nothing.
	 */
	String mDecodeUrl;
	@Override
	public Object getTitleBar() {
		return "群聊设置";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addToContentView(R.layout.multi_chat_settings);
		// mItem must be present, since queryUserState reads its convId straight away.
		mItem=(Rooms) getIntent().getSerializableExtra("data");
		queryUserState();
	}

	private void queryUserState() {
		mRequestTask.invoke("ConvAction.findGroupConvSetting",
				mItem.getConvId(), new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						// With no data nothing is built: no adapter, no listeners, and
						// mTitleTextView stays null, so finish() sets no result.
						if (taskData.getData() != null) {
							JSONObject jsonObject = (JSONObject) taskData.getData();
							//二维码地址
							mDecodeUrl=jsonObject.getString("qr_url");
							Long activityId = jsonObject.getLong("activityId");
							String icon = jsonObject.getString("icon");
							//修改头像
							ContentValues values = new ContentValues();
							values.put("icon", icon);
							DbHelper.get().getWritableDatabase()
									.update("rooms", values, "convId=?",new String[] {mItem.getConvId()});
							// buildComponent must run before the member loop because it creates
							// mUserChatAdapter, which the loop and addItem/delItem add to.
							buildComponent(activityId,jsonObject.getString("name"));

							JSONArray members = jsonObject
									.getJSONArray("members");
							for (int i = 0; i < members.size(); i++) {
								JSONObject memberItem = members
										.getJSONObject(i);
								RoomUser user = new RoomUser();
								user.setIcon(memberItem.getString("icon"));
								user.setUserid(memberItem.getString("id"));
								user.setTitle(memberItem.getString("name"));
								mUserChatAdapter.add(user);
							}

							// A non-null activityId marks a group tied to an activity, which gets
							// no add tile; the tile goes after the members so it shows last.
							if (activityId == null) {
								addItem();
							}

							// The remove tile follows the add tile and needs both no activityId
							// and a true mgrFlag.
							if (activityId == null
									&& jsonObject.getBooleanValue("mgrFlag")) {
								//只有管理员才能移除成员
								delItem();
							}
						}
					}
				});
	}

	/**
	 * Wires every view and click listener, shows or hides controls depending on activityId, and
	 * sets the grid's click rules. Called once from the settings reply, before any grid items
	 * exist.
	 */
	final void buildComponent(Long activityId,String name){
		mUserChatAdapter = new UserChatAdapter(mActivity);
		mShowGridView = (ShowGridView) findViewById(R.id.inter_actiondynamic_gridview);
		mShowGridView.setNumColumns(4);
		mShowGridView.setAdapter(mUserChatAdapter);
		findViewById(R.id.msg_tip_settings_container).setOnClickListener(this);
		findViewById(R.id.msg_tip_settings_button).setOnClickListener(this);
		findViewById(R.id.title_container).setOnClickListener(this);
		findViewById(R.id.del_record_container).setOnClickListener(this);
		findViewById(R.id.btn_users_detail_owner).setOnClickListener(this);
		mMsgToggleButton=(ToggleButton) findViewById(R.id.msg_tip_settings_button);
		mTitleTextView=(TextView) findViewById(R.id.title_name);
		String title = mItem.getTitle();
		// Titles over 8 characters are cut: a 10-character title shows its first 8 characters plus
		// "...", 11 in all; 8 or fewer are shown whole.
		if (!TextUtils.isEmpty(title)&&title.length()>8) {
			title=title.substring(0, 8)+"...";
		}
		mTitleTextView.setText(title);
		findViewById(R.id.qr_decode).setOnClickListener(this);

		// Activity-bound groups hide leaving, QR and renaming, and show the owner button tagged
		// with activityId, which onClick reads back as a Long.
		if (activityId!=null) {
			findViewById(R.id.group_quit_button).setVisibility(View.GONE);
			findViewById(R.id.qr_decode).setVisibility(View.GONE);
			findViewById(R.id.del_record_separator).setVisibility(View.GONE);
			findViewById(R.id.title_container).setVisibility(View.GONE);
			findViewById(R.id.btn_users_detail_owner).setOnClickListener(this);
			findViewById(R.id.btn_users_detail_owner).setTag(activityId);
			findViewById(R.id.btn_users_detail_owner).setVisibility(View.VISIBLE);

		}else {
			findViewById(R.id.group_quit_button).setVisibility(View.VISIBLE);
			findViewById(R.id.group_quit_button).setOnClickListener(this);
			findViewById(R.id.del_record_separator).setVisibility(View.VISIBLE);
			findViewById(R.id.qr_decode).setVisibility(View.VISIBLE);
			findViewById(R.id.title_container).setVisibility(View.VISIBLE);
		}
		if (!Globals.isNull(name)) {
			TextView groupNameCallView=(TextView) findViewById(R.id.group_name_call);
			String groupName = name;
			if (!TextUtils.isEmpty(groupName)&&groupName.length()>8) {
				groupName=groupName.substring(0, 8)+"...";
			}
			groupNameCallView.setText(groupName);
		}

		mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				final RoomUser item = (RoomUser) mUserChatAdapter.getItem(position);
				// Delete mode is active when the tapped item's isDel flag is set; every item,
				// tiles included, shares that flag.
				if (item.isDel()) {

					// Tapping the remove tile again clears the flag on every item, leaving delete
					// mode.
					if (item.getType() == 2) {
						List<RoomUser> data = mUserChatAdapter.getData();
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setDel(false);
						}
						mUserChatAdapter.notifyDataSetChanged();
						return;
					}

					// The add tile has no userid, so only real members reach the server call.
					if (!TextUtils.isEmpty(item.getUserid())) {
						JSONObject json=new JSONObject();
						final String convId=mItem.getConvId();
						json.put("convId", convId);
						json.put("toMid", item.getUserid());
						mRequestTask.invoke("ConvAction.teamConvRemoveMember",
								json, new RequestListener() {
									@Override
									public void execute(TaskData taskData) {
										// position and item are captured at tap time; the member
										// leaves the adapter and local table, the stored member
										// count drops by one, and CONV_LIST listeners are told to
										// refresh.
										mUserChatAdapter.remove(position);
										RoomUserDao.removeUser(convId,
												item.getUserid(),
												Globals.getUserId(mActivity));
										showToast("移除成功。");
										ConvDao.updateConvUserTotal(
												convId,
												-1);
										SysEventHelper.postAll(
												"CONV_LIST",
												new SysEvent());
									}
								});
					}

				} else {
					// Request code 20 is handled in onActivityResult, which closes this page when
					// selection returns RESULT_OK.
					if (item.getType() == 1) {// 添加
						Intent intent=new Intent(mActivity,SelectUserActivity.class);
						intent.putExtra("action_chat", "join");
						intent.putExtra("CONVID", mItem.getConvId());
						MultiChatSettingsActivity.this.startActivityForResult(intent, 20);
					} else if (item.getType() == 2) {// 删除
						// Entering delete mode sets isDel on every item so the adapter can redraw
						// them for removal.
						List<RoomUser> data = mUserChatAdapter.getData();
						for (int i = 0; i < data.size(); i++) {
							data.get(i).setDel(true);
						}

						mUserChatAdapter.notifyDataSetChanged();
					} else {
						try {
							// A userid that is not a number throws NumberFormatException, which is
							// logged and the tap ignored.
							ViewHelper.startHomeActivity(mActivity,Long.valueOf(item.getUserid()));
						} catch (Exception e) {
							Globals.log(e);
						}
					}
				}
			}
		});

		// Stored value 0 shows the toggle off; any other value shows it on.
		if (mItem.getMsg_tip_settings() == 0) {
			mMsgToggleButton.setChecked(false);
		} else {
			mMsgToggleButton.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.msg_tip_settings_container:
			case R.id.msg_tip_settings_button:
				// Container and button share this case; the toggle's checked state is saved as 1
				// or 0 in mItem and in the local conversation row for the current user.
				int msg_tip_settings = 1;
				if (!mMsgToggleButton.isChecked()) {
					msg_tip_settings = 0;
				}
				ContentValues values = new ContentValues();
				values.put("msg_tip_settings", msg_tip_settings);
				mItem.setMsg_tip_settings(msg_tip_settings);
				ConvDao.updateMsgShield(values,
						mItem.getConvId(),
						Globals.getUserId(mActivity));
				break;
			case R.id.del_record_container:
				DialogHelper.showTipDialog(mActivity,"确认删除聊天记录？","确定",new DialogOkCallback() {
					@Override
					public void execute() {
						// Runs only after the user confirms, removing every local message of this
						// conversation.
						DbHelper.get().delete("msgs", "convid=?",
								new Object[] { mItem.getConvId() });
						showToast("删除成功！");
						mResultCode=18;
					}
				});
				break;

			case R.id.qr_decode:
				// Does nothing until the settings reply has supplied a QR address.
				if (!TextUtils.isEmpty(mDecodeUrl)) {
					Intent intent = new Intent(mActivity, DecodeActivity.class);
					intent.putExtra("decode_url", mDecodeUrl);
					intent.putExtra("decode_title", "扫描群聊二维码");
					startActivity(intent);
				}
				break;

			case R.id.title_container:
				// The rename page returns the new title, which is cut to 8 characters plus "..."
				// the same way as in buildComponent.
				ViewHelper.openPage(mActivity, ModifyMutilChatActivity.class, MultiChatSettingsActivity.REQUEST_MODIFY_CODE,"data",mItem,new ActivityResultHandler(){

					@Override
					public void execute(Context context, int requestCode,
										int resultCode, Intent data) {
						if (data!=null) {
							String title = data.getStringExtra("title");
							if (!TextUtils.isEmpty(title)&&title.length()>8) {
								title=title.substring(0, 8)+"...";
							}
							mTitleTextView.setText(title);
						}
					}
				});
				break;
			case R.id.btn_users_detail_owner:
				ActivityService.openDetailPage(mActivity,(Long) v.getTag(),false);
				break;
			case R.id.group_quit_button:
				DialogHelper.showTipDialog(mActivity, "你确定要退出群聊吗？", "确定", new DialogOkCallback() {
					@Override
					public void execute() {
						// Leaving runs only after confirmation; on the server's reply the local
						// room row goes by id, the conversation list refreshes and the page closes
						// with RESULT_OK.
						mRequestTask.invoke("ConvAction.teamConvCancel",
								mItem.getConvId(), new RequestListener() {
									@Override
									public void execute(TaskData taskData) {
										DbHelper.get().delete("rooms", "id=?",
												new Object[]{mItem.getId()});
										SysEventHelper.postAll("CONV_LIST", new SysEvent());
										mResultCode = RESULT_OK;
										showToast("退出成功");
										finish();
									}
								});
					}
				});
				break;
		}
	}

	final void addItem() {
		RoomUser e = new RoomUser();
		e.setType(1);
		e.setIcon("drawable://" + R.drawable.add_user);
		mUserChatAdapter.add(e);
	}

	/**
	 * Remove tile: type 2, which the grid click handler uses to enter and leave delete mode.
	 */
	final void delItem() {
		RoomUser rm = new RoomUser();
		rm.setType(2);
		rm.setIcon("drawable://" + R.drawable.del_user);
		mUserChatAdapter.add(rm);
	}

	@Override
	public void finish() {
		// The result is set only once views exist, carrying the title as currently displayed, even
		// if unchanged.
		if (mTitleTextView!=null) {
			Intent intent=new Intent();
			intent.putExtra("title", mTitleTextView.getText());
			setResult(mResultCode, intent);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the child's result code on; on request 20 with RESULT_OK, finish() then replaces
		// it with mResultCode once the views were built.
		setResult(resultCode);
		if (requestCode==20&&resultCode==RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
