package com.evvenor.app.ui.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

import java.util.ArrayList;
import java.util.List;

public class ConvDao {

	/**
	 * 获取所有会话
	 * 
	 * @param sql
	 * @return
	 */
	public static List<Rooms> findRoomAll(String sql, String[] params) {
		List<Rooms> rooms = new ArrayList<Rooms>();
		Cursor cursor = DbHelper.get().getReadableDatabase()
				.rawQuery(sql, params);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Rooms room = convertItem(cursor);
				rooms.add(room);
			}
			cursor.close();
			return rooms;
		}
		return rooms;
	}

	public static Rooms findObject(String sql, String[] params) {
		Cursor cursor = DbHelper.get().getReadableDatabase()
				.rawQuery(sql, params);
		Rooms room = null;
		if (cursor.moveToNext()) {
			room = convertItem(cursor);
		}
		cursor.close();
		return room;
	}

	public static Rooms getRoomsByConvId(String convId, long userId) {
		String sql = "select * from rooms where convid=? and userid=?";
		return findObject(sql,
				new String[] { convId, String.valueOf(userId) });
	}

	/**
	 * 获取本地缓存的room
	 * 
	 * @return
	 */
	public static List<Rooms> getRoomList(long userId, boolean isFilter) {
		String sql = "select * from rooms where userid=? ";
		if (!isFilter) {
			sql += "and type>0 ";
		}
		sql += " order by updatetime desc ";
		return findRoomAll(sql, new String[] { String.valueOf(userId) });
	}

	/**
	 * 更新room最后一条消息
	 * 
	 * @param convId
	 * @param content
	 * @param timestamp
	 */
	public static void updateLastMsgForConv(String convId, String content,
			long timestamp, long userId) {
		DbHelper.get().getWritableDatabase()
				.execSQL(
						"update rooms set content=?, updatetime=? where convid=? and userid=?",
						new String[] {
								content,
								String.valueOf(timestamp),
								convId,
								String.valueOf(userId) });
	}

	/**
	 * 更新人数
	 * 
	 * @param convId
	 * @param type
	 */
	public static void updateConvUserTotal(String convId, int type) {
		String sql = "";
		if (type == -1) {
			sql = ("update rooms set total=total-1 where convid=?");
		} else if (type == 1) {
			sql = ("update rooms set total=total+1 where convid=?");
		}
		DbHelper.get().getWritableDatabase().execSQL(sql, new String[] { convId });
	}

	/**
	 * 更新未读信息数量
	 * 
	 * @param convId
	 * @param timestamp
	 */
	public static void updateUnReadMsgCount(String convId, long timestamp,
			long userId) {
		DbHelper.get()
				.getWritableDatabase()
				.execSQL(
						"update rooms set unread_count=unread_count+1, updatetime=? where convid=? and userid=?",
						new String[] {
								String.valueOf(timestamp),
								convId,
								String.valueOf(userId) });

	}

	public static void updateMsgShield(ContentValues contentValues,
			String convId, long userId) {
		DbHelper.get()
				.getWritableDatabase()
				.update("rooms", contentValues, " convid=? and userid=? ",
						new String[] { convId, String.valueOf(userId) });
	}

	/**
	 * 清空msgCount
	 * 
	 * @param convId
	 */
	public static void resetMsgCount(String convId, long userId) {
		int unreadCount = findMsgUnRead(convId, userId);
		SysEventHelper.postAll("UN_READ", new SysEvent(Integer.valueOf(-unreadCount)));
		DbHelper.get()
				.getWritableDatabase()
				.execSQL("update rooms set unread_count=0 where convid=? ",
						new String[] { convId });
	}

	/**
	 * 单个
	 * 
	 * @param convId
	 * @return
	 */
	public static int findMsgUnRead(String convId, long userId) {
		String sql = "select unread_count from rooms where convid=? and userid=?";
		Cursor cursor = DbHelper
				.get()
				.getReadableDatabase()
				.rawQuery(
						sql,
						new String[] { convId, String.valueOf(userId) });
		int unReadMsg = 0;
		if (cursor != null) {
			if (cursor.moveToNext())
				unReadMsg = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
			cursor.close();
		}
		return unReadMsg;
	}

	/**
	 * 所有的数量
	 * 
	 * @return
	 */
	public static synchronized int getAllUnReadMsg(long userId) {
		String sql = "select unread_count from rooms where userid=?";
		Cursor cursor = DbHelper
				.get()
				.getReadableDatabase()
				.rawQuery(sql,
						new String[] { String.valueOf(userId) });
		int sum = 0;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				sum += cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
			}
			cursor.close();
			return sum;
		}
		return sum;
	}

	/**
	 * 把cursor值转换成 Rooms对象
	 * 
	 * @param cursor
	 * @return
	 */
	private static Rooms convertItem(Cursor cursor) {
		Rooms room = new Rooms();
		room.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		room.setConvId(cursor.getString(cursor.getColumnIndexOrThrow("convid")));
		room.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
		room.setCreatetime(cursor.getLong(cursor
				.getColumnIndexOrThrow("createtime")));
		room.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
		room.setMsg_shield(cursor.getInt(cursor
				.getColumnIndexOrThrow("msg_shield")));
		room.setMsg_tip_settings(cursor.getInt(cursor
				.getColumnIndexOrThrow("msg_tip_settings")));
		room.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		room.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
		room.setServiceFlag((cursor.getInt(cursor.getColumnIndexOrThrow("service_flag")) == 1));
		room.setUnread_count(cursor.getInt(cursor
				.getColumnIndexOrThrow("unread_count")));
		room.setUpdatetime(cursor
				.getLong(cursor.getColumnIndexOrThrow("updatetime")));
		room.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
		room.setTotal(cursor.getInt(cursor.getColumnIndexOrThrow("total")));
		return room;
	}

}
