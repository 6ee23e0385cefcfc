/*
 * Shows and edits the settings of a one-to-one conversation, passed in as a Rooms extra. onCreate
 * wires the views, then queryUserState finds the other member in the local room-user table and
 * asks the server for that member's profile, friend flag and block flag, which fill the grid, the
 * add button and the shield toggle. Later clicks add the member as a friend, block or unblock
 * them, clear local history, or store the message tip flag locally. Every request reads the member
 * id found in queryUserState. Result codes 18 and 19 tell the caller that history was cleared or a
 * user was picked.
 */
package com.evvenor.app.ui.chat;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.chat.adapter.UserChatAdapter;
import com.evvenor.app.ui.chat.dao.BlackUserDao;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.RoomUserDao;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.List;

public class SingleChatSettingsActivity extends BaseHeadActivity implements
		View.OnClickListener {

	public static final String PARAMS_CHAT_SETTINGS = "CHAT_SETTINGS";
	public static final String PARAMS_CHAT_SHIELD = "CHAT_SHIELD";

	Rooms mItem;

	MyToggleButton mToggleButton;
	UserChatAdapter mUserChatAdapter;
	Button mAddButton;
	/**
	 * Null until queryUserState finds a room user other than the conversation's own user; sent as
	 * "memberId" in the server calls.
	 */
	String mMemberID;
	RoomUser mRoomUser;

	private MyToggleButton mMsgToggleButton;
	private ShowGridView mShowGridView;

	@Override
	public Object getTitleBar() {
		return "聊天设置";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToContentView(R.layout.act_chat_singlesettings);

		// buildComponent dereferences mItem at once, so the caller must put a Rooms under "data".
		mItem = (Rooms) this.getIntent().getSerializableExtra("data");

		buildComponent();
	}

	private void buildComponent() {
		findViewById(R.id.btn_clear).setOnClickListener(this);
		findViewById(R.id.btn_msg_settings).setOnClickListener(this);
		mToggleButton = (MyToggleButton) findViewById(R.id.btn_shield);
		mToggleButton.setOnClickListener(this);
		mAddButton = (Button) findViewById(R.id.btn_add_friend);
		mAddButton.setOnClickListener(this);
		mMsgToggleButton = (MyToggleButton) findViewById(R.id.btn_msg_settings_toggle);
		mMsgToggleButton.setOnClickListener(this);
		// Only 0 leaves the toggle unchecked; any other stored value shows it checked.
		if (mItem.getMsg_tip_settings() == 0) {
			mMsgToggleButton.setChecked(false);
		} else {
			mMsgToggleButton.setChecked(true);
		}

		mUserChatAdapter = new UserChatAdapter(mActivity);
		mShowGridView = (ShowGridView) findViewById(R.id.gv_loadimgs);
		mShowGridView.setNumColumns(4);
		mShowGridView.setAdapter(mUserChatAdapter);
		mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RoomUser item = (RoomUser) mUserChatAdapter.getItem(position);
				// A tile with an empty user id is the add tile appended by addItem. It opens
				// SelectUserActivity with request code 18 and the current member id, and any
				// result closes this screen with result 19.
				if (TextUtils.isEmpty(item.getUserid())) {
					ViewHelper.openPage(mActivity, SelectUserActivity.class,
							18, "data", mMemberID,
							new ActivityResultHandler() {
								@Override
								public void execute(Context context,
										int requestCode, int resultCode,
										Intent data) {
									SingleChatSettingsActivity.this
											.setResult(19);
									SingleChatSettingsActivity.this.finish();
								}
							});
				} else {
					ViewHelper.startHomeActivity(mActivity,
							Long.valueOf(item.getUserid()));
				}
			}
		});

		queryUserState();
	}

	/**
	 * Picks the peer from local data first, then fills the UI from the server reply
	 * asynchronously.
	 */
	private void queryUserState() {
		JSONObject params = new JSONObject();
		params.put("convId", mItem.getConvId());

		List<RoomUser> roomUsers = RoomUserDao.findAllRoomUser(
				mItem.getConvId(), Globals.getUserId(mActivity));
		if (roomUsers != null && !roomUsers.isEmpty()) {
			for (int i = 0; i < roomUsers.size(); i++) {
				// Takes the first room user whose id differs from mItem's user id; with users "5"
				// and "9" and mItem user "5", the peer is "9".
				if (!(mItem.getUserId()).equals(roomUsers.get(i).getUserid())) {
					mRoomUser = roomUsers.get(i);
					mMemberID = mRoomUser.getUserid();
					break;
				}
			}
		}

		params.put("memberId", mMemberID);
		mRequestTask.invoke("ConvAction.findPrivateConvSetting", params,
				new RequestListener() {
					@Override
					public void execute(TaskData data) {
						if (data.getData() != null) {
							JSONObject item = (JSONObject) data.getData();
							RoomUser user = new RoomUser();
							user.setIcon(item.getString("icon"));
							// The numeric "mid" becomes a string, so the click handler sees a
							// non-empty id and opens that member's home page.
							user.setUserid(item.getIntValue("mid") + "");
							user.setTitle(item.getString("name"));
							mUserChatAdapter.add(user);
							// Adding the add tile after the member keeps it last in the grid.
							addItem();

							// A friend needs no add button, and blackFlag restores the shield
							// toggle to the server's block state.
							if (item.getBooleanValue("friendFlag")) {
								mAddButton.setVisibility(View.GONE);
							} else {
								mAddButton.setVisibility(View.VISIBLE);
							}
							boolean value = item.getBooleanValue("blackFlag");
							mToggleButton.setChecked(value);
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_friend:
			addFriend();
			break;
		case R.id.btn_shield:
			shieldFriend();
			break;
		case R.id.btn_clear:
			DialogHelper.showTipDialog(mActivity, "确认删除聊天记录？", "确定",
					new DialogOkCallback() {
						@Override
						public void execute() {
							// Only this user's copy of the conversation's messages is removed. The
							// conversation's last message is then reset to empty with the current
							// time, and result 18 lets the caller refresh.
							DbHelper.get().delete(
									"msgs",
									"convid=? and ownerid=?",
									new Object[] {
											mItem.getConvId(),
											Globals.getUserId(mActivity) });
							ConvDao.updateLastMsgForConv(mItem.getConvId(), "",
									System.currentTimeMillis(),
									Globals.getUserId(mActivity));
							showToast("删除成功。");
							SingleChatSettingsActivity.this.setResult(18);
						}
					});
			break;
		case R.id.btn_msg_settings_toggle:
		case R.id.btn_msg_settings:
			// The toggle and its row share this handler. The toggle's checked state becomes 1 or
			// 0, kept both on mItem and in the local conversation row.
			int msg_tip_settings = 0;
			if (mMsgToggleButton.isChecked()) {
				msg_tip_settings = 1;
			}
			mItem.setMsg_tip_settings(msg_tip_settings);

			ContentValues cv = new ContentValues();
			cv.put("msg_tip_settings", msg_tip_settings);
			ConvDao.updateMsgShield(cv, mItem.getConvId(),
					Globals.getUserId(mActivity));
			showToast("设置成功。");
			break;
		}
	}

	private void shieldFriend() {
		// The toggle state at click time picks the action. Checked blocks on the server and saves
		// a local blackusers row. Unchecked lifts the block and deletes that row.
		if (mToggleButton.isChecked()) {
			JSONObject params = new JSONObject();
			params.put("memberId", mMemberID);
			mRequestTask.invoke("MemberAction.disableFriend", params,
					new RequestListener() {
						@Override
						public void execute(TaskData data) {
							if (data.getData() != null) {
								mToggleButton.setChecked(true);

								JSONObject jobj = new JSONObject();
								jobj.put("blackid", mMemberID);
								jobj.put("userid",
										Globals.getUserId(mActivity));
								jobj.put("icon", mRoomUser.getIcon());
								jobj.put("title", mRoomUser.getTitle());
								DbHelper.get().saveOrUpdate("blackusers",
										jobj);

								showToast("已屏蔽。");
							}
						}
					});
		} else {
			// Here the bare member id is passed as the request params instead of a JSON object.
			mRequestTask.invoke("MemberAction.recoveDisableFriend", mMemberID,
					new RequestListener() {
						@Override
						public void execute(TaskData data) {
							if (data.getData() != null) {
								DbHelper.get().delete(
										"blackusers",
										"blackid=?",
										new String[] { mMemberID });
								showToast("屏蔽已解除。");
								mToggleButton.setChecked(false);
							}
						}
					});
		}

		// Sent after either request is issued. It reloads the full blacklist without a progress
		// indicator and stores each entry for the current user through BlackUserDao.
		mRequestTask.invoke("MemberAction.findAllMemberBlackList", null,
				new RequestListener() {
					@Override
					public void execute(TaskData data) {
						if (data.getData() != null) {
							JSONArray array = (JSONArray) data.getData();
							long user_id = Globals.getUserId(mActivity);
							for (int i = 0; i < array.size(); i++) {
								BlackUserDao.addBlack(user_id,
										array.getJSONObject(i));
							}
						}
					}
				}, new InvokeConfig().setShowProcessFlag(false));
	}

	private void addFriend() {
		JSONObject params = new JSONObject();
		params.put("memberId", mMemberID);
		params.put("remark", "+");
		mRequestTask.invoke("MemberAction.addFriend", params,
				new RequestListener() {
					@Override
					public void execute(TaskData data) {
						if (data.getData() == null) {
							mAddButton.setVisibility(View.GONE);
							showToast("添加成功");
						}
					}
				});
	}

	// Appends the "add user" tile (no user id) to the grid
	final void addItem() {
		RoomUser user = new RoomUser();
		user.setIcon("drawable://" + R.drawable.btn_addfrd);
		mUserChatAdapter.add(user);
	}
}
