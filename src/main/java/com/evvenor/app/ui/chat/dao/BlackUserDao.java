/*
 * Keeps a local blackusers table of blocked users, one row per (userid, blackid) pair. addBlack
 * and removeByUser first look the pair up through findByUser, so an add is skipped when a row
 * already exists and a removal deletes by that row's own id.
 */
package com.evvenor.app.ui.chat.dao;

import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.db.DbHelper;

public class BlackUserDao {

	public static boolean hasThisUser(String blackId, String userId) {
		String queryLog = "select * from blackusers where blackid=? and userid=?";
		Cursor cursor = DbHelper.get().getReadableDatabase()
				.rawQuery(queryLog, new String[] { blackId, userId });
		boolean has = cursor != null && cursor.getCount() > 0 ? true : false;
		cursor.close();
		return has;
	}

	public static JSONObject findByUser(long uid, long blackid) {
		JSONObject jsobj = DbHelper.get().findFirst(
				"select * from blackusers where userid=? and blackid=?",
				new String[] { uid + "", blackid + "" });
		return jsobj;
	}

	public static void addBlack(long uid, JSONObject jsobj) {
		// The incoming object's "id" is the blocked user's id and is stored as blackid; the lookup
		// stops a second row being saved for the same pair.
		JSONObject obj = findByUser(uid, jsobj.getLongValue("id"));
		if (obj == null) {
			obj = new JSONObject();
			obj.put("userid", uid);
			obj.put("blackid", jsobj.getLongValue("id"));
			obj.put("icon", jsobj.getString("icon"));
			obj.put("title", jsobj.getString("title"));
			obj.put("notes", jsobj.getString("notes"));
			// createtime is the device clock in milliseconds at the moment of insertion.
			obj.put("createtime", System.currentTimeMillis());
			DbHelper.get().saveOrUpdate("blackusers", obj);
		}
	}

	public static void removeByUser(long userid, long blackid) {
		JSONObject obj = findByUser(userid, blackid);
		if (obj != null) {
			// The delete uses the stored row's id column; nothing happens when the pair is not
			// stored.
			DbHelper.get().delete("blackusers", "id=?", new String[] { obj.getString("id") });
		}
	}

}
