/*
 * Runs named actions so that different screens can trigger the same behaviour. processAction
 * routes an action string and a loosely typed parameter to one of three jobs: opening a push-URL
 * page, opening the member manager page, or rewriting the locally stored conversation and its
 * members. The conversation update reads a JSON payload and upserts one "roomusers" row per listed
 * user, caching each one. It then upserts the "rooms" row, and every row is scoped to the current
 * user id from Globals.
 */
package com.evvenor.app.utils.command;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.activity.MemberManagerActivity;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.RoomUserDao;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.chat.msg.CacheManager;
import com.evvenor.app.ui.push.PushUrlActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.view.ViewHelper;

public class ActionHelper {

    /**
     * 执行系统定义的事件(实现不同页面调用同一功能方法)
     */
    public static void processAction(Context context, String act, Object param) {
        // A null or empty action does nothing, and an action name that matches no branch is
        // ignored without any error.
        if (!TextUtils.isEmpty(act)) {
            if ("_reload_conv".equals(act)) {
                //重载房间信息
                updateConvInfo(context, param);
            } else if ("_nf_app_normal_notice".equals(act)) {
                // The notice and open-url actions share the same handler, and both skip a null
                // parameter.
                if (param != null) {
                    openWebPage(context, param);
                }
            } else if ("_open_url".equals(act)) {
                if (param != null) {
                    openWebPage(context, param);
                }
            } else if ("_send_repot_rotice_to_mgr".equals(act)) {
                // For this action the parameter must be a JSONObject or null, or the cast throws;
                // its "data" value is read as a long and passed to the member manager page under
                // "ACTIVIYT_ID".
                JSONObject obj = (JSONObject) param;
                if (obj != null) {
                    ViewHelper.openPage(context, MemberManagerActivity.class, 1, "ACTIVIYT_ID", obj.getLong("data"));
                }
            }
        }
    }

    /**
     * 常规推送过来的链接
     */
    private static void openWebPage(Context context, Object param) {
        if (param != null) {
            // A JSONObject is forwarded unchanged only if it has a "url" key, a bare String is
            // wrapped as {"url": param}, and any other type is ignored; in both handled cases
            // PushUrlActivity receives the object under "PUSH_URL_OBJ".
            if (param instanceof JSONObject) {
                JSONObject jo = (JSONObject) param;
                if (jo.containsKey("url")) {
                    ViewHelper.openPage(context, PushUrlActivity.class, 1, "PUSH_URL_OBJ", jo);
                }
            } else if (param instanceof String) {
                JSONObject jo = new JSONObject();
                jo.put("url", param);
                ViewHelper.openPage(context, PushUrlActivity.class, 1, "PUSH_URL_OBJ", jo);
            }
        }
    }

    /**
     * 更新本地会话基本信息
     */
    private static void updateConvInfo(Context context, Object param) {
        // Expects a JSONObject holding convid, name, icon, type and a users array whose elements
        // carry mid, name and icon.
        JSONObject info = (JSONObject) param;
        String convid = info.getString("convid");
        String convTitle = info.getString("name");
        String convIcon = info.getString("icon");
        // One timestamp is reused for every createtime and updatetime written by this call, so all
        // rows from one update carry the same time.
        long time = System.currentTimeMillis();
        int convType = info.getIntValue("type");
        JSONArray users = info.getJSONArray("users");
        int tlen = users.size();
        for (int i = 0; i < tlen; i++) {
            JSONObject u = users.getJSONObject(i);
            long uid = u.getLongValue("mid");
            JSONObject usrv = new JSONObject();
            usrv.put("icon", u.getString("icon"));
            usrv.put("title", u.getString("name"));
            RoomUser ru = RoomUserDao.getRoomUser(convid, uid, Globals.getUserId(context));
            // For an existing member only the row id is added, so saveOrUpdate changes just the
            // icon and title; a new member also gets userid, convid, createtime and ownerid.
            if (ru != null) {
                usrv.put("id", ru.getId());
            } else {
                usrv.put("userid", uid);
                usrv.put("convid", convid);
                usrv.put("createtime", time);
                usrv.put("ownerid", Globals.getUserId(context));
            }
            DbHelper.get().saveOrUpdate("roomusers", usrv);
            // The cached RoomUser is parsed from the same map that was saved, so for an existing
            // member it carries only id, icon and title.
            RoomUser roomUser = JSON.parseObject(usrv.toJSONString(),
                    RoomUser.class);
            CacheManager.cacheUser(roomUser);
        }
        JSONObject roomv = new JSONObject();
        roomv.put("icon", convIcon);
        roomv.put("title", convTitle);
        roomv.put("updatetime", time);
        // total is the size of this payload's users array; for example, three users give total 3,
        // whatever rows were stored before.
        roomv.put("total", tlen);
        roomv.put("type", convType);
        // Same upsert pattern as for members: an existing room is updated by id, and otherwise a
        // new row is created with convid, createtime and the current user id.
        Rooms rooms = ConvDao.getRoomsByConvId(convid, Globals.getUserId(context));
        if (rooms != null) {
            roomv.put("id", rooms.getId());
        } else {
            roomv.put("convid", convid);
            roomv.put("createtime", time);
            roomv.put("userid", Globals.getUserId(context));
        }
        DbHelper.get().saveOrUpdate("rooms", roomv);
    }
}
