/*
 * Sends chat messages of several kinds to one conversation and records each one in the local
 * message and conversation tables. Each send method wraps an SDK typed message in a Msgs record
 * with a negative type code and the current user as owner, then passes it to sendMsg. If the
 * client is offline or no conversation is set, sendMsg stores the record as failed at once.
 * Otherwise it fires onSending and sends through the SDK; the async result stores the record,
 * updates the conversation's last message and unread count, and reports onSuccess or onError.
 * resendMsg retries a stored record and replaces its database row.
 */
package com.evvenor.app.ui.chat.msg;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evvenor.app.ui.chat.LencloudMsgHelper;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.MsgDao;
import com.evvenor.app.ui.chat.model.Busicard;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.MsgUtils;
import com.evvenor.app.utils.SDCardUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SendMsgAgent {
    Context mContext;
    /**
     * Used for records built before sending and for offline failures; after an online send the
     * record's convid is replaced by the SDK message's conversation id, so setConversation should
     * be called before any send.
     */
    private String mConvId;

    /**
     * Target of every SDK send; while it is null, sendMsg takes the offline failure path.
     */
    private AVIMConversation mAVIMConversation;

    //回调
    private SendCallback mSendMsgCallback;

    public SendMsgAgent(AVIMConversation convs, Context context){
        this.mAVIMConversation = convs;
        this.mContext = context;


    }

    public void setSendMessageCallback(SendCallback callback) {
        this.mSendMsgCallback = callback;
    }

    public void setAvimConversation(AVIMConversation convs) {
        this.mAVIMConversation = convs;
    }

    public void setConversation(String convId) {
        this.mConvId = convId;
    }

    /**
     * The address travels as the message text, and the local snapshot path is kept in attrs under
     * "path"; type code -5.
     */
    public void sendLocation(double lat, double lon, String geoAddress, String localSnapPath){
        AVIMLocationMessage locMsg = new AVIMLocationMessage();
        locMsg.setLocation(new AVGeoPoint(lat, lon));
        locMsg.setText(geoAddress);

        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("path", localSnapPath);
        locMsg.setAttrs(attrs);

        Msgs msgs = new Msgs();
        msgs.setMessage(locMsg);
        msgs.setMsgtype(-5);
        msgs.setConvid(mConvId);
        msgs.setOwnerId(String.valueOf(Globals.getUserId(mContext)));
        sendMsg(msgs, null, mSendMsgCallback);
    }



    /*
     * 发送名片：以分享名片命令的文本发出
     */
    public void sendBusinessCard(Busicard card, String title) {
        // The command JSON is sent Base64-encoded as plain text, while the unencoded JSON is kept
        // in msg_command for local use; type code -16.
        JSONObject data = new JSONObject();
        data.put("mid", card.getMid());
        data.put("name", card.getName());
        data.put("icon", card.getIcon());
        data.put("notes", card.getNotes());
        data.put("sendMemberId", Globals.getUserId(mContext));
        JSONObject command = new JSONObject();
        command.put("action", "_site_friend_share_card");
        command.put("title", title);
        command.put("data", data);
        AVIMTextMessage textmessage = new AVIMTextMessage();
        textmessage.setText(MsgUtils.encodeByBase64(command.toJSONString()));
        Msgs msgs = new Msgs();
        msgs.setMessage(textmessage);
        msgs.setConvid(mConvId);
        msgs.setOwnerId(String.valueOf(Globals.getUserId(mContext)));
        msgs.setMsgtype(-16);
        msgs.setMsg_command(command.toJSONString());
        sendMsg(msgs, null, mSendMsgCallback);
    }

    public void sendAudio(String audioFile, int duration)
    {
        try {
            // If the SDK cannot read the audio file, the IOException is only printed: nothing is
            // stored or sent and no callback fires.
            AVIMAudioMessage msg = new AVIMAudioMessage(audioFile);

            Map<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("duration", duration);

            msg.setAttrs(attrs);
            Msgs msgs = new Msgs();
            msgs.setMessage(msg);
            msgs.setSecs(duration);
            msgs.setStatus(1);
            msgs.setMsgtype(-3);
            msgs.setConvid(mConvId);
            msgs.setOwnerId(String.valueOf(Globals.getUserId(mContext)));
            // Duration is kept both in the SDK attrs and in secs; audioFile is passed as
            // originPath so that after a successful send the file is moved to the cache path for
            // the new message id.
            sendMsg(msgs, audioFile, mSendMsgCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /*
     * 发送文本
     */
    public void sendTextMsg(String msg) {

        AVIMTextMessage textmessage = new AVIMTextMessage();
        /**
         * 文本做Base64编码
         */
        msg = MsgUtils.encodeByBase64(msg);
        textmessage.setText(msg);
        Msgs msgs = new Msgs();
        msgs.setMessage(textmessage);
        msgs.setConvid(mConvId);
        msgs.setOwnerId(String.valueOf(Globals.getUserId(mContext)));
        msgs.setMsgtype(-1);
        sendMsg(msgs, null, mSendMsgCallback);
    }

    public void sendImage(String path){
        //压缩
        String tempfilePath = SDCardUtils.getChatFilePath(MsgUtils.uuid());
        BitmapUtils.compressImage(path, tempfilePath);
        AVIMImageMessage tempImageMsg = null;
        try {
            tempImageMsg = new AVIMImageMessage(tempfilePath);
            Msgs msg = new Msgs();
            msg.setMessage(tempImageMsg);
            msg.setOwnerId(String.valueOf(Globals.getUserId(mContext)));
            msg.setConvid(mConvId);
            msg.setMsgtype(-2);
            sendMsg(msg, tempfilePath, mSendMsgCallback);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the given callback rather than mSendMsgCallback; when offline or without a conversation
     * it reports onError(null, null) and stores nothing.
     */
    public void resendMsg(final Msgs msgs, final SendCallback callback) {
        try {
            if (!LencloudMsgHelper.isConnect() || mAVIMConversation == null) {
                callback.onError(null, null);
                return;
            }
            final AVIMTypedMessage message = msgs.getMessage();
            mAVIMConversation.sendMessage(message, 17, new AVIMConversationCallback() {
                @Override
                public void done(AVException e) {
                    if (e != null) {
                        // On error the record is passed to onError only if the SDK has not marked
                        // the message Failed; otherwise onError gets null.
                        if (message.getMessageStatus() != AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                            callback.onError(msgs, e);
                        } else {
                            callback.onError(null, e);
                        }
                    } else {
                        try {
                            // The old row is deleted by its previous id because the row is
                            // inserted again under the server-assigned message id.
                            MsgDao.deleteMsg(msgs.getMsg_id());
                            msgs.setConvid(message.getConversationId());
                            msgs.setCreatetime(message.getTimestamp());
                            msgs.setMsg_id(message.getMessageId());
                            msgs.setUserid(message.getFrom());
                            msgs.setMessage(message);
                            String content = "" + MsgUtils.outlineOfMsg(message, mContext);
                            msgs.setContent(content);
                            MsgDao.insertMsg(msgs);

                            ConvDao.updateLastMsgForConv(message.getConversationId(), content, message.getTimestamp(), Globals.getUserId(mContext));

                            callback.onSuccess(msgs);
                            // The CONV_LIST event is posted after onSuccess; any exception during
                            // storage is only printed, and then neither fires.
                            SysEventHelper.postAll("CONV_LIST", new SysEvent());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendMsg(Msgs msg, String originPath, SendCallback callback){
        // Offline path: the message is marked Failed and given a random UUID as its id, since no
        // server id exists, then stored. The conversation's last message gets a failure prefix,
        // and onError receives the record with a null exception.
        if (!LencloudMsgHelper.isConnect() || mAVIMConversation == null) {
            final AVIMTypedMessage message = msg.getMessage();
            message.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed);
            //给一个默认的messageId
            msg.setMsg_id(UUID.randomUUID().toString());
            msg.setMessage(message);
            msg.setConvid(mConvId);
            msg.setUserid(String.valueOf(Globals.getUserId(mContext)));
            msg.setCreatetime(System.currentTimeMillis());
            msg.setOwnerId(String.valueOf(Globals.getUserId(mContext)));
            MsgDao.insertMsg(msg);
            String content = "[发送失败]" + MsgUtils.outlineOfMsg(msg.getMessage(), mContext);
            ConvDao.updateLastMsgForConv(mConvId, content, System.currentTimeMillis(), Globals.getUserId(mContext));

            if (callback != null) {
                callback.onError(msg, null);
            }
            return;
        }
        // onSending fires before the asynchronous send, so the caller can show the record while it
        // is in flight.
        if (callback != null) {
            callback.onSending(msg);
        }
        // Sends the record through the instance's conversation and forwards originPath so the
        // local file can be moved on success.
        sendMsg(mAVIMConversation, msg, originPath, callback);
    }

    private void sendMsg(final AVIMConversation conv, final Msgs msgs, final String originPath, final SendCallback callback){
        // The record is stored whether or not the send succeeds; the conversation's unread count
        // is reset in both cases.
        conv.sendMessage(msgs.getMessage(), 17, new AVIMConversationCallback() {
            @Override
            public void done(AVException e) {
                try {
                    //未发出去
                    if (e != null) {
                        e.printStackTrace();
                        // A failed send has no server id or timestamp, so a local uuid and the
                        // current time are set to let the record be stored and keyed.
                        msgs.getMessage().setMessageId(MsgUtils.uuid());
                        msgs.getMessage().setTimestamp(System.currentTimeMillis());
                    }
                    msgs.setConvid(msgs.getMessage().getConversationId());
                    msgs.setCreatetime(msgs.getMessage().getTimestamp());
                    msgs.setMsg_id(msgs.getMessage().getMessageId());
                    String content = "";
                    content = "" + MsgUtils.outlineOfMsg(msgs.getMessage(), mContext);
                    msgs.setContent(content);
                    msgs.setUserid(msgs.getMessage().getFrom());
                    MsgDao.insertMsg(msgs);
                    ConvDao.updateLastMsgForConv(msgs.getMessage().getConversationId(), content, msgs.getMessage().getTimestamp(), Globals.getUserId(mContext));
                    ConvDao.resetMsgCount(msgs.getMessage().getConversationId(), Globals.getUserId(mContext));
                    // Only after a successful send with a local file, the file is renamed to the
                    // cache path of the new message id. If the rename fails, the exception is
                    // caught below and only logged, so no callback runs.
                    if (e == null && originPath != null) {
                        File from = new File(originPath);
                        File newPath = new File(SDCardUtils.getChatFilePath(msgs.getMessage().getMessageId()));
                        boolean moveRet = from.renameTo(newPath);
                        if (!moveRet) {
                            throw new IllegalStateException("move file failed, can't use local cache");
                        }
                    }
                    if (callback != null) {
                        if (e == null) {
                            callback.onSuccess(msgs);
                        } else {
                            callback.onError(msgs, e);
                        }
                    }
                } catch (Exception e2) {
                    Globals.log(e2);
                }
            }
        });
    }

    /**
     * onSending fires before the network call; onSuccess receives the stored record; onError
     * receives the record, or null from resendMsg, plus the exception, which is null on the
     * offline path.
     */
    public interface SendCallback{
        public void onSending(Msgs msgs);
        public void onSuccess(Msgs msg);
        public void onError(Msgs msgs, Exception e);
    }
}
