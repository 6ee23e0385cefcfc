/*
 * Shows the signed-in user's conversation list from local storage and sends each tap to the
 * matching screen. The adapter is built in onCreate. refreshConverData fills it on a background
 * task once the view exists, and fills it again whenever the CONV_LIST event arrives. A tap
 * records its row in mCurrentPosition and opens either a system message page or a chat; the chat's
 * result then clears that row's unread count. A long press offers a menu whose actions update or
 * delete the room's stored data and then change the adapter directly.
 */
package com.evvenor.app.ui.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.activity.CreateAActivity;
import com.evvenor.app.ui.chat.ChatActivity;
import com.evvenor.app.ui.chat.LencloudMsgHelper;
import com.evvenor.app.ui.chat.SelectUserActivity;
import com.evvenor.app.ui.chat.adapter.ConverAdapter;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.decode.CaptureActivity;
import com.evvenor.app.ui.msg.MsgConfirmActivity;
import com.evvenor.app.ui.msg.MsgQuestionReceiverActivity;
import com.evvenor.app.ui.msg.MsgRecommendActivity;
import com.evvenor.app.ui.msg.MsgReplyReceiverActivity;
import com.evvenor.app.ui.msg.MsgSysActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.MenuDialog.OnMenuItemClickListener;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.List;

public class MessageFragment extends BaseFragment {
	/**
	 * Event key whose handler reloads the whole list from storage, so other code can post it to
	 * ask for a refresh.
	 */
	public static final String ACTION_CONV_LIST = "CONV_LIST";
	ConverAdapter mConverAdapter;
	private ListView mListView;
	/**
	 * Row last tapped, read back in onActivityResult to clear its unread badge; nothing resets it
	 * when the list reloads.
	 */
	int mCurrentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onViewCreated, so the adapter already exists when the list view and
		// the event handlers use it.
		mConverAdapter = new ConverAdapter(mActivity);
	}

	@Override
	protected View addContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.aty_main_talk_body, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.mtb_listView);
		mListView.setDividerHeight(0);
		mListView.setDivider(null);
		mListView.setAdapter(mConverAdapter);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击
				mCurrentPosition = position;
				Rooms m = (Rooms) mConverAdapter.getItem(position);
				openChatActivity(m);
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// 长按
				final Rooms item = mConverAdapter.getItem(position);
				JSONArray arrays = new JSONArray();
				// Only rooms with unread messages get the unread_chat entry, so the menu has three
				// entries here and two otherwise.
				if (item.getUnread_count() > 0) {
					// 是否有未读信息
					arrays.addAll(JSONArray
							.parseArray("[{'text':'消息免打扰','action':'sheild_chat'},{'text':'标记为已读','action':'unread_chat'},{'text':'删除聊天','action':'del_chat'}]"));
				} else {
					arrays.addAll(JSONArray.parseArray("[{'text':'消息免打扰','action':'sheild_chat'},{'text':'删除聊天','action':'del_chat'}]"));
				}
				DialogHelper.showMenuDialog(mActivity, arrays, new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(JSONObject o, int index, View v) {
						if ("sheild_chat".equals(o.getString("action"))) {
							// 消息免打扰
							ContentValues values = new ContentValues();
							// Stores 1 in msg_tip_settings for this room and user through ConvDao,
							// and the list is then redrawn.
							values.put("msg_tip_settings", 1);
							ConvDao.updateMsgShield(values, item.getConvId(), Globals.getUserId(mActivity));
							mConverAdapter.notifyDataSetChanged();
						} else if ("unread_chat".equals(o.getString("action"))) {
							// 标记为已读
							ConvDao.resetMsgCount(item.getConvId(), Globals.getUserId(mActivity));
							// The stored count is reset first, then the same item object held by
							// the adapter is zeroed, so the redraw shows the change without a
							// reload.
							item.setUnread_count(0);
							mConverAdapter.notifyDataSetChanged();
						} else if ("del_chat".equals(o.getString("action"))) {
							// 删除聊天
							if (DbHelper.get().delete("rooms",
									"convId=?", new Object[] { item.getConvId() }) > 0) {
								// 删除消息
								DbHelper.get().delete("msgs", "convid=?",
										new Object[] { item.getConvId() });
								// Reached only when deleting from rooms removed at least one row;
								// the room's messages are removed before the toast and its user
								// rows after it.
								mActivity.showToast("删除成功");
								// 删除用户
								DbHelper.get().delete("roomusers", "roomid=?",
										new Object[] { item.getConvId() });
								// 更新未读消息数
								SysEventHelper.postAll("UN_READ", new SysEvent());
								// After UN_READ is posted so listeners can recount unread
								// messages, any notification for this conversation is cancelled.
								LencloudMsgHelper.cancelNotify(item.getConvId());
								// Removes the row by the position captured when the long press
								// happened, without reloading from the database.
								mConverAdapter.remove(position);
							}
						}
					}
				});
				// Returning true consumes the long press, so the item click listener does not also
				// open the chat.
				return true;
			}
		});

		// The first load is asynchronous, so the list fills after this method returns and after
		// the handlers below are registered.
		refreshConverData();
		regEvent();
	}

	/**
	 * Binds event keys to this fragment's activity. CONV_LIST reloads the list. create,
	 * create_act, decode and friends open other screens. clear_chat_list empties the adapter
	 * without touching stored data. Only the CONV_LIST handler returns true.
	 */
	private void regEvent() {
		SysEventHelper.setHandler(mActivity, ACTION_CONV_LIST, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				refreshConverData();
				return true;
			}
		});
		SysEventHelper.setHandler(mActivity, "NETWORK_STATUS_OK", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, "create", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {

				ViewHelper.openPage(mActivity, SelectUserActivity.class);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, "create_act", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {

				ViewHelper.openPage(mActivity, CreateAActivity.class);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, "decode", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {

				ViewHelper.openPage(mActivity, CaptureActivity.class);
				return false;
			}
		});
		SysEventHelper.setHandler(mActivity, "clear_chat_list", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {

				mConverAdapter.clear();
				return false;
			}
		});

		SysEventHelper.setHandler(mActivity, "friends", new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				// Opens RelationActivity with PARAMS_RELATION set to "1", which that activity uses
				// to pick its first tab; the result handler does nothing.
				ViewHelper.openPageInLogin(mActivity, RelationActivity.class, 1, RelationActivity.PARAMS_RELATION,
						"1", new ActivityResultHandler() {
							@Override
							public void execute(Context context, int requestCode, int resultCode, Intent data) {

							}
						});
				return false;
			}
		});

	}

	/**
	 * Loads the current user's rooms from ConvDao off the main thread and swaps them into the
	 * adapter on the main thread. If the query throws, the error is logged, null comes back and
	 * the existing rows stay; an empty list still clears the adapter.
	 */
	public void refreshConverData() {
		new AsyncTask<Void, Void, List<Rooms>>() {
			@Override
			protected List<Rooms> doInBackground(Void... params) {
				List<Rooms> tmp = null;
				try {
					tmp = ConvDao.getRoomList(Globals.getUserId(mActivity), true);
				} catch (Exception e) {
					Globals.log(e);
				}
				return tmp;
			}

			@Override
			protected void onPostExecute(List<Rooms> result) {
				super.onPostExecute(result);
				if (result != null) {
					mConverAdapter.clear();
					mConverAdapter.addAll(result);
				}
			}
		}.execute();
	}

	/**
	 * Picks the screen from the room type. Types -1 through -5 each open a fixed message page, and
	 * any other type opens ChatActivity carrying the room itself. A null room does nothing.
	 */
	final void openChatActivity(Rooms rooms) {
		if (rooms != null) {
			switch (rooms.getType()) {
			case -1:
				// 系统消息
				ViewHelper.openPage(mActivity, MsgSysActivity.class);
				break;
			case -2:
				// 求推荐
				ViewHelper.openPage(mActivity, MsgRecommendActivity.class);
				break;
			case -3:
				// 求确认
				ViewHelper.openPage(mActivity, MsgConfirmActivity.class);
				break;
			case -4:
				// 收到的回复
				ViewHelper.openPage(mActivity, MsgReplyReceiverActivity.class);
				break;
			case -5:
				// 收到的提问
				ViewHelper.openPage(mActivity, MsgQuestionReceiverActivity.class);
				break;
			default:
				// 聊天
				Intent intent = new Intent(mActivity, ChatActivity.class);
				intent.putExtra("CONVER_", rooms);
				// The timestamp is read from the activity's local data under the conversation id
				// and is 0 when none was stored; the cast requires mActivity to be a BaseActivity.
				intent.putExtra("MSG_TIMESTAMP", ((BaseActivity) mActivity).mLocalData.getLong(
						rooms.getConvId(), 0l));
				// Request code 16 is matched in onActivityResult; only ordinary chats are started
				// for a result, so only they clear an unread count on return.
				startActivityForResult(intent, 16);
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any return from the chat zeroes the count of the row
		// at mCurrentPosition; any exception is printed and leaves the list unchanged.
		if (requestCode == 16) {
			try {
				mConverAdapter.getItem(mCurrentPosition).setUnread_count(0);
				mConverAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View addTitleBar() {
		// The action keys friends and create match handlers registered in regEvent.
		return ViewHelper
				.createHeaderBar(
						mActivity,
						new Action[] { new Action("friends", "通讯录") },
						"我的消息",
						new Action[] { new Action("create", R.drawable.bz_pic_system_plus) }, false);
	}
}
