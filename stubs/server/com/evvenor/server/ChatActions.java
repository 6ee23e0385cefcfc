/* Part of the backend stand-in (see BackendServer): chat conversations (private and group, with their members, titles and QR joins), friends and friend requests, the black list, follows, business cards and their sharing, and the sharing of activities (a shared card or activity goes as an IM message into the conversations it is shared to). Each conversation it makes or changes is also made or changed in the LeanCloud IM stand-in, as the app's server does through LeanCloud's server API. */
package com.evvenor.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

class ChatActions {

	/** Conversation types as the app reads them (ConverType): 1 private, 2 group. */
	static final int PRIVATE = 1, GROUP = 2;

	static void register(final BackendServer s) {
		// 私聊：找到与对方的私聊会话，没有时新建
		s.actions.put("ConvAction.findOrCreatePriConv", call -> {
			long me = call.user().getLongValue("id");
			return convObj(s, privateConv(s, me, member(s, call.data.getLongValue("toMid")).getLongValue("id")), me);
		});
		// 会话信息及成员(收到消息时同步)
		s.actions.put("ConvAction.findConvObjByConvId", call -> {
			long me = call.user().getLongValue("id");
			return convObj(s, memberOf(s, String.valueOf(call.raw), me), me);
		});
		// 与选中的好友建群聊，发起人为群主
		s.actions.put("ConvAction.createTeamConv", call -> {
			long me = call.user().getLongValue("id");
			JSONObject conv = newConv(GROUP, null, me);
			List<String> names = new ArrayList<String>();
			names.add(call.user().getString("name"));
			for (long mid : ids(call.data.getString("toMids")))
				if (!members(conv).contains(mid)) {
					names.add(member(s, mid).getString("name"));
					conv.getJSONArray("members").add(mid);
				}
			if (members(conv).size() < 3)
				throw new BackendServer.Fail("群聊至少需要三人");
			conv.put("name", String.join("、", names));
			return convObj(s, save(s, s.insert("convs", conv)), me);
		});
		// 拉好友入群
		s.actions.put("ConvAction.teamConvAddMember", call -> {
			long me = call.user().getLongValue("id");
			JSONObject conv = group(memberOf(s, call.data.getString("convId"), me));
			for (long mid : ids(call.data.getString("toMids")))
				if (!members(conv).contains(member(s, mid).getLongValue("id")))
					conv.getJSONArray("members").add(mid);
			return convObj(s, save(s, conv), me);
		});
		// 群主移除成员
		s.actions.put("ConvAction.teamConvRemoveMember", call -> {
			long me = call.user().getLongValue("id");
			JSONObject conv = group(memberOf(s, call.data.getString("convId"), me));
			if (conv.getLongValue("ownerId") != me)
				throw new BackendServer.Fail("只有群主可以移除成员");
			long mid = call.data.getLongValue("toMid");
			List<Long> members = members(conv);
			if (mid == me || !members.remove(Long.valueOf(mid)))
				throw new BackendServer.Fail("该成员不在群聊中");
			conv.put("members", new JSONArray(new ArrayList<Object>(members)));
			save(s, conv);
			return true;
		});
		// 退出群聊
		s.actions.put("ConvAction.teamConvCancel", call -> {
			long me = call.user().getLongValue("id");
			JSONObject conv = group(memberOf(s, String.valueOf(call.raw), me));
			List<Long> members = members(conv);
			members.remove(Long.valueOf(me));
			conv.put("members", new JSONArray(new ArrayList<Object>(members)));
			if (conv.getLongValue("ownerId") == me && !members.isEmpty())
				conv.put("ownerId", members.get(0));
			save(s, conv);
			return true;
		});
		// 修改群聊标题，或好友备注(memberId、notes)
		s.actions.put("ConvAction.convUpdate", call -> {
			long me = call.user().getLongValue("id");
			if (call.data.containsKey("memberId")) {
				JSONObject friend = friend(s, me, call.data.getLongValue("memberId"));
				if (friend == null)
					throw new BackendServer.Fail("对方不是你的好友");
				friend.put("markName", call.data.getString("notes"));
				return true;
			}
			JSONObject conv = group(memberOf(s, call.data.getString("convId"), me));
			String title = call.data.getString("title");
			if (title == null || title.trim().isEmpty())
				throw new BackendServer.Fail("标题不能为空。");
			conv.put("name", title.trim());
			save(s, conv);
			return true;
		});
		// 群聊设置：成员、二维码、是否群主
		s.actions.put("ConvAction.findGroupConvSetting", call -> {
			long me = call.user().getLongValue("id");
			JSONObject conv = group(memberOf(s, String.valueOf(call.raw), me));
			JSONObject setting = new JSONObject();
			setting.put("name", conv.getString("name"));
			setting.put("icon", conv.getString("icon"));
			setting.put("activityId", conv.getLong("activityId"));
			setting.put("qr_url", "http://www.evvenor.com/teamconv/" + conv.getString("convid") + "/" + me);
			setting.put("mgrFlag", conv.getLongValue("ownerId") == me);
			JSONArray members = new JSONArray();
			for (long mid : members(conv)) {
				JSONObject m = member(s, mid);
				members.add(new JSONObject().fluentPut("id", mid).fluentPut("name", m.getString("name")).fluentPut("icon", m.getString("icon")));
			}
			setting.put("members", members);
			return setting;
		});
		// 扫群聊二维码：群的信息，以及是否已在群中(已在时带上成员)
		s.actions.put("ConvAction.preToQrJoin", call -> {
			long me = call.user().getLongValue("id");
			JSONObject conv = qrGroup(s, call.data);
			boolean joined = members(conv).contains(me);
			JSONObject result = convObj(s, conv, me);
			result.put("num", members(conv).size());
			result.put("createTime", conv.getLongValue("createTime"));
			if (!joined)
				result.remove("users");
			return new JSONObject().fluentPut("hasJoin", joined).fluentPut("type", GROUP).fluentPut("result", result);
		});
		// 扫群聊二维码加入
		s.actions.put("ConvAction.joinTeamConvByScanQrCode", call -> {
			long me = call.user().getLongValue("id");
			JSONObject conv = qrGroup(s, call.data);
			if (!members(conv).contains(me))
				conv.getJSONArray("members").add(me);
			return convObj(s, save(s, conv), me);
		});
		// 私聊设置：对方，是否好友，是否已屏蔽
		s.actions.put("ConvAction.findPrivateConvSetting", call -> {
			long me = call.user().getLongValue("id");
			JSONObject other = member(s, call.data.getLongValue("memberId"));
			JSONObject setting = new JSONObject();
			setting.put("mid", other.getLongValue("id"));
			setting.put("name", other.getString("name"));
			setting.put("icon", other.getString("icon"));
			setting.put("friendFlag", friend(s, me, other.getLongValue("id")) != null);
			setting.put("blackFlag", black(s, me, other.getLongValue("id")) != null);
			return setting;
		});
		// 屏蔽(拉黑)
		s.actions.put("MemberAction.disableFriend", call -> {
			long me = call.user().getLongValue("id");
			long mid = member(s, call.data.getLongValue("memberId")).getLongValue("id");
			if (black(s, me, mid) == null)
				s.insert("blacks", new JSONObject().fluentPut("userId", me).fluentPut("memberId", mid));
			return true;
		});
		// 解除屏蔽：请求数据是会员id
		s.actions.put("MemberAction.recoveDisableFriend", call -> {
			long me = call.user().getLongValue("id");
			JSONObject row = black(s, me, Long.parseLong(String.valueOf(call.raw)));
			if (row == null)
				throw new BackendServer.Fail("对方不在黑名单中");
			s.db.getJSONArray("blacks").remove(row);
			return true;
		});
		// 黑名单
		s.actions.put("MemberAction.findAllMemberBlackList", call -> {
			long me = call.user().getLongValue("id");
			JSONArray list = new JSONArray();
			for (JSONObject row : s.rows("blacks"))
				if (row.getLongValue("userId") == me) {
					JSONObject m = member(s, row.getLongValue("memberId"));
					list.add(new JSONObject().fluentPut("id", m.getLongValue("id")).fluentPut("title", m.getString("name")).fluentPut("name", m.getString("name"))
							.fluentPut("icon", m.getString("icon")).fluentPut("notes", row.getString("notes")));
				}
			return list;
		});
		// 加好友：给对方发一条验证消息(推送消息，类型3)
		s.actions.put("MemberAction.addFriend", call -> {
			JSONObject user = call.user();
			long me = user.getLongValue("id");
			JSONObject other = member(s, call.data.getLongValue("memberId"));
			if (other.getLongValue("id") == me)
				throw new BackendServer.Fail("不能添加自己为好友");
			if (friend(s, me, other.getLongValue("id")) != null)
				throw new BackendServer.Fail("对方已是你的好友");
			JSONObject applicant = new JSONObject().fluentPut("id", me).fluentPut("name", user.getString("name")).fluentPut("icon", user.getString("icon"))
					.fluentPut("note", call.data.getString("remark"));
			JSONObject msg = new JSONObject();
			msg.put("userId", other.getLongValue("id"));
			msg.put("type", 3);
			msg.put("action", "_nf_friendApply");
			msg.put("title", "验证消息");
			msg.put("content", user.getString("name") + "请求加你为好友");
			msg.put("data", applicant.toJSONString());
			msg.put("confirmStatus", "0");
			s.insert("pushMsgs", msg);
			return null;
		});
		// 同意好友请求
		s.actions.put("MemberAction.requiredApplyFriend", call -> {
			long me = call.user().getLongValue("id");
			long mid = call.data.getLongValue("memberId");
			JSONObject apply = null;
			for (JSONObject msg : s.rows("pushMsgs"))
				if (msg.getLongValue("userId") == me && msg.getIntValue("type") == 3 && msg.getString("data") != null
						&& JSONObject.parseObject(msg.getString("data")).getLongValue("id") == mid)
					apply = msg;
			if (apply == null)
				throw new BackendServer.Fail("没有该好友请求");
			apply.put("confirmStatus", "1");
			makeFriends(s, me, mid);
			return true;
		});
		// 我的好友
		s.actions.put("MemberAction.findFriendListByPage", call -> relation(s, call.user().getLongValue("id"), "1"));
		// 删除好友(双方)
		s.actions.put("MemberAction.deleteFriend", call -> {
			long me = call.user().getLongValue("id");
			long mid = call.data.getLongValue("memberId");
			JSONObject mine = friend(s, me, mid);
			if (mine == null)
				throw new BackendServer.Fail("对方不是你的好友");
			s.db.getJSONArray("friends").remove(mine);
			JSONObject theirs = friend(s, mid, me);
			if (theirs != null)
				s.db.getJSONArray("friends").remove(theirs);
			return true;
		});
		// 关注或取消关注会员
		s.actions.put("MemberAction.attention", call -> {
			long me = call.user().getLongValue("id");
			long mid = member(s, call.data.getLongValue("memberId")).getLongValue("id");
			toggle(s, "attentions", me, mid);
			return true;
		});
		// 收藏或取消收藏名片：请求数据是会员id
		s.actions.put("MemberAction.collectBuzCard", call -> {
			long me = call.user().getLongValue("id");
			long mid = member(s, Long.parseLong(String.valueOf(call.raw))).getLongValue("id");
			toggle(s, "cardCollects", me, mid);
			return true;
		});
		// 名片：请求数据是会员id
		s.actions.put("MemberAction.findMemberBuzInfo", call -> {
			JSONObject me = call.userOrNull();
			JSONObject m = member(s, Long.parseLong(String.valueOf(call.raw)));
			JSONObject card = new JSONObject();
			card.put("mid", m.getLongValue("id"));
			card.put("name", m.getString("name"));
			card.put("mobile", m.getString("mobile"));
			card.put("imgUrl", m.getString("icon"));
			card.put("createFlag", false);
			card.put("favFlag", me != null && pair(s, "cardCollects", me.getLongValue("id"), m.getLongValue("id")) != null);
			return card;
		});
		// 分享名片到微信：分享的标题、内容、链接、图片
		s.actions.put("WxAppAction.shareBuzCard", call -> {
			JSONObject m = member(s, Long.parseLong(String.valueOf(call.raw)));
			JSONObject share = new JSONObject();
			share.put("title", m.getString("name") + "的美名片");
			share.put("content", "来美聚认识" + m.getString("name"));
			share.put("url", "http://www.evvenor.com/card/" + m.getLongValue("id"));
			share.put("imgUrl", m.getString("icon"));
			return share;
		});
		// 把名片分享给好友或会话：名片以IM消息发到与每个好友的私聊和每个会话
		s.actions.put("MemberAction.shareBuzCard", call -> {
			JSONObject m = member(s, call.data.getLongValue("memberId"));
			JSONObject data = new JSONObject().fluentPut("mid", m.getLongValue("id")).fluentPut("name", m.getString("name")).fluentPut("icon", m.getString("icon"))
					.fluentPut("notes", m.getString("sign")).fluentPut("sendMemberId", call.user().getLongValue("id"));
			return share(s, call, "card", m.getLongValue("id"), new JSONObject().fluentPut("action", "_site_friend_share_card").fluentPut("title", "名片").fluentPut("data", data));
		});
		// 把活动分享给好友或会话：活动以IM消息发到与每个好友的私聊和每个会话
		s.actions.put("ActivityAction.shareActivity", call -> {
			JSONObject a = ActivityActions.activity(s, call.data.get("activityId"));
			JSONObject data = new JSONObject().fluentPut("activityId", a.getLongValue("id")).fluentPut("title", a.getString("title")).fluentPut("photo", a.getString("icon"))
					.fluentPut("address", a.getString("address")).fluentPut("sendMemberId", call.user().getLongValue("id"));
			return share(s, call, "activity", a.getLongValue("id"), new JSONObject().fluentPut("action", "_site_friend_share_activity").fluentPut("title", "活动分享").fluentPut("data", data));
		});
		// 我收藏的名片
		s.actions.put("CircleAction.findCollectBuzCard", call -> relation(s, call.user().getLongValue("id"), "3"));
		// 通讯录：1好友 2关注 3名片 4粉丝
		s.actions.put("CircleAction.findAllRelation", call -> relation(s, call.user().getLongValue("id"), String.valueOf(call.raw)));
		// 消息提醒设置(声音、振动)
		s.actions.put("UserAction.getConvSetting", call -> {
			JSONObject row = s.findBy("convSettings", "userId", call.user().getLongValue("id"));
			JSONObject def = row == null ? new JSONObject().fluentPut("sound", true).fluentPut("verb", true) : row.getJSONObject("def");
			return new JSONObject().fluentPut("def", def);
		});
	}

	/** The private conversation of the two members, made the first time. */
	static JSONObject privateConv(BackendServer s, long me, long other) {
		for (JSONObject conv : s.rows("convs"))
			if (conv.getIntValue("type") == PRIVATE && members(conv).contains(me) && members(conv).contains(other))
				return conv;
		JSONObject conv = newConv(PRIVATE, null, me);
		conv.getJSONArray("members").add(other);
		return save(s, s.insert("convs", conv));
	}

	static JSONObject newConv(int type, String name, long owner) {
		JSONObject conv = new JSONObject();
		conv.put("convid", UUID.randomUUID().toString().replace("-", ""));
		conv.put("type", type);
		conv.put("name", name);
		conv.put("icon", "");
		conv.put("ownerId", owner);
		conv.put("createTime", System.currentTimeMillis());
		conv.put("members", new JSONArray().fluentAdd(owner));
		return conv;
	}

	/** Makes the IM conversation match the row: its name, type and members. */
	static JSONObject save(BackendServer s, JSONObject conv) {
		List<String> members = new ArrayList<String>();
		for (long mid : members(conv))
			members.add(String.valueOf(mid));
		AVIMConversation.saveOnServer(conv.getString("convid"), conv.getString("name"), Collections.<String, Object> singletonMap("type", conv.getIntValue("type")), members);
		return conv;
	}

	/** The conversation as the app keeps it: convid, name (the other member's for a private one), icon, type, users. */
	static JSONObject convObj(BackendServer s, JSONObject conv, long me) throws BackendServer.Fail {
		JSONObject obj = new JSONObject();
		obj.put("convid", conv.getString("convid"));
		obj.put("type", conv.getIntValue("type"));
		obj.put("name", conv.getString("name"));
		obj.put("icon", conv.getString("icon"));
		JSONArray users = new JSONArray();
		for (long mid : members(conv)) {
			JSONObject m = member(s, mid);
			users.add(new JSONObject().fluentPut("mid", mid).fluentPut("name", m.getString("name")).fluentPut("icon", m.getString("icon")).fluentPut("serviceFlag", false));
			if (conv.getIntValue("type") == PRIVATE && mid != me) {
				obj.put("name", m.getString("name"));
				obj.put("icon", m.getString("icon"));
			}
		}
		obj.put("users", users);
		return obj;
	}

	static List<Long> members(JSONObject conv) {
		return conv.getJSONArray("members").toJavaList(Long.class);
	}

	static JSONObject memberOf(BackendServer s, String convId, long me) throws BackendServer.Fail {
		JSONObject conv = s.findBy("convs", "convid", convId);
		if (conv == null || !members(conv).contains(me))
			throw new BackendServer.Fail("你不在该会话中");
		return conv;
	}

	static JSONObject group(JSONObject conv) throws BackendServer.Fail {
		if (conv.getIntValue("type") != GROUP)
			throw new BackendServer.Fail("该会话不是群聊");
		return conv;
	}

	/** The group a QR code names, whose sharer is still in it. */
	static JSONObject qrGroup(BackendServer s, JSONObject data) throws BackendServer.Fail {
		JSONObject conv = s.findBy("convs", "convid", data.getString("convId"));
		if (conv == null || conv.getIntValue("type") != GROUP || !members(conv).contains(data.getLongValue("shareMid")))
			throw new BackendServer.Fail("二维码已失效");
		return conv;
	}

	static JSONObject member(BackendServer s, long id) throws BackendServer.Fail {
		JSONObject m = s.find("users", id);
		if (m == null)
			throw new BackendServer.Fail("会员不存在");
		return m;
	}

	static List<Long> ids(String list) throws BackendServer.Fail {
		List<Long> ids = new ArrayList<Long>();
		if (list != null)
			for (String id : list.split(","))
				if (!id.trim().isEmpty())
					ids.add(Long.parseLong(id.trim()));
		if (ids.isEmpty())
			throw new BackendServer.Fail("请选择好友");
		return ids;
	}

	static JSONObject friend(BackendServer s, long me, long mid) {
		return pair(s, "friends", me, mid);
	}

	static JSONObject black(BackendServer s, long me, long mid) {
		return pair(s, "blacks", me, mid);
	}

	/** The row of a table of (userId, memberId) pairs. */
	static JSONObject pair(BackendServer s, String table, long me, long mid) {
		for (JSONObject row : s.rows(table))
			if (row.getLongValue("userId") == me && row.getLongValue("memberId") == mid)
				return row;
		return null;
	}

	static void toggle(BackendServer s, String table, long me, long mid) {
		JSONObject row = pair(s, table, me, mid);
		if (row == null)
			s.insert(table, new JSONObject().fluentPut("userId", me).fluentPut("memberId", mid));
		else
			s.db.getJSONArray(table).remove(row);
	}

	static void makeFriends(BackendServer s, long a, long b) {
		if (friend(s, a, b) == null)
			s.insert("friends", new JSONObject().fluentPut("userId", a).fluentPut("memberId", b));
		if (friend(s, b, a) == null)
			s.insert("friends", new JSONObject().fluentPut("userId", b).fluentPut("memberId", a));
	}

	/** A relation list (1 friends, 2 followed, 3 collected cards, 4 fans): each member with id, name, icon, markName, notes. */
	static JSONArray relation(BackendServer s, long me, String kind) throws BackendServer.Fail {
		String table = "1".equals(kind) ? "friends" : "2".equals(kind) || "4".equals(kind) ? "attentions" : "3".equals(kind) ? "cardCollects" : null;
		if (table == null)
			throw new BackendServer.Fail("关系类型有误");
		JSONArray list = new JSONArray();
		for (JSONObject row : s.rows(table)) {
			long mid = "4".equals(kind) ? row.getLongValue("userId") : row.getLongValue("memberId");
			if (("4".equals(kind) ? row.getLongValue("memberId") : row.getLongValue("userId")) != me)
				continue;
			JSONObject m = member(s, mid);
			JSONObject item = new JSONObject();
			item.put("id", mid);
			item.put("mid", mid);
			item.put("name", m.getString("name"));
			item.put("icon", m.getString("icon"));
			item.put("markName", row.getString("markName"));
			item.put("notes", m.getString("sign"));
			item.put("nameNotes", m.getString("sign"));
			item.put("type", Integer.parseInt(kind));
			list.add(item);
		}
		return list;
	}

	/**
	 * Records a share of a card or an activity to friends and conversations the user is in; its command goes as an IM
	 * text message (Base64 JSON, as the app sends one) in the user's name into the private conversation with each
	 * friend and into each conversation.
	 */
	static Object share(BackendServer s, BackendServer.Call call, String kind, long targetId, JSONObject command) throws BackendServer.Fail {
		long me = call.user().getLongValue("id");
		String members = call.data.getString("visitorMemberIds"), convs = call.data.getString("convids");
		if ((members == null || members.isEmpty()) && (convs == null || convs.isEmpty()))
			throw new BackendServer.Fail("请选择好友");
		List<Long> friends = members == null || members.isEmpty() ? new ArrayList<Long>() : ids(members);
		for (long mid : friends)
			if (friend(s, me, mid) == null)
				throw new BackendServer.Fail("只能分享给好友");
		List<String> convIds = new ArrayList<String>();
		if (convs != null && !convs.isEmpty())
			for (String convId : convs.split(","))
				convIds.add(memberOf(s, convId, me).getString("convid"));
		for (long mid : friends)
			convIds.add(privateConv(s, me, mid).getString("convid"));
		for (String convId : convIds) {
			AVIMTextMessage message = new AVIMTextMessage();
			message.setText(Base64.getEncoder().encodeToString(command.toJSONString().getBytes(StandardCharsets.UTF_8)));
			AVIMConversation.sendOnServer(convId, String.valueOf(me), message);
		}
		JSONObject row = new JSONObject();
		row.put("userId", me);
		row.put("kind", kind);
		row.put("targetId", targetId);
		row.put("memberIds", members);
		row.put("convids", convs);
		row.put("createTime", System.currentTimeMillis());
		return s.insert("shares", row).getLongValue("id");
	}
}
