package com.evvenor.app.ui.chat;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.RoomUserDao;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

/**
 * 将服务端返回的会话信息及成员保存到本地数据库
 */
class LencloudMsgHelperClosure5 extends RequestListener {

	private final RequestListener listener;

	LencloudMsgHelperClosure5(RequestListener requestListener) {
		this.listener = requestListener;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvenor.app.utils.net.RequestListener#execute(com.evvenor.app.utils.net.TaskData)
	 */
	@Override
	public void execute(TaskData taskData) {
		if (taskData.getData() == null) {
			return;
		}
		JSONObject jsondata = (JSONObject) taskData.getData();
		String convId = jsondata.getString("convid");
		Rooms rooms = ConvDao.getRoomsByConvId(convId, Globals.getUserId(LencloudMsgHelper.mContext));
		String title = jsondata.getString("name");
		String icon = jsondata.getString("icon");
		long time = System.currentTimeMillis();
		int type = jsondata.getIntValue("type");
		JSONArray users = jsondata.getJSONArray("users");
		int userTotal = users.size();

		boolean containServiceFlag = false;

		for (int i = 0; i < userTotal; i++) {
			JSONObject userjson = users.getJSONObject(i);
			long memberId = userjson.getLongValue("mid");

			RoomUser user = RoomUserDao.getRoomUser(convId, memberId, Globals.getUserId(LencloudMsgHelper.mContext));
			ContentValues values = new ContentValues();
			values.put("icon", userjson.getString("icon"));
			values.put("title", userjson.getString("name"));
			values.put("userid", userjson.getLongValue("mid"));
			values.put("service_flag", userjson.getBooleanValue("serviceFlag"));

			if (userjson.getBooleanValue("serviceFlag") && userjson.getLongValue("mid") != Globals.getUserId(LencloudMsgHelper.mContext)) {
				containServiceFlag = true;
			}

			SQLiteDatabase db = DbHelper.get().getWritableDatabase();
			if (user != null) {
				db.update("roomusers", values, "userid=?", new String[] { "" + memberId });
			} else {
				values.put("convid", convId);
				values.put("ownerid", Globals.getUserId(LencloudMsgHelper.mContext));
				values.put("createtime", time);

				db.insert("roomusers", null, values);
			}
		}

		ContentValues newvalues = new ContentValues();
		newvalues.put("icon", icon);
		newvalues.put("title", title);
		newvalues.put("total", userTotal);
		if (type == 1 && containServiceFlag) {
			newvalues.put("service_flag", 1);
		} else if (type < 0) {
			newvalues.put("service_flag", 1);
		} else {
			newvalues.put("service_flag", 0);
		}
		newvalues.put("updatetime", time);
		newvalues.put("type", type);
		SQLiteDatabase newdb = DbHelper.get().getWritableDatabase();
		if (rooms != null) {
			newdb.update("rooms", newvalues, "convId=? and userid=?", new String[] { convId, Globals.getUserId(LencloudMsgHelper.mContext) + "" });
		} else {
			newvalues.put("createtime", time);
			newvalues.put("convid", convId);
			newvalues.put("userid", Globals.getUserId(LencloudMsgHelper.mContext));
			newdb.insert("rooms", null, newvalues);
		}

		if (listener != null) {
			listener.execute(null);
		}
	}

}
