/*
 * Reads and writes the local roomusers table of conversation members. Every query filters on both
 * the conversation id and the owner id, so the same member can have a separate row for each owner.
 * convertRoomUserItem turns each row into a RoomUser by reading its columns by name.
 */
package com.evvenor.app.ui.chat.dao;

import android.database.Cursor;

import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.db.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomUserDao {

	/**
	 * 删除微聚吧室内用户
	 * 
	 * @param convId
	 * @param id
	 */
	public static void removeUser(String convId, String id, long userId) {
		// Deletes every matching row; removing a member who is not stored changes nothing.
		String sql = "delete from roomusers where convid=? and userid=? and ownerid=?";
		DbHelper.get().getWritableDatabase()
				.execSQL(sql, new String[] { convId, String.valueOf(id), String.valueOf(userId) });
	}

	/**
	 * 是否含有此用户
	 * 
	 * @param convId
	 * @param id
	 * @return
	 */
	public static boolean hasRoomUser(String convId, String id, long ownerId) {
		String queryLog = "select * from roomusers where convid=? and userid=? and ownerid=?";
		Cursor cursor = DbHelper
				.get()
				.getReadableDatabase()
				.rawQuery(queryLog,
						new String[] { convId, id, String.valueOf(ownerId) });
		// Only the row count is used; a count of zero means the member is not stored.
		boolean has = cursor != null && cursor.getCount() > 0 ? true : false;
		cursor.close();
		return has;
	}

	/**
	 * 得到室内此用户对象
	 * 
	 * @param roomId
	 * @param userId
	 * @return
	 */
	public static RoomUser getRoomUser(String roomId, long userId, long ownerId) {
		// The bind values follow this placeholder order: user id, then conversation id, then owner
		// id, which differs from the other queries here.
		String queryLog = "select * from roomusers where userid=? and convid=? and ownerid=?";
		Cursor cursor = DbHelper
				.get()
				.getReadableDatabase()
				.rawQuery(queryLog,
						new String[] { String.valueOf(userId), roomId,
								String.valueOf(ownerId) });
		try {
			// Only the first matching row is converted and any other matches are ignored. Null is
			// returned when nothing matches, and the finally block closes the cursor on both
			// paths.
			if (cursor.moveToNext()) {
				return convertRoomUserItem(cursor);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 微聚吧的室内用户
	 * 
	 * @param roomId
	 * @return
	 */
	public static List<RoomUser> findAllRoomUser(String roomId, long ownerId) {
		Globals.log("convID" + roomId);
		// When no rows match, the caller gets this empty list, not null.
		List<RoomUser> roomUsers = new ArrayList<RoomUser>();
		String queryLog = "select * from roomusers where convid=? and ownerid=?";
		Cursor cursor = DbHelper
				.get()
				.getReadableDatabase()
				.rawQuery(queryLog,
						new String[] { roomId, String.valueOf(ownerId) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				RoomUser item = convertRoomUserItem(cursor);
				roomUsers.add(item);
			}
			cursor.close();
			return roomUsers;
		}
		return roomUsers;
	}

	/**
	 * 把cursor值转换成RoomUser对象
	 * 
	 * @param cursor
	 * @return
	 */
	private static RoomUser convertRoomUserItem(Cursor cursor) {
		RoomUser roomUser = new RoomUser();
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, instead
		// of reading from a wrong index.
		roomUser.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		roomUser.setCreatetime(cursor.getLong(cursor
				.getColumnIndexOrThrow("createtime")));
		roomUser.setIcon(cursor.getString(cursor.getColumnIndexOrThrow("icon")));
		// roomid and convid are separate columns; the queries filter on convid, while roomid is
		// copied as stored.
		roomUser.setRoomid(cursor.getString(cursor.getColumnIndexOrThrow("roomid")));
		roomUser.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		roomUser.setUserid(cursor.getString(cursor.getColumnIndexOrThrow("userid")));
		roomUser.setOwnerId(cursor.getString(cursor.getColumnIndexOrThrow("ownerid")));
		roomUser.setConvId(cursor.getString(cursor.getColumnIndexOrThrow("convid")));
		// service_flag is stored as an integer; only 1 maps to true, so 0 or any other number
		// gives false.
		roomUser.setServiceFlag((cursor.getInt(cursor.getColumnIndexOrThrow("service_flag")) == 1));
		return roomUser;
	}

}
