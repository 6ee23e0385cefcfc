/* Part of the backend stand-in (see BackendServer): experts (行家) by industry, applications to become one, real-name
 * authentication, questions broadcast to matching experts, their replies and reply templates.
 * industries {id, name, title, secondTitle, icon, color, templateType, skills [{id, name}], form [question fields]};
 * industryMembers {id, userId, industryId, status 1 审核中 | 2 通过 | 3 未通过 (0 or no row: 可申请), region, address,
 * servDigit [skill ids], openSearchFlag, ...}; questions {id, userId, industryId, city, condition, formVal, hours,
 * expertIds, status 1 广播中 | 3 已取消, createTime}; questionReplys {id, questionId, userId, contents, photos, read};
 * replyTemplates {id, userId, industryId, content, photos}; convs {id, convid, questionReplyId, userIds};
 * memberAuths {id, userId, authName, authCardNo, ...} (real-name authentication). A question leaves each of its experts a
 * push message (pushMsgs, type 5 咨询消息) and a reply leaves the asker one (type 4 咨询回复). */
package com.evvenor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.server.BackendServer.Call;
import com.evvenor.server.BackendServer.Fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class ExpertActions {

	static final int APPLYING = 1, APPROVED = 2, REFUSED = 3;
	static final int BROADCASTING = 1, CANCELLED = 3;

	static void register(final BackendServer s) {
		// 行业：分类页读{topimg, intrs}，列表页按start分页读{data, start}
		s.actions.put("IndustryAction.industryList2", call -> {
			JSONArray intrs = new JSONArray();
			for (JSONObject industry : s.rows("industries")) {
				JSONObject row = (JSONObject) industry.clone();
				row.put("items", industry.getJSONArray("skills"));
				intrs.add(row);
			}
			JSONObject list = BackendServer.page(s.rows("industries"), call.data.getIntValue("start"));
			list.put("topimg", "industries.jpg");
			list.put("intrs", intrs);
			return list;
		});
		s.actions.put("IndustryAction.industrySkills", call -> new JSONObject().fluentPut("skills", industry(s, call.raw).getJSONArray("skills")));
		s.actions.put("IndustryAction.loadIndustryForm", call -> industry(s, call.raw).getJSONArray("form"));

		// 行家列表：按行业、城市、技能、性别、关键词筛选通过审核并公开的行家
		s.actions.put("GuideAction.findGuid2", call -> {
			List<JSONObject> guides = new ArrayList<JSONObject>();
			for (JSONObject member : matching(s, call.data, call.data))
				if (member.getBooleanValue("openSearchFlag"))
					guides.add(guide(s, member));
			return BackendServer.page(guides, call.data.getIntValue("start"));
		});

		// 咨询广播：统计符合条件的行家，发布时广播给他们
		s.actions.put("QuestionAction.countPerson", call -> {
			JSONObject count = (JSONObject) call.data.clone();
			count.put("countPerson", experts(s, call).size());
			return count;
		});
		s.actions.put("QuestionAction.publishQuestion", call -> {
			JSONObject user = call.user();
			JSONArray form = call.data.getJSONArray("formVal");
			if (title(form) == null)
				throw new Fail("请填写咨询内容");
			List<Long> experts = experts(s, call);
			if (experts.isEmpty())
				throw new Fail("无符合条件行家，无法咨询");
			JSONObject q = new JSONObject();
			q.put("userId", user.getLongValue("id"));
			q.put("industryId", call.data.getLongValue("industryId"));
			q.put("city", call.data.getString("city"));
			q.put("condition", call.data.getJSONObject("condition"));
			q.put("formVal", form);
			q.put("hours", call.data.getIntValue("hours"));
			q.put("expertIds", new JSONArray(new ArrayList<Object>(experts)));
			q.put("status", BROADCASTING);
			q.put("createTime", System.currentTimeMillis());
			s.insert("questions", q);
			JSONObject data = item(q);// 咨询消息(类型5)：提问者、咨询内容，行家据此回复
			data.fluentPut("questionId", q.getLongValue("id")).fluentPut("industryId", q.getLongValue("industryId")).fluentPut("name", user.getString("name"))
					.fluentPut("icon", user.getString("icon")).fluentPut("createTime", data.getString("questionDate")).fluentPut("questionDetail", form);
			for (long expert : experts)
				push(s, expert, 5, user.getString("name") + "向您咨询：" + title(form), data);
			return q.getLongValue("id");
		});

		// 我的咨询(提问者)
		s.actions.put("QuestionAction.getMineQuestion", call -> {
			long me = call.user().getLongValue("id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject q : newestFirst(s.rows("questions")))
				if (q.getLongValue("userId") == me) {
					JSONObject item = item(q);
					int unread = 0;
					for (JSONObject r : replies(s, q))
						if (!r.getBooleanValue("read"))
							unread++;
					item.put("unreadCount", unread);
					item.put("total", replies(s, q).size());
					list.add(item);
				}
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("QuestionAction.questionDetail", call -> {
			JSONObject q = visible(s, call);
			JSONObject asker = s.find("users", q.getLongValue("userId"));
			JSONObject detail = item(q);
			detail.put("name", asker.getString("name"));
			detail.put("icon", asker.getString("icon"));
			detail.put("createTime", detail.getString("questionDate"));
			detail.put("status", q.getString("status"));
			detail.put("questionDetail", q.getJSONArray("formVal"));
			detail.put("broadcastCount", q.getJSONArray("expertIds").size());
			detail.put("total", replies(s, q).size());
			return detail;
		});
		s.actions.put("QuestionAction.questionReplys", call -> {
			JSONObject q = own(s, call);
			JSONArray list = new JSONArray();
			for (JSONObject r : replies(s, q)) {
				r.put("read", true);
				list.add(reply(s, r));
			}
			return list;
		});
		s.actions.put("QuestionAction.cancelBroadcast", call -> {
			own(s, call).put("status", CANCELLED);
			return true;
		});

		// 我的回复(行家)：已回复的，或replying时广播中还未回复的
		s.actions.put("QuestionAction.getReplyQuestion", call -> {
			long me = call.user().getLongValue("id");
			boolean replying = call.data.getBooleanValue("replying");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject q : newestFirst(s.rows("questions"))) {
				if (!PlaceActions.has(q.getJSONArray("expertIds"), me))
					continue;
				boolean replied = myReply(s, q, me) != null;
				if (replying ? !replied && q.getIntValue("status") == BROADCASTING : replied)
					list.add(item(q));
			}
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("QuestionAction.questionMyReply", call -> {
			JSONObject r = myReply(s, visible(s, call), call.user().getLongValue("id"));
			return r == null ? null : reply(s, r);
		});
		s.actions.put("QuestionAction.questionReply", call -> {
			JSONObject user = call.user();
			long me = user.getLongValue("id");
			JSONObject q = s.find("questions", call.data.getLongValue("questionId"));
			if (q == null || !PlaceActions.has(q.getJSONArray("expertIds"), me))
				throw new Fail("这条咨询没有广播给您");
			if (q.getIntValue("status") == CANCELLED)
				throw new Fail("咨询已取消广播");
			if (myReply(s, q, me) != null)
				throw new Fail("您已回复过这条咨询");
			String contents = call.data.getString("contents");
			if (contents == null || contents.trim().isEmpty())
				throw new Fail("请填写回复内容");
			JSONArray photos = photos(call.data.getString("photos"));
			JSONObject r = new JSONObject();
			r.put("questionId", q.getLongValue("id"));
			r.put("userId", me);
			r.put("contents", contents);
			r.put("photos", photos);
			if (call.data.containsKey("recommendActivityId"))
				r.put("activityId", call.data.getLongValue("recommendActivityId"));
			r.put("createTime", System.currentTimeMillis());
			s.insert("questionReplys", r);
			push(s, q.getLongValue("userId"), 4, user.getString("name") + "回复了您的咨询：" + title(q.getJSONArray("formVal")), reply(s, r));// 咨询回复(类型4)
			if (call.data.getBooleanValue("saveTpl"))
				s.insert("replyTemplates", new JSONObject().fluentPut("userId", me).fluentPut("industryId", q.getLongValue("industryId"))
						.fluentPut("content", contents).fluentPut("photos", photos));
			return true;
		});
		s.actions.put("ConvAction.findOrCreateReplyPriConv", call -> {// 提问者与回复的行家私聊
			long me = call.user().getLongValue("id");
			JSONObject r = s.find("questionReplys", call.data.getLongValue("questionReplyId"));
			if (r == null || s.find("questions", r.getLongValue("questionId")).getLongValue("userId") != me)
				throw new Fail("回复不存在");
			JSONObject conv = s.findBy("convs", "questionReplyId", r.getLongValue("id"));
			if (conv == null)
				conv = s.insert("convs", new JSONObject().fluentPut("convid", "reply-" + r.getLongValue("id"))
						.fluentPut("questionReplyId", r.getLongValue("id")).fluentPut("userIds", new JSONArray(Arrays.<Object>asList(me, r.getLongValue("userId")))));
			JSONObject expert = s.find("users", r.getLongValue("userId"));
			JSONArray users = new JSONArray();
			for (Object id : conv.getJSONArray("userIds")) {
				JSONObject u = s.find("users", ((Number) id).longValue());
				users.add(new JSONObject().fluentPut("mid", u.getLongValue("id")).fluentPut("name", u.getString("name")).fluentPut("icon", u.getString("icon")));
			}
			return new JSONObject().fluentPut("convid", conv.getString("convid")).fluentPut("name", expert.getString("name"))
					.fluentPut("icon", expert.getString("icon")).fluentPut("type", 1).fluentPut("users", users);
		});

		// 回复模版
		s.actions.put("IndustryMemberTemplateAction.findAllTemplate", call -> {
			long me = call.user().getLongValue("id");
			long industryId = CommentActions.id(call.raw);
			JSONArray list = new JSONArray();
			for (JSONObject t : s.rows("replyTemplates"))
				if (t.getLongValue("userId") == me && t.getLongValue("industryId") == industryId)
					list.add(t);
			return list;
		});
		s.actions.put("IndustryMemberTemplateAction.delTemplateById", call -> {
			JSONObject t = s.find("replyTemplates", CommentActions.id(call.raw));
			if (t == null || t.getLongValue("userId") != call.user().getLongValue("id"))
				throw new Fail("模版不存在");
			return s.db.getJSONArray("replyTemplates").remove(t);
		});

		// 申请成为行家
		s.actions.put("IndustryAction.joinIndustryList", call -> {
			JSONObject user = call.userOrNull();
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject industry : s.rows("industries")) {
				JSONObject row = (JSONObject) industry.clone();
				JSONObject member = user == null ? null : member(s, user, industry.getLongValue("id"));
				row.put("industryStatus", member == null ? "0" : member.getString("status"));
				list.add(row);
			}
			return BackendServer.page(list, call.data.getIntValue("start"));
		});
		s.actions.put("IndustryAction.checkIndustry", call -> {
			JSONObject industry = industry(s, call.raw);
			JSONObject member = member(s, call.user(), industry.getLongValue("id"));
			JSONObject check = new JSONObject();
			check.put("industryStatus", member == null ? "0" : member.getString("status"));
			check.put("skills", industry.getJSONArray("skills"));
			if (member != null && member.getIntValue("status") != 0) {
				JSONObject info = (JSONObject) member.clone();
				info.put("servDigit", member.getJSONArray("servDigit").toJSONString());
				check.put("industryMemberInfo", info);
				if (member.getIntValue("status") == REFUSED)
					check.put("industryReason", member.getString("industryReason"));
			}
			return check;
		});
		s.actions.put("IndustryAction.hasCredit", call -> s.findBy("memberAuths", "userId", call.user().get("id")) != null);
		s.actions.put("MemberAction.saveMemberAuthInfo", call -> {
			JSONObject user = call.user();
			String cardNo = call.data.getString("authCardNo");
			if (cardNo == null || !cardNo.matches("\\d{17}[\\dXx]"))
				throw new Fail("身份证号码有误");
			JSONObject auth = s.findBy("memberAuths", "userId", user.get("id"));
			if (auth == null)
				auth = s.insert("memberAuths", new JSONObject().fluentPut("userId", user.get("id")));
			for (String key : new String[] { "authName", "authCardPhoto", "sex", "authCardNo", "bankName", "bankCardNo", "bankCardName" })
				auth.put(key, call.data.getString(key));
			return true;
		});
		s.actions.put("IndustryAction.saveOrUpdateIndustryMember", call -> {
			JSONObject user = call.user();
			if (s.findBy("memberAuths", "userId", user.get("id")) == null)
				throw new Fail("请先提交实名认证资料");
			long industryId = industry(s, call.data.get("industryId")).getLongValue("id");
			JSONObject member = member(s, user, industryId);
			if (member != null && member.getIntValue("status") == APPLYING)
				throw new Fail("申请审核中");
			if (member == null)
				member = s.insert("industryMembers", new JSONObject().fluentPut("userId", user.getLongValue("id")).fluentPut("industryId", industryId));
			else if (member.getIntValue("status") != APPROVED)
				member.remove("industryReason");
			for (String key : new String[] { "region", "lonlat", "address", "applyNote", "customSkill", "myContents", "autoReply" })
				if (call.data.containsKey(key))
					member.put(key, call.data.getString(key));
			if (call.data.containsKey("servDigit"))
				member.put("servDigit", JSON.parseArray(call.data.getString("servDigit")));
			member.put("certifications", photos(call.data.getString("certifications")));
			member.put("openSearchFlag", call.data.getBooleanValue("openSearchFlag"));
			if (member.getIntValue("status") != APPROVED)
				member.put("status", APPLYING);
			return true;
		});
		s.actions.put("IndustryAction.changeStatus", call -> {// 未通过的申请重新申请
			JSONObject member = member(s, call.user(), industry(s, call.raw).getLongValue("id"));
			if (member == null || member.getIntValue("status") != REFUSED)
				throw new Fail("没有未通过的申请");
			member.put("status", 0);
			return true;
		});
	}

	/** A push message about a question for the user, as PushMsgAction.findNewMsgs hands it on: type 4 咨询回复 | 5 咨询消息, action, content, questionId and data (JSON text). */
	static JSONObject push(BackendServer s, long userId, int type, String content, JSONObject data) {
		JSONObject msg = new JSONObject();
		msg.put("userId", userId);
		msg.put("type", type);
		msg.put("action", type == 4 ? "_nf_questionReply" : "_nf_questionPush");
		msg.put("title", type == 4 ? "咨询回复" : "咨询消息");
		msg.put("content", content);
		msg.put("questionId", data.getLongValue("questionId"));
		msg.put("data", data.toJSONString());
		return s.insert("pushMsgs", msg);
	}

	static JSONObject industry(BackendServer s, Object id) throws Fail {
		JSONObject industry = s.find("industries", CommentActions.id(id));
		if (industry == null)
			throw new Fail("行业不存在");
		return industry;
	}

	static JSONObject member(BackendServer s, JSONObject user, long industryId) {
		for (JSONObject m : s.rows("industryMembers"))
			if (m.getLongValue("userId") == user.getLongValue("id") && m.getLongValue("industryId") == industryId)
				return m;
		return null;
	}

	/** Approved experts of the industry in the city with the skills (tags: ids as a list or comma text), sex and keyword. */
	static List<JSONObject> matching(BackendServer s, JSONObject query, JSONObject condition) {
		long industryId = query.getLongValue("industryId");
		String city = query.getString("city");
		Object tags = condition == null ? null : condition.get("tags");
		JSONArray wanted = tags instanceof String ? photos((String) tags) : (JSONArray) tags;
		String sex = condition == null ? null : condition.getString("sex");
		String keyword = condition == null ? null : condition.getString("keyword");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : s.rows("industryMembers")) {
			JSONObject user = s.find("users", m.getLongValue("userId"));
			if (m.getIntValue("status") != APPROVED || m.getLongValue("industryId") != industryId)
				continue;
			if (city != null && !city.isEmpty() && !city.equals(m.getString("region")))
				continue;
			if (wanted != null && !longs(m.getJSONArray("servDigit")).containsAll(longs(wanted)))
				continue;
			if (sex != null && !sex.isEmpty() && !sex.equals(user.getString("sex")))
				continue;
			if (keyword != null && !keyword.isEmpty() && !(user.getString("name") + m.getString("nameNotes") + m.getString("tagContent")).contains(keyword))
				continue;
			list.add(m);
		}
		return list;
	}

	/** The users a question with the call's conditions goes to: matching experts other than the asker. */
	static List<Long> experts(BackendServer s, Call call) {
		JSONObject asker = call.userOrNull();
		List<Long> ids = new ArrayList<Long>();
		for (JSONObject m : matching(s, call.data, call.data.getJSONObject("condition")))
			if (asker == null || m.getLongValue("userId") != asker.getLongValue("id"))
				ids.add(m.getLongValue("userId"));
		return ids;
	}

	static List<Long> longs(JSONArray values) {
		List<Long> list = new ArrayList<Long>();
		for (Object v : values)
			list.add(Long.parseLong(String.valueOf(v)));
		return list;
	}

	/** File ids sent as comma-separated text, as a list. */
	static JSONArray photos(String ids) {
		JSONArray list = new JSONArray();
		if (ids != null)
			for (String id : ids.split(","))
				if (!id.trim().isEmpty())
					list.add(id.trim());
		return list;
	}

	static JSONObject guide(BackendServer s, JSONObject m) {
		JSONObject user = s.find("users", m.getLongValue("userId"));
		JSONObject g = new JSONObject();
		g.put("id", user.getLongValue("id"));
		g.put("name", user.getString("name"));
		g.put("icon", user.getString("icon"));
		for (String key : new String[] { "level", "nameNotes", "tagContent", "address", "backimg", "activityNum", "goodReplyRate" })
			g.put(key, m.get(key));
		g.put("distance", "");
		int replies = 0;
		for (JSONObject r : s.rows("questionReplys"))
			if (r.getLongValue("userId") == user.getLongValue("id"))
				replies++;
		g.put("replynum", replies);
		return g;
	}

	/** The question's first text the asker wrote: its title. */
	static String title(JSONArray form) {
		if (form != null)
			for (Object f : form) {
				String val = ((JSONObject) f).getString("val");
				if ("txt".equals(((JSONObject) f).getString("type")) && val != null && !val.trim().isEmpty())
					return val.trim();
			}
		return null;
	}

	static JSONObject item(JSONObject q) {
		return new JSONObject().fluentPut("id", q.getLongValue("id")).fluentPut("title", title(q.getJSONArray("formVal")))
				.fluentPut("questionDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(q.getLongValue("createTime"))));
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
		return rows;
	}

	static List<JSONObject> replies(BackendServer s, JSONObject q) {
		return OldActivityActions.of(s, "questionReplys", "questionId", q.getLongValue("id"));
	}

	static JSONObject myReply(BackendServer s, JSONObject q, long me) {
		for (JSONObject r : replies(s, q))
			if (r.getLongValue("userId") == me)
				return r;
		return null;
	}

	/** A reply as the question pages show it. */
	static JSONObject reply(BackendServer s, JSONObject r) {
		JSONObject expert = s.find("users", r.getLongValue("userId"));
		JSONObject item = (JSONObject) r.clone();
		item.put("memberId", expert.getLongValue("id"));
		item.put("nickName", expert.getString("name"));
		item.put("icon", expert.getString("icon"));
		item.put("linkMobile", expert.getString("mobile"));
		item.put("replyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(r.getLongValue("createTime"))));
		if (r.getJSONArray("photos").isEmpty())
			item.remove("photos");
		if (r.containsKey("activityId"))
			item.put("activityTitle", s.find("activities", r.getLongValue("activityId")).getString("title"));
		return item;
	}

	/** The question the request names, when the user asked it or it was broadcast to the user. */
	static JSONObject visible(BackendServer s, Call call) throws Fail {
		long me = call.user().getLongValue("id");
		JSONObject q = s.find("questions", CommentActions.id(call.raw));
		if (q == null || q.getLongValue("userId") != me && !PlaceActions.has(q.getJSONArray("expertIds"), me))
			throw new Fail("咨询不存在");
		return q;
	}

	/** The question the request names, when the user asked it. */
	static JSONObject own(BackendServer s, Call call) throws Fail {
		JSONObject q = visible(s, call);
		if (q.getLongValue("userId") != call.user().getLongValue("id"))
			throw new Fail("只有提问者可以操作");
		return q;
	}
}
