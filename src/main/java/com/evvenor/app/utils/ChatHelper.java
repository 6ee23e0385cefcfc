/*
 * Chat conversation helpers that call the server's conversation actions and copy the returned
 * conversation into the local rooms and roomusers tables. Single and group creation both end in
 * extraChatData, which saves through saveChatData and then opens ChatActivity with the room read
 * back from the local store. joinUser saves, broadcasts a CONV_LIST event and closes the screen.
 * getPath is a separate helper that resolves an image Uri to a file path.
 */
package com.evvenor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.chat.ChatActivity;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.RoomUserDao;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 聊天会话
 */
public class ChatHelper {

	/**
	 * 与某个会员单聊：查找或创建私聊会话后打开聊天页面
	 */
	public static void createSingleConver(final BaseActivity activity, long memberId) {
		JSONObject params = new JSONObject();
		params.put("toMid", memberId);
		activity.mRequestTask.invoke("ConvAction.findOrCreatePriConv", params, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null)
					extraChatData(activity, taskData.getData());
			}
		});
	}

	/**
	 * 保存服务端返回的会话及成员到本地数据库，然后打开聊天页面
	 *
	 * @param data 会话：convid、name、icon、type、users(mid、name、icon、serviceFlag)
	 */
	public static void extraChatData(BaseActivity activity, Object data) {
		// Saving comes first, so the room lookup below reads the conversation just written,
		// including one that was new.
		String convId = saveChatData(activity, data);
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("CONVER_", ConvDao.getRoomsByConvId(convId, Globals.getUserId(activity)));
		activity.startActivity(intent);
	}

	/**
	 * 拉好友加入群聊：服务端返回加入后的会话，保存到本地后回到群设置页面
	 */
	public static void joinUser(final BaseActivity activity, String convId, String[] userIds) {
		JSONObject params = new JSONObject();
		params.put("convId", convId);
		// Member ids are sent as one comma-joined string, so {"5","9"} becomes "5,9".
		params.put("toMids", TextUtils.join(",", userIds));
		activity.mRequestTask.invoke("ConvAction.teamConvAddMember", params, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null)
					saveChatData(activity, taskData.getData());
				// The list event and the finish with RESULT_OK happen even when the response is
				// null.
				SysEventHelper.postAll("CONV_LIST", new SysEvent());
				ViewHelper.finish(activity, Activity.RESULT_OK, null, null);
			}
		});
	}

	/**
	 * 与选中的好友建群聊：服务端创建群会话后打开聊天页面
	 */
	public static void createMutilConver(final BaseActivity activity, String[] userIds) {
		JSONObject params = new JSONObject();
		params.put("toMids", TextUtils.join(",", userIds));
		activity.mRequestTask.invoke("ConvAction.createTeamConv", params, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null) {
					extraChatData(activity, taskData.getData());
					// The current screen closes only after the chat page has been started.
					activity.finish();
				}
			}
		});
	}

	/**
	 * 选中图片的Uri对应的文件路径：file://直接取路径，content://查询其数据列
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		// Other schemes are queried for the single DATA column; a null cursor or no rows yields
		// null, and the cursor is closed before returning.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null)
			return null;
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	/**
	 * 保存服务端返回的会话及成员到本地数据库
	 *
	 * @return 会话id
	 */
	private static String saveChatData(BaseActivity activity, Object data) {
		// Accepts a parsed object or anything whose toString is JSON text.
		JSONObject conv = data instanceof JSONObject ? (JSONObject) data : JSON.parseObject(data.toString());
		String convId = conv.getString("convid");
		long ownerId = Globals.getUserId(activity);
		long time = System.currentTimeMillis();
		JSONArray users = conv.getJSONArray("users");
		int total = users == null ? 0 : users.size();
		for (int i = 0; i < total; i++) {
			JSONObject userjson = users.getJSONObject(i);
			long memberId = userjson.getLongValue("mid");
			JSONObject values = new JSONObject();
			values.put("icon", userjson.getString("icon"));
			values.put("title", userjson.getString("name"));
			values.put("userid", memberId);
			// The boolean serviceFlag is stored as 1 or 0, with a missing flag counting as 0.
			values.put("service_flag", userjson.getBooleanValue("serviceFlag") ? 1 : 0);
			// Members already stored for this conversation and owner get their row id added; new
			// ones get convid, ownerid and createtime instead, so creation data is written only
			// once.
			RoomUser user = RoomUserDao.getRoomUser(convId, memberId, ownerId);
			if (user != null) {
				values.put("id", user.getId());
			} else {
				values.put("convid", convId);
				values.put("ownerid", ownerId);
				values.put("createtime", time);
			}
			DbHelper.get().saveOrUpdate("roomusers", values);
		}

		JSONObject roomValues = new JSONObject();
		roomValues.put("icon", conv.getString("icon"));
		roomValues.put("title", conv.getString("name"));
		// total counts the users in this response, and is 0 when the list is missing.
		roomValues.put("total", total);
		roomValues.put("type", conv.getIntValue("type"));
		roomValues.put("updatetime", time);
		// The room row follows the same rule: existing rows get their id, new rows get convid, the
		// owner as userid and createtime; updatetime is refreshed on every save.
		Rooms room = ConvDao.getRoomsByConvId(convId, ownerId);
		if (room != null) {
			roomValues.put("id", room.getId());
		} else {
			roomValues.put("convid", convId);
			roomValues.put("userid", ownerId);
			roomValues.put("createtime", time);
		}
		DbHelper.get().saveOrUpdate("rooms", roomValues);
		return convId;
	}
}
