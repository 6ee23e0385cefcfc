/*
 * Stores push messages in the local database through DbHelper. Each message type has one summary
 * row per user in the rooms table, stored under the negated type, and each message becomes a
 * pushmsgs row that points to its room by id. saveDetailMsg joins these steps: if no pushmsgs row
 * has the detail's id as msgid, it first updates the room and inserts the push row, then stores
 * the detail JSON on that row. updatePushMsgReplyStatus later edits that stored detail.
 */
package com.evvenor.app.ui.msg.db;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.db.DbHelper;

public class MsgDBHelper {
	private static MsgDBHelper instance;
	private MsgDBHelper() {
	}

	/**
	 * The instance is created on the first call and the same one is returned afterwards.
	 */
	public static MsgDBHelper getInstance() {
		if (instance == null) {
			instance = new MsgDBHelper();
		}
		return instance;
	}

	public JSONObject saveOrUpdateRoom(JSONObject jMsg, String userid) {
		// getIntValue returns 0 when "type" is missing. That case, and any type outside 2 to 5
		// (for example 1 or 7), keeps the default title and icon.
		int msgtype = jMsg.getIntValue("type");
		String title = "系统通知";
		String icon = "drawable://2130838001";
		switch (msgtype) {
		case 2:// 系统推荐
			title = "系统推荐";
			icon = "drawable://2130838002";
			break;
		case 3:// 验证消息
			title = "验证消息";
			icon = "drawable://2130838003";
			break;
		case 4:// 咨询回复
			title = "咨询回复";
			icon = "drawable://2130838004";
			break;
		case 5:// 咨询消息
			title = "咨询消息";
			icon = "drawable://2130838005";
			break;
		}
		// A type of 0 becomes 1, so the room lookup uses type -1 and shares the type 1 room
		// instead of creating a room of type 0.
		if (msgtype == 0) {// 如果类型错乱做谨慎处理
			msgtype = 1;
		}
		// Rooms are keyed by negated type and user, so a message of type 3 looks up a room row
		// with type "-3".
		JSONObject  jRoom = DbHelper.get().findFirst(
				"select * from rooms a where a.type = ? and a.userid=?",
				new String[] { String.valueOf(-msgtype), userid });
		// Only a new room gets type, userid and createtime. An existing row keeps its id and
		// createtime, so saveOrUpdate updates it.
		if (jRoom == null) {
			jRoom = new JSONObject();
			jRoom.put("type", -msgtype);
			jRoom.put("userid", userid);
			jRoom.put("createtime", System.currentTimeMillis());
		}
		jRoom.put("icon", icon);
		jRoom.put("content", jMsg.getString("content"));
		jRoom.put("updatetime", System.currentTimeMillis());
		jRoom.put("title", title);
		// A new room has no unread_count, which reads as 0, so it starts at 1. Each later message
		// adds one.
		jRoom.put("unread_count", jRoom.getIntValue("unread_count") + 1);
		DbHelper.get().saveOrUpdate("rooms", jRoom);
		return jRoom;
	}

	public JSONObject saveOrUpdatePushMsg(JSONObject jRoom, JSONObject jMsg,
			String userid) {
		JSONObject jPushMsg = new JSONObject();
		// The room's id links this row to its room. For a newly created room, this depends on
		// saveOrUpdate having put the id into jRoom.
		jPushMsg.put("roomid", jRoom.getInteger("id"));
		jPushMsg.put("msgid", jMsg.getString("msgid"));
		jPushMsg.put("action", jMsg.getString("myaction"));
		jPushMsg.put("data", jMsg.getString("mydata"));
		jPushMsg.put("ownerid", userid);
		jPushMsg.put("createtime", System.currentTimeMillis());
		DbHelper.get().saveOrUpdate("pushmsgs", jPushMsg);
		return jPushMsg;
	}
	/**
	 * type must be passed in stored form, for example "-3" for type 3. Returns null when no room
	 * matches.
	 */
	public String getRoomidByType(String type, String userid){
		JSONObject  jRoom = DbHelper.get().findFirst(
				"select id from rooms where type=? and userid=?",
				new String[] { type, userid });
		if(jRoom!=null){
			return jRoom.getString("id");
		}		
		return null;
	}

	/**
	 * id is the pushmsgs row id. Nothing is written if the row is missing, its detail is blank, or
	 * the detail parses to null. Otherwise replyStatus "1" is written back into the detail JSON
	 * string.
	 */
	public void updatePushMsgReplyStatus(String id) {
		JSONObject jPushMsg = DbHelper.get().findFirst("select * from pushmsgs where id=?",new String[]{id});
		if (jPushMsg != null) {
			String detailJson = jPushMsg.getString("detail");
			if(detailJson!=null&&!"".equals(detailJson.trim())){
				JSONObject jDetailMsg = JSONObject.parseObject(detailJson);
				if (jDetailMsg != null) {
					jDetailMsg.put("replyStatus", "1");
					jPushMsg.put("detail", jDetailMsg.toJSONString());
					DbHelper.get().saveOrUpdate("pushmsgs", jPushMsg);
				}
			}
		}
	}

	public JSONObject saveDetailMsg(JSONObject jDetailMsg, String userid) {
		// If a push row with this msgid already exists, the room is not touched and its unread
		// count does not rise. Only the detail is replaced.
		String msgid = jDetailMsg.getString("id");
		JSONObject jPushMsg = DbHelper.get().findFirst(
				"select * from pushmsgs where msgid=?",
				new String[] { msgid });
		if (jPushMsg == null) {
			JSONObject jRoom = new JSONObject();
			JSONObject jMsg = new JSONObject();
			jMsg.put("alert", jDetailMsg.getString("content"));
			jMsg.put("msgid", jDetailMsg.getInteger("id"));
			jMsg.put("myaction", jDetailMsg.getString("action"));
			// mydata is set only for the _nf_questionPush action, so for other actions the push
			// row stores null data.
			if("_nf_questionPush".equals(jDetailMsg.getString("action"))){
				jMsg.put("mydata", jDetailMsg.getString("questionId"));
			}
			jMsg.put("mytype", jDetailMsg.getInteger("type"));
			jMsg.put("title", jDetailMsg.getString("title"));
			// The room is chosen from the detail's own "type" field.
			jRoom = saveOrUpdateRoom(jDetailMsg, userid);
			jPushMsg = saveOrUpdatePushMsg(jRoom, jMsg, userid);
		}
		jPushMsg.put("detail", jDetailMsg);
		DbHelper.get().saveOrUpdate("pushmsgs", jPushMsg);
		return jPushMsg;
	}

	/**
	 * Returns the largest msgid, compared as a number, across all of the owner's push rows. If
	 * there are none, max yields null and getIntValue gives 0.
	 */
	public int getLocMaxMsgId(long roomid,long userid) {
		JSONObject jPushMsg = DbHelper.get().findFirst(
				"select max(cast(msgid as long)) as msgid from pushmsgs where ownerid=?",
				new String[] { String.valueOf(userid) });
		if (jPushMsg != null) {
			return jPushMsg.getIntValue("msgid");
		}
		return 0;
	}
}
