/*
 * Handles joining a group chat from a scanned QR code. The intent carries the conversation id and
 * the sharing member's id, and both are sent with each request. On create, requestMutil asks the
 * server for a preview of the group. When the user is already a member, it hides the join button
 * and writes the group, its members and possibly a time-stamp message to the local database and
 * user cache, then posts CONV_LIST. In both cases it shows the group icon and the name with the
 * member count. The join button calls addMutilChat, which passes the server's reply to ChatHelper.
 */
package com.evvenor.app.ui.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.MsgDao;
import com.evvenor.app.ui.chat.dao.RoomUserDao;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.chat.msg.CacheManager;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.TimeHelper;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;

import java.util.UUID;

public class AddMutilChatActivity extends BaseHeadActivity {
    /**
     * Intent extra key for the conversation id; the sharing member's id is read under the literal
     * key "MEMBER_ID".
     */
    public static final String PARAMS_CONV_ID = "CONV_ID";
    ImageView mHeadImageView;
    TextView mTitleTextView;
    private String mConvId;
    private String mMemberId;
    Button mButton;

    @Override
    public Object getTitleBar() {
        return "扫描二维码加入群聊";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToContentView(R.layout.add_mutil_chat);
        mHeadImageView = (ImageView) findViewById(R.id.head_list_icon);
        mTitleTextView = (TextView) findViewById(R.id.msg_content);
        mConvId = getIntent().getStringExtra(PARAMS_CONV_ID);
        mMemberId = getIntent().getStringExtra("MEMBER_ID");
        mButton = (Button) findViewById(R.id.add_btn);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addMutilChat();

            }
        });
        // Runs once per creation; the join button stays visible unless the response says the user
        // has already joined.
        requestMutil();
    }

    public void requestMutil() {
        JSONObject json = new JSONObject();
        json.put("convId", mConvId);
        json.put("shareMid", mMemberId);
        mRequestTask.invoke("ConvAction.preToQrJoin", json, new RequestListener() {

            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() != null) {
                    JSONObject data = (JSONObject) taskData.getData();
                    boolean isHasJoin = data.getBooleanValue("hasJoin");
                    JSONObject result = data.getJSONObject("result");
                    int type = 0;
                    // The count starts as the server's num. When the user has already joined, it
                    // is replaced by the size of the users array, so the title matches the member
                    // rows just stored.
                    int total = result.getIntValue("num");
                    if (isHasJoin) {
                        mButton.setVisibility(View.GONE);
                        String convid = result.getString("convid");
                        String title = result.getString("name");
                        String icon = result.getString("icon");
                        long createtime = result.getLongValue("createTime");
                        type = data.getIntValue("type");
                        JSONArray users = result.getJSONArray("users");
                        total = users.size();
                        for (int i = 0; i < users.size(); i++) {
                            JSONObject mem = users.getJSONObject(i);
                            long mid = mem.getLongValue("mid");
                            // Looks up an existing row for this room and member under the current
                            // logged-in user id.
                            RoomUser user = RoomUserDao.getRoomUser(convid, mid,
                                    Globals.getUserId(mActivity));
                            JSONObject values = new JSONObject();
                            values.put("icon", mem.getString("icon"));
                            values.put("title", mem.getString("name"));
                            // An id is set only when a row already exists, which saveOrUpdate can
                            // use to target that row; a row without one instead carries room id,
                            // member id and creation time.
                            if (user != null) {
                                values.put("id", user.getId());
                            } else {

                                values.put("roomid", convid);
                                values.put("userid", mid);
                                values.put("createtime", createtime);
                            }
                            DbHelper.get().saveOrUpdate("roomusers", values);
                            // Round-trips the values through JSON text to build a RoomUser for the
                            // in-memory cache; for an existing row, the cached object carries only
                            // id, icon and title.
                            CacheManager.cacheUser(JSON.parseObject(values.toJSONString(),
                                    RoomUser.class));
                        }
                        JSONObject roomValues = new JSONObject();
                        roomValues.put("icon", icon);
                        roomValues.put("title", title);
                        roomValues.put("updatetime", createtime);
                        roomValues.put("total", total);

                        // Same pattern for the room: an existing row gets only icon, title, update
                        // time and total, while a new one also gets convid, userid, createtime and
                        // type.
                        Rooms room = ConvDao.getRoomsByConvId(convid,
                                Globals.getUserId(mActivity));
                        if (room != null) {
                            roomValues.put("id", room.getId());
                        } else {
                            roomValues.put("convid", convid);
                            roomValues.put("userid", Globals.getUserId(mActivity));
                            roomValues.put("createtime", createtime);
                            roomValues.put("type", type);

                        }
                        DbHelper.get().saveOrUpdate("rooms", roomValues);// 修改room表
                        // Type comes from the top level of the response, not from result. Type 1
                        // skips the message; any other value, for example 0, inserts a local
                        // message of type -9 whose content is the formatted creation time.
                        if (type != 1) {// 直接根据type状态来处理
                            // 保存一条新消息，时间显示
                            Msgs msg = new Msgs();
                            msg.setCreatetime(createtime);
                            msg.setContent(TimeHelper.millisecs2DateString(createtime));
                            msg.setConvid(convid);
                            // The local message gets a random UUID as its id because it is built
                            // here rather than received.
                            msg.setMsg_id(UUID.randomUUID().toString());
                            msg.setMsgtype(-9);
                            MsgDao.insertMsg(msg);
                        }
                        // Posted after both tables are written, so CONV_LIST listeners read the
                        // updated rows.
                        SysEventHelper.postAll("CONV_LIST", new SysEvent());
                    }
                    // This runs whether or not the user has joined. Example: a name "Team" with
                    // num 5 shows "Team(5)".
                    String head = result.getString("icon");

                    String content = result.getString("name") + "(" + total + ")";

                    ImageHelper.getInstance().loadImg(head, mHeadImageView);
                    mTitleTextView.setText(content);

                }
            }
        });

    }

    /**
     * Sends the same convId and shareMid as the preview request; only a non-null reply is passed
     * to ChatHelper.extraChatData.
     */
    final void addMutilChat() {
        JSONObject json = new JSONObject();
        json.put("convId", mConvId);
        json.put("shareMid", mMemberId);
        mRequestTask.invoke("ConvAction.joinTeamConvByScanQrCode", json, new RequestListener() {

            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() != null) {
                    ChatHelper.extraChatData(mActivity, taskData.getData());
                }
            }
        });
    }
}
