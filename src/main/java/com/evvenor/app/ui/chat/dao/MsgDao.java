package com.evvenor.app.ui.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.db.DbHelper;

public class MsgDao {

	/**
	 * 保存一条消息
	 * 
	 * @param msg
	 */
	public static void insertMsg(Msgs msg) {
		ContentValues values = new ContentValues();
		values.put("msg_id", msg.getMsg_id());
		values.put("convid", msg.getConvid());
		values.put("userid", msg.getUserid());
		values.put("ownerid", msg.getOwnerId());
		values.put("msgtype", msg.getMsgtype());
		values.put("content", msg.getContent());
		values.put("msg_command", msg.getMsg_command());
		values.put("status", msg.getStatus());
		values.put("secs", msg.getSecs());
		values.put("createtime", msg.getCreatetime());
		DbHelper.get().getWritableDatabase().insert("msgs", null, values);
	}

	/**
	 * 会话是否已有本地消息
	 * 
	 * @param convId
	 * @param userId
	 * @return
	 */
	public static boolean hasMsgByConvID(String convId, long userId) {
		String queryLog = "select * from msgs where convid=? and ownerid=?";
		Cursor cursor = DbHelper.get().getReadableDatabase()
				.rawQuery(queryLog, new String[] { convId, String.valueOf(userId) });
		boolean has = cursor != null && cursor.getCount() > 0 ? true : false;
		cursor.close();
		return has;
	}

}
