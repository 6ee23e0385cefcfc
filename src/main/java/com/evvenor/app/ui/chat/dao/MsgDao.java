/*
 * Stores and reads chat messages in the local "msgs" table through DbHelper. Reads and bulk
 * deletes are scoped by both conversation id and owner id. insertMsg flattens a Msgs and its AVIM
 * message's content and status into a JSON column. query reverses this: it rebuilds an AVIMMessage
 * from that JSON and the row's columns, then lets AVIMMessageManager turn it into a typed message.
 * Every method is static and runs its SQLite call on the calling thread.
 */
package com.evvenor.app.ui.chat.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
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
		// Only the content and status are kept; on read, the other message fields are rebuilt from
		// the row's own columns.
		if (msg.getMessage() != null) {
			JSONObject message = new JSONObject();
			message.put("content", msg.getMessage().getContent());
			// Status is stored by enum name so that query can restore it with valueOf.
			message.put("status", msg.getMessage().getMessageStatus().name());
			values.put("message", message.toJSONString());
		}
		// The row is inserted as given; this method does no duplicate check on msg_id.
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
		// True when at least one row matches the conversation and owner.
		boolean has = cursor != null && cursor.getCount() > 0 ? true : false;
		cursor.close();
		return has;
	}

	/**
	 * 会话最新的count条消息，新的在前
	 */
	public static List<Msgs> selectMsgs(String convId, int count, long userId) {
		// Ordering by createtime and then id keeps messages with equal times in a stable
		// newest-first order.
		return query("select * from msgs where convid=? and ownerid=? order by createtime desc, id desc limit " + count,
				new String[] { convId, String.valueOf(userId) });
	}

	/**
	 * 会话中从timestamp(上次看到的消息)起的最新count条消息，新的在前
	 */
	public static List<Msgs> selectMsgs(String convId, Long timestamp, int count, long userId) {
		// The bound is inclusive. Example: with timestamp 1000 and rows at 999, 1000 and 1005, it
		// returns 1005 and then 1000.
		return query("select * from msgs where convid=? and ownerid=? and createtime>=? order by createtime desc, id desc limit " + count,
				new String[] { convId, String.valueOf(userId), String.valueOf(timestamp) });
	}

	/**
	 * 会话中的全部图片消息，按时间先后
	 */
	public static List<AVIMImageMessage> selectPicMsgs(String convId, long userId) {
		List<AVIMImageMessage> list = new ArrayList<AVIMImageMessage>();
		// Oldest first here, unlike selectMsgs. A row is kept only when its rebuilt message comes
		// out as an image message.
		for (Msgs msg : query("select * from msgs where convid=? and ownerid=? and msgtype=-2 order by createtime, id",
				new String[] { convId, String.valueOf(userId) })) {
			if (msg.getMessage() instanceof AVIMImageMessage)
				list.add((AVIMImageMessage) msg.getMessage());
		}
		return list;
	}

	/**
	 * 删除会话的全部消息
	 */
	public static void deleteAll(String convId, long userId) {
		DbHelper.get().getWritableDatabase().delete("msgs", "convid=? and ownerid=?", new String[] { convId, String.valueOf(userId) });
	}

	public static void deleteMsg(String msgId) {
		// Deletes by msg_id alone, with no owner scope.
		DbHelper.get().getWritableDatabase().delete("msgs", "msg_id=?", new String[] { msgId });
	}

	/**
	 * 标记为已读
	 */
	public static void updateMsgUnReadStatus(String msgId) {
		ContentValues values = new ContentValues();
		values.put("status", 0);
		// Matches by msg_id alone, so every owner's copy of that message is updated.
		DbHelper.get().getWritableDatabase().update("msgs", values, "msg_id=?", new String[] { msgId });
	}

	private static List<Msgs> query(String sql, String[] params) {
		List<Msgs> list = new ArrayList<Msgs>();
		// Columns are looked up by name, so every SQL passed in must select all of them, as the
		// callers' select * does.
		Cursor cursor = DbHelper.get().getReadableDatabase().rawQuery(sql, params);
		while (cursor.moveToNext()) {
			Msgs msg = new Msgs();
			msg.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
			msg.setConvid(cursor.getString(cursor.getColumnIndex("convid")));
			msg.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			msg.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerid")));
			msg.setMsgtype(cursor.getInt(cursor.getColumnIndex("msgtype")));
			msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
			msg.setMsg_command(cursor.getString(cursor.getColumnIndex("msg_command")));
			msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			msg.setSecs(cursor.getLong(cursor.getColumnIndex("secs")));
			msg.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
			String message = cursor.getString(cursor.getColumnIndex("message"));
			// Rows stored without a message column keep getMessage null.
			if (message != null) {
				JSONObject json = JSON.parseObject(message);
				AVIMMessage avMessage = new AVIMMessage();
				avMessage.setContent(json.getString("content"));
				avMessage.setMessageStatus(AVIMMessage.AVIMMessageStatus.valueOf(json.getString("status")));
				// The direction is Out when the owner sent the message (ownerid equals userid) and
				// In otherwise.
				avMessage.setMessageIOType(msg.getOwnerId().equals(msg.getUserid()) ? AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeOut
						: AVIMMessage.AVIMMessageIOType.AVIMMessageIOTypeIn);
				avMessage.setFrom(msg.getUserid());
				avMessage.setConversationId(msg.getConvid());
				avMessage.setMessageId(msg.getMsg_id());
				avMessage.setTimestamp(msg.getCreatetime());
				// Turns the generic message into its typed form, which is what selectPicMsgs tests
				// with instanceof.
				msg.setMessage(AVIMMessageManager.parseTypedMessage(avMessage));
			}
			list.add(msg);
		}
		cursor.close();
		return list;
	}
}
