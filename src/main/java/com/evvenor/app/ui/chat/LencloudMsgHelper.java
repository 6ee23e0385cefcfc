/*
 * Connects the app to the AVOSCloud instant-messaging and push services, then turns each incoming
 * message into rows in the local chat database plus UI events and system notifications.
 * startupNeedInited must run first: it stores the shared Context and RequestTask, registers the
 * message and connection handlers, and registers push. init or resetCurrentMsgClient asks the app
 * server for a chat client id, and the listener then opens the AVIMClient, retrying every 10
 * seconds on failure. Messages with an empty or "0" sender go through handleCommand and insertMsg
 * as JSON commands. Other messages are filtered by a blacklist and stored. When a conversation is
 * not yet known locally, fetechConvUserInfo first loads it and its members from the server through
 * ConvInfoLoadedListener. The static fields are shared by every handler and callback.
 */
package com.evvenor.app.ui.chat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.evvenor.app.R;
import com.evvenor.app.app.LocalData;
import com.evvenor.app.ui.StartActivity;
import com.evvenor.app.ui.chat.dao.BlackUserDao;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.dao.MsgDao;
import com.evvenor.app.ui.chat.dao.RoomUserDao;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.ui.chat.model.RoomUser;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.chat.msg.CacheManager;
import com.evvenor.app.ui.push.PushActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.MsgUtils;
import com.evvenor.app.utils.TimeHelper;
import com.evvenor.app.utils.command.ActionHelper;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@SuppressLint("NewApi")
public class LencloudMsgHelper {
	/**
	 * Event name posted with a Boolean payload: true when the connection resumes, false when it
	 * pauses.
	 */
	public static final String IMCLIENT_CONNECT_CHANGE = "IMCLIENT_CONNECT_CHANGE";
	/**
	 * While true, incoming chat messages skip notifications, the UN_READ event and unread-count
	 * updates.
	 */
	static boolean inMsgPage=false;
	/**
	 * Minimum gap in milliseconds between two notifications, checked against mLastNotifyTime in
	 * notifyMsg.
	 */
	private static final long NOTIFY_PERIOD =1000;
	private static long mLastNotifyTime =0 ;
	/**
	 * Set only by LoginCallback after a successful open, so it is null until login succeeds.
	 */
	static AVIMClient client;
	static boolean isConnect;
	/**
	 * Remembers sender ids already found in BlackUserDao, so later messages from them skip the
	 * database lookup. clearCache does not empty it.
	 */
	static Map<String , Boolean> mCacheBlackUser =new HashMap<String, Boolean>();
	static Context mContext;
	/**
	 * Created once in startupNeedInited; fetechConvUserInfo uses it, so that method must not run
	 * before startup.
	 */
	private static RequestTask mRequestTask;
	/**
	 * Maps a room id to the time in milliseconds of its last member sync. synTime is 10*60*1000 =
	 * 600000 ms: a room synced at time t is skipped for a message at t+5 min and fetched again at
	 * t+10 min.
	 */
	static Map<Integer, Long > synMap =new HashMap<Integer, Long>();
	private static long synTime =10*60*1000;
	
	/**
	 * The messageJson argument is not used; the call only starts the client-id lookup and login.
	 */
	public static void init(Context context,JSONObject messageJson) {
		resetCurrentMsgClient(context);
	}
	
	public static void startupNeedInited(final Context context){
		mContext =context;
		if(mRequestTask ==null){
			mRequestTask =new RequestTask(mContext);
		}
		// The SDK must be initialized before the handlers below are registered.
		AVOSCloud.initialize(context,"YOUR_APP_ID","YOUR_APP_KEY");
		AVAnalytics.enableCrashReport(context, true);
		AVOSCloud.setDebugLogEnabled(true);
		AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, new AVIMTypedMessageHandler<AVIMTypedMessage>() {
			@Override
			public void onMessage(final AVIMTypedMessage message,final AVIMConversation conv,AVIMClient imClient) {
				Globals.log("onMessage userId:" +message.getFrom());
				final String conId =message.getConversationId();
				Globals.log("message:::convId:"+conId+",convID:"+conv.getConversationId());
				String userId =message.getFrom();
				final long currentUserId =Globals.getUserId(context);
				final boolean hasRoomInDb;
				// The room lookup decides hasRoomInDb before a minimal rooms row is inserted, so a
				// first message still takes the fetch-from-server path below.
				Rooms existRoom =ConvDao.getRoomsByConvId(conId, currentUserId);
				if(existRoom ==null){
					hasRoomInDb =false;
					JSONObject convObj =new JSONObject();
					convObj.put("convid", conId);
					convObj.put("userid", Globals.getUserId(context));
					convObj.put("createtime", message.getTimestamp());
					DbHelper.get().saveOrUpdate("rooms",convObj);
					Globals.log("insert new Room record！！！");
				}else{
					hasRoomInDb =true;
					// For a known room, member info is refreshed at most once per synTime.
					synUserInfo(existRoom);
				}
				
				// An empty or "0" sender marks a system command, which bypasses the blacklist
				// check.
				if(TextUtils.isEmpty(userId) || userId.equals("0")){
					handleCommand(context, message, hasRoomInDb);
				}else{
					// Blacklisted senders are only logged; the message is not stored.
					if(mCacheBlackUser.containsKey(userId)){
						Globals.log("black user cache :::::"+userId);
					}else if(BlackUserDao.hasThisUser(userId, Globals.getUserId(mContext)+"")){
						Globals.log("black user :::::"+userId);
						mCacheBlackUser.put(userId, true);
					}else{
						// Inserts the date row before the first message of the conversation, so it
						// is stored ahead of this message.
						createDateChatItem(context, conId, message);
						// Concatenating with "" turns a null outline into the text "null" instead
						// of throwing.
						String conetnt ="" + MsgUtils.outlineOfMsg(message,mContext);
						
						Msgs content =new Msgs();
						// JSON parsing is only tried when the text contains "action"; a parse
						// failure gives null, and the message is stored as plain text.
						JSONObject jsonObject =conetnt.indexOf("action")<0 ? null : parseJsonOrNull(conetnt);
						if(jsonObject != null){
							 String action =jsonObject.getString("action");
							 /**自己发送的就不显示了**/
							 if(jsonObject.containsKey("data") && jsonObject.getJSONObject("data").getLongValue("sendMemberId") == currentUserId){
								 return;
							 }
							 if("_register_success".equals(action)){//注册成功
								 content.setMsgtype(-14);
								 content.setContent(jsonObject.getString("title"));
								 content.setMsg_command(conetnt);
							 }else if("_site_friend_share_activity".equals(action)){//分享活动链接
								 content.setMsgtype(-15);
								 content.setContent(jsonObject.getString("title"));
								 content.setMsg_command(conetnt);
							 }else if("_site_friend_share_card".equals(action)){//分享名片连接
								 content.setMsgtype(-16);
								 content.setContent("[名片分享]");
								 content.setMsg_command(conetnt);
							 }else{
								 content.setMsgtype(message.getMessageType());
								 content.setContent(conetnt); 
							 } 
						}else{
							content.setMsgtype(message.getMessageType());
							content.setContent(conetnt);
						}
						content.setConvid(conId);
						content.setCreatetime(message.getTimestamp());
						content.setMsg_id(message.getMessageId());
						content.setUserid(message.getFrom());
						content.setMessage(message);
						content.setOwnerId(Globals.getUserId(context)+"");
						// Type -3 is read as an audio message: its "duration" attribute becomes
						// secs and status is set to 1.
						if(content.getMsgtype() == -3){
							Map<String,Object> map =((AVIMAudioMessage) message).getAttrs();
							if(map !=null && !map.isEmpty()){
								content.setSecs(Long.valueOf(map.get("duration").toString()));
								content.setStatus(1);
							}
						} 
						
						// The message is stored before any event is posted, so listeners that
						// re-query the database see it.
						MsgDao.insertMsg(content);
						if(hasRoomInDb){
							SysEventHelper.postAll("IMClient_onMessage",new SysEvent(content));
							if(!inMsgPage){
								RoomUser fromRoomUser = CacheManager.getCacheUser(message.getFrom());
								if(fromRoomUser ==null){
									fromRoomUser =RoomUserDao.getRoomUser(conId,Long.parseLong(message.getFrom()),Globals.getUserId(mContext));
									CacheManager.cacheUser(fromRoomUser);
								}
								// msg_tip_settings 0 enables the notification and UN_READ event;
								// the unread count at 183 is updated either way while outside the
								// message page.
								if(existRoom.getMsg_tip_settings() == 0){
									// A system notification is shown only when the app is in the
									// background.
									if(!Globals.isAppOnForegro(mContext)){
										notifyMsg(message,existRoom,fromRoomUser);
									}
									if(!inMsgPage){
										SysEventHelper.postAll("UN_READ",new SysEvent(1));
									}
								}
								ConvDao.updateUnReadMsgCount(conId,message.getTimestamp(),currentUserId);
							}
							ConvDao.updateLastMsgForConv(conId, content.getContent(), message.getTimestamp(),currentUserId);
							SysEventHelper.postAll("CONV_LIST",new SysEvent());
						}else{
							// For a new room, notification and counts wait until the server's room
							// and member data are saved, so the room title and sender are
							// available. If the server returns no data the listener is never
							// called, and the stored message gets no events or count updates.
							fetechConvUserInfo(conId, new RequestListener() {
								
								@Override
								public void execute(TaskData data) {
									if(!inMsgPage){
										RoomUser fromRoomUser = CacheManager.getCacheUser(message.getFrom());
										if(fromRoomUser ==null){
											fromRoomUser =RoomUserDao.getRoomUser(conId,Long.parseLong(message.getFrom()),Globals.getUserId(mContext));
											CacheManager.cacheUser(fromRoomUser);
										}
										// Re-reads the room, since ConvInfoLoadedListener has just
										// inserted or updated its row.
										Rooms existRoom =ConvDao.getRoomsByConvId(conId, currentUserId);
										if(!Globals.isAppOnForegro(mContext)){
											notifyMsg(message,existRoom,fromRoomUser);
										}
										if(!inMsgPage){
											SysEventHelper.postAll("UN_READ",new SysEvent(1));
										}
										ConvDao.updateUnReadMsgCount(conId,message.getTimestamp(),currentUserId);
									}
									ConvDao.updateLastMsgForConv(conId, content.getContent(), message.getTimestamp(),currentUserId);
									SysEventHelper.postAll("IMClient_onMessage",new SysEvent(content));
									SysEventHelper.postAll("CONV_LIST",new SysEvent());
								}
							});
							
						}
					} 
				} 
			}

			@Override
			public void onMessageReceipt(AVIMTypedMessage message,AVIMConversation conv, AVIMClient imClient) {
			}
		});
		// Keeps isConnect in step with the SDK connection and broadcasts every change under
		// IMCLIENT_CONNECT_CHANGE.
		AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {  
            @Override  
            public void onConnectionResume(AVIMClient client) { 
            	isConnect =true;
            	Globals.log("onconnectResume:::");
				SysEventHelper.postAll(IMCLIENT_CONNECT_CHANGE,new SysEvent(true));
            }  
            @Override  
            public void onConnectionPaused(AVIMClient client) { 
            	isConnect =false;
            	Globals.log("onConnectionPaused:::");
            	SysEventHelper.postAll(IMCLIENT_CONNECT_CHANGE,new SysEvent(false));
            }   
        });
		// Push registration comes last; its callback reports the installation id to the app
		// server.
		initPush(mContext);
	}
	
	static void synUserInfo(final Rooms room){
		Long old =synMap.get(room.getId());
		// Fetches when the room was never synced, or when at least synTime has passed since the
		// last sync.
		if(old ==null || System.currentTimeMillis() -old >=synTime){
			fetechConvUserInfo(room.getConvId(), new RequestListener() {
				@Override
				public void execute(TaskData data) {
					// Runs after ConvInfoLoadedListener saved the members, so reading them back
					// caches fresh rows; the time is recorded only on this success path.
					CacheManager.cacheUser(RoomUserDao.findAllRoomUser(room.getConvId(), Globals.getUserId(mContext)));
					synMap.put(room.getId(), System.currentTimeMillis());
				}
			});
		}
	}
	/**
	 * After clearing, the next message in each known room triggers a new member sync.
	 */
	public static void clearCache(){
		synMap.clear();
	}
	
	
	
	static void handleCommand(final Context context,final AVIMTypedMessage message, boolean hasRoomInDb){
		Globals.log("do handlerCommand:::::");
		final String convId =message.getConversationId();
		// A known room stores the command at once; an unknown one first fetches the room so the
		// conversation row exists.
		if(hasRoomInDb){
			insertMsg(context, message, convId);
		}else{
			fetechConvUserInfo(convId, new RequestListener() {
				@Override
				public void execute(TaskData data) { 
					insertMsg(context, message, convId);
				}
			});
		}
	}
	/**
	 * Expects an AVIMTextMessage whose text is Base64 of a JSON object carrying "action",
	 * "content" and, for some actions, "data".
	 */
	static void insertMsg(Context context,AVIMTypedMessage message, String convId){
		createDateChatItem(context, convId, message);
		String content =MsgUtils.decodeByBase64(((AVIMTextMessage) message).getText());
		Globals.log("handlreCommand::::"+content);
		JSONObject messageJson =JSON.parseObject(content);
		String actionName =messageJson.getString("action");
		Msgs msg =new Msgs();
		msg.setContent(messageJson.getString("content"));
		msg.setConvid(convId);
		msg.setCreatetime(message.getTimestamp());
		msg.setMsg_id(message.getMessageId());
		
		// Each known action maps to its own message type; only the money and red-packet actions
		// also raise the unread count.
		if("_activity_surport_money".equals(actionName)){
			msg.setMsgtype(-8);
			ConvDao.updateUnReadMsgCount(convId,message.getTimestamp(),Globals.getUserId(mContext));
		}else if("_reload_conv".equals(actionName)){
			JSONObject jsonObject =messageJson.getJSONObject("data");
			ActionHelper.processAction(mContext, "_reload_conv", jsonObject);
			return;
		}else if("_nf_conv_activity_info".equals(actionName)){//发送活动详情
			msg.setMsgtype(-7);
		}else if("url_to_reply_detail".equals(actionName)){//活动回复信息
			msg.setMsgtype(-11);
		}else if("_give_redbound_command".equals(actionName)){//发红包
			msg.setMsgtype(-12);

            // The name comes from data.name. Changing messageJson's content affects only the
            // conversation summary written at 321; msg's content was already copied at 278.
            String userName = getSupportName(content);
            if (!Globals.isNull(userName))
                messageJson.put("content", userName + "在活动中发了一个红包");
            ConvDao.updateUnReadMsgCount(convId, message.getTimestamp(), Globals.getUserId(mContext));
        } else if("_activity_referer".equals(actionName)){//别人推荐我
            // A referral the current user sent to themself is dropped without storing.
            if (isSelfReferer(content))
                return ;

            msg.setMsgtype(-13);
        } else if("_register_success".equals(actionName)){//注册成功
            msg.setMsgtype(-14);
        } else if("_site_friend_share_activity".equals(actionName)){//分享活动
            msg.setMsgtype(-15);
        } else if("_site_friend_share_card".equals(actionName)){//分享名片
            msg.setMsgtype(-16);
        } else if("_send_flower_success".equals(actionName)){//赠送鲜花成功
            msg.setMsgtype(-17);
        }else{
			// Any unrecognized action is stored with type -10.
			msg.setMsgtype(-10);
		}
		// The decoded JSON is kept whole, so screens can read action data beyond the content text.
		msg.setMsg_command(content);
		msg.setStatus(1);
		msg.setOwnerId(Globals.getUserId(mContext)+"");
		MsgDao.insertMsg(msg);
		ConvDao.updateLastMsgForConv(convId, messageJson.getString("content"), message.getTimestamp(),Globals.getUserId(mContext));
		SysEventHelper.postAll("IMClient_onMessage",new SysEvent(msg));
		SysEventHelper.postAll("CONV_LIST",new SysEvent());
	} 
	
	
	static void createDateChatItem(Context context,String convId,AVIMTypedMessage message){
		// Only when the conversation has no stored message yet for this user is a date row added,
		// with the message date as its content.
		if(!MsgDao.hasMsgByConvID(convId,Globals.getUserId(context))){
			Msgs msg =new Msgs();
			msg.setContent(TimeHelper.getDate(new Date(message.getTimestamp())));
			msg.setConvid(convId);
			msg.setCreatetime(message.getTimestamp());
			msg.setMsg_id(message.getMessageId());
			msg.setMsgtype(-9);
			// Overrides the id set at 333 with the message id followed by the timestamp, for
			// example "abc" and 1500 give "abc1500", so it differs from the real message's id.
			msg.setMsg_id(message.getMessageId()+message.getTimestamp());
			msg.setOwnerId(Globals.getUserId(mContext)+"");
			MsgDao.insertMsg(msg);
			 
			SysEventHelper.postAll("IMClient_onMessage",new SysEvent(msg));
		}
		 
	}
	
	/**
	 * 判断是否自己推荐自己
	 */
	private static boolean isSelfReferer(String content) {
		// Any parse error, missing data object or other exception gives false, so the referral is
		// kept.
		try {
			JSONObject messageJson =JSONObject.parseObject(content);
			JSONObject jsonObject =messageJson.getJSONObject("data");
			if(Globals.getUserId(mContext)==jsonObject.getLongValue("sendMemberId")){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Wraps fastjson parsing so malformed text yields null instead of an exception.
	 */
	private static JSONObject parseJsonOrNull(String text) {
		try {
			return JSONObject.parseObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	private static String getSupportName(String content) {
        // Returns null when the content is not JSON or has no data object; the caller then keeps
        // the original content.
        try {
            JSONObject messageJson = JSONObject.parseObject(content);
            JSONObject jsonObject = messageJson.getJSONObject("data");
            String name=jsonObject.getString("name");
            return name;
        } catch (Exception e) {
        }
        return null;
    }
	
	/**
	 * 弹出通知栏消息
	 */
	static void notifyMsg(AVIMTypedMessage aVMessage,final Rooms room,RoomUser fromRoomUser)
	{
		 // Messages within 1000 ms of the last notification are silently dropped, for example a
		 // second message 400 ms later shows nothing.
		 if(System.currentTimeMillis() -mLastNotifyTime <NOTIFY_PERIOD){
			 //1s之内只通知一次
			 return;
		 }
		 // The time is recorded before building, so the throttle holds even if building or
		 // notifying fails.
		 mLastNotifyTime =System.currentTimeMillis(); 
		 int icon = mContext.getApplicationInfo().icon;
		 Intent intent =new Intent(mContext,StartActivity.class);
		 intent.putExtra("CONVER_", room);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 // A random request code keeps separate PendingIntents per notification, so one room's
		 // extras do not replace another's.
		 PendingIntent pIntent =PendingIntent.getActivity(mContext, new Random().nextInt(), intent, 0);
		 
		 Notification.Builder builder =new Notification.Builder(mContext);
		 CharSequence msgString =MsgUtils.outlineOfMsg(aVMessage,mContext);
		 
		 builder.setContentIntent(pIntent)
				.setSmallIcon(icon)
				.setWhen(System.currentTimeMillis())
				.setTicker(room.getTitle() + "\n" + msgString)
				.setContentTitle(fromRoomUser.getTitle())
				.setContentText(msgString)
				.setAutoCancel(true);
		 
		 NotificationManager manager =(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		 Notification notification =builder.build();
		 LocalData localData =new LocalData(mContext);
		 // Sound and vibration follow the user's saved preferences in LocalData.
		 if(localData.isVoiceNotify()){
			 notification.sound =Uri.parse("android.resource://"+mContext.getPackageName()+"/"+R.raw.pull_msg);
		 }
		 if(localData.isVibrateNotify()){
			 notification.defaults |=Notification.DEFAULT_VIBRATE;
		 }
		 // Tagged by conversation id with id 1, so each conversation shows at most one
		 // notification, replaced by the newer one; both cancelNotify methods use the same tag and
		 // id.
		 manager.notify(aVMessage.getConversationId(), 1, notification);
	}
	public static void cancelNotify(String convId){
		// Relies on mContext from startupNeedInited; the overload below takes its own Context.
		NotificationManager manager =(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(convId, 1);
	}
	public static void cancelNotify(Context context,String convId){
		NotificationManager manager =(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(convId, 1);
	}
	
	static void fetechConvUserInfo(String convId,RequestListener listner){
		// Error dialogs and progress indicators are switched off because this runs in the
		// background on incoming messages.
		mRequestTask.invoke("ConvAction.findConvObjByConvId", convId, new ConvInfoLoadedListener(listner),new InvokeConfig().setShowError(false).setShowProcessFlag(false));
	}
	
	public static void resetCurrentMsgClient(Context context) {
		// Uses its own RequestTask, so it does not depend on startupNeedInited having created
		// mRequestTask.
		RequestTask mTask =new RequestTask(context);
		mTask.invoke("LoginAction.getMsgClientId", null, new ClientIdLoadedListener(context) , new InvokeConfig().setShowProcessFlag(false).setShowError(false));
	}
	
	public static void loginLencloud(final Context mContext,String clientKey){
		// The parameter mContext shadows the static field; only LoginCallback receives it.
		AVIMClient.getInstance(clientKey).open(new LoginCallback(mContext));
	}
	
	

	

	public static void setInMsgPage(boolean var){
		// Callers set this true while the chat page is visible and false on leaving it.
		inMsgPage =var;
	}
	
	 
	
	@SuppressWarnings("deprecation")
	private static void initPush(final Context context ){
		// Notifications opened from push messages launch PushActivity.
		PushService.setDefaultPushCallback(context, PushActivity.class); 
		AVInstallation installation =AVInstallation.getCurrentInstallation();
		// Saving the installation produces the id that InstallationSavedCallback sends to the app
		// server.
		installation.saveInBackground(new InstallationSavedCallback());
	}

	public static AVIMClient getClient() {
		return client;
	}

	public static boolean isConnect() {
		return isConnect;
	}
	

	/**
	 * 将服务端返回的会话信息及成员保存到本地数据库
	 */
	static class ConvInfoLoadedListener extends RequestListener {

		/**
		 * Callback run after the room and members are saved; it may be null.
		 */
		private final RequestListener listener;

		ConvInfoLoadedListener(RequestListener requestListener) {
			this.listener = requestListener;
		}

		/*
		 * (non-Javadoc)
		 * @see com.evvenor.app.utils.net.RequestListener#execute(com.evvenor.app.utils.net.TaskData)
		 */
		@Override
		public void execute(TaskData taskData) {
			// With no data the wrapped listener is never called, so the caller's follow-up steps
			// are skipped.
			if (taskData.getData() == null) {
				return;
			}
			// The response must contain convid, name, icon, type and a users array; a missing
			// users array fails at size().
			JSONObject jsondata = (JSONObject) taskData.getData();
			String convId = jsondata.getString("convid");
			Rooms rooms = ConvDao.getRoomsByConvId(convId, Globals.getUserId(LencloudMsgHelper.mContext));
			String title = jsondata.getString("name");
			String icon = jsondata.getString("icon");
			long time = System.currentTimeMillis();
			int type = jsondata.getIntValue("type");
			JSONArray users = jsondata.getJSONArray("users");
			int userTotal = users.size();

			boolean containServiceFlag = false;

			// Each member is inserted or updated in roomusers with its icon, name, id and service
			// flag.
			for (int i = 0; i < userTotal; i++) {
				JSONObject userjson = users.getJSONObject(i);
				long memberId = userjson.getLongValue("mid");

				RoomUser user = RoomUserDao.getRoomUser(convId, memberId, Globals.getUserId(LencloudMsgHelper.mContext));
				ContentValues values = new ContentValues();
				values.put("icon", userjson.getString("icon"));
				values.put("title", userjson.getString("name"));
				values.put("userid", userjson.getLongValue("mid"));
				values.put("service_flag", userjson.getBooleanValue("serviceFlag"));

				// Only a service member other than the current user marks the room as a service
				// room.
				if (userjson.getBooleanValue("serviceFlag") && userjson.getLongValue("mid") != Globals.getUserId(LencloudMsgHelper.mContext)) {
					containServiceFlag = true;
				}

				SQLiteDatabase db = DbHelper.get().getWritableDatabase();
				if (user != null) {
					// An existing member row is updated by userid alone; new rows also get convid,
					// owner and creation time.
					db.update("roomusers", values, "userid=?", new String[] { "" + memberId });
				} else {
					values.put("convid", convId);
					values.put("ownerid", Globals.getUserId(LencloudMsgHelper.mContext));
					values.put("createtime", time);

					db.insert("roomusers", null, values);
				}
			}

			ContentValues newvalues = new ContentValues();
			newvalues.put("icon", icon);
			newvalues.put("title", title);
			newvalues.put("total", userTotal);
			// Example: type 1 with another service member gives 1, any negative type gives 1, and
			// type 1 with no such member or type 0 gives 0.
			if (type == 1 && containServiceFlag) {
				newvalues.put("service_flag", 1);
			} else if (type < 0) {
				newvalues.put("service_flag", 1);
			} else {
				newvalues.put("service_flag", 0);
			}
			newvalues.put("updatetime", time);
			newvalues.put("type", type);
			SQLiteDatabase newdb = DbHelper.get().getWritableDatabase();
			// The room row is updated by conversation and current user, or inserted with creation
			// time when missing.
			if (rooms != null) {
				newdb.update("rooms", newvalues, "convId=? and userid=?", new String[] { convId, Globals.getUserId(LencloudMsgHelper.mContext) + "" });
			} else {
				newvalues.put("createtime", time);
				newvalues.put("convid", convId);
				newvalues.put("userid", Globals.getUserId(LencloudMsgHelper.mContext));
				newdb.insert("rooms", null, newvalues);
			}

			if (listener != null) {
				// Always passes null; callers only use the call as a signal that the data are
				// saved.
				listener.execute(null);
			}
		}

	}

	/**
	 * 查找聊天用的id
	 */
	static class ClientIdLoadedListener extends RequestListener {

		private final Context context;

		ClientIdLoadedListener(Context context) {
			this.context = context;
		}

		@Override
		public void execute(TaskData taskBean) {
			// A null or empty id stops the login; nothing is retried.
			if (TextUtils.isEmpty((String) taskBean.getData())) {
				return;
			}
			String clientId = (String) taskBean.getData();
			Globals.log("登錄 聊天客户端实例id=" + clientId);
			LencloudMsgHelper.loginLencloud(context, clientId);
		}

	}

	/**
	 * 登录的回调函数，如果判断登录失败继续调用登录方法 登录方法放在延时过程中，如果网络断开，该方法就没有效果了。
	 */
	static class LoginCallback extends AVIMClientCallback {

		private final Context context;

		LoginCallback(Context context) {
			this.context = context;
		}

		/*
		 * (non-Javadoc)
		 * @see com.avos.avoscloud.im.v2.callback.AVIMClientCallback#done(com.avos.avoscloud.im.v2.AVIMClient, com.avos.avoscloud.AVException)
		 */
		@Override
		public void done(AVIMClient avimClient, AVException e) {
			// On failure a RetryLoginTask with this callback is scheduled 10000 ms later on a
			// Handler.
			if (e != null) {
				Globals.log(e);

				// 如果失败了，10秒后重试
				new Handler().postDelayed(new RetryLoginTask(this, context), 10000);
			} else {
				Globals.log("loginLencloud:::::");
				// Success sets the shared connection flag and the client returned by getClient.
				LencloudMsgHelper.isConnect = true;
				LencloudMsgHelper.client = avimClient;
			}
		}

	}

	static class InstallationSavedCallback extends SaveCallback {

		/*
		 * (non-Javadoc)
		 * @see com.avos.avoscloud.SaveCallback#done(com.avos.avoscloud.AVException)
		 */
		@Override
		public void done(AVException exception) {
			// On success the installation id is posted to the app server with device type android;
			// failures are only logged.
			if (exception == null) {
				String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
				JSONObject params = new JSONObject();
				params.put("pushId", installationId);
				params.put("deviceType", "android");
				new RequestTask(LencloudMsgHelper.mContext).invoke("LoginAction.updatePushId", params, false, null);
			} else {
				Globals.log(exception);
			}

		}

	}
}
