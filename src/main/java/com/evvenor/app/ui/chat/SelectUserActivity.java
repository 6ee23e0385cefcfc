/*
 * Lets the user check friends, and optionally recent conversations, and then applies one action to
 * that selection: joining users to a conversation, sharing an activity, sharing a business card,
 * or starting a multi-user conversation. onCreate reads the mode and ids from intent extras,
 * registers row renderers and adds local conversation rows, then requests the friend list. The
 * "save" action collects the checked rows, which are JSONObject friends or Rooms conversations. It
 * dispatches on mDoAction to ChatHelper or to a server request, and the share modes finish the
 * activity with RESULT_OK once the server replies.
 */
package com.evvenor.app.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.chat.dao.ConvDao;
import com.evvenor.app.ui.chat.model.Rooms;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.ChatHelper;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.TimeHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.List;

public class SelectUserActivity extends BaseHeadActivity {
	/**
	 * These are the extra keys that onCreate reads into the fields below.
	 */
	public static final String PARAMS_CONVID = "CONVID";
	public static final String PARAMS_ACTIVITY_ID = "action_ACTVITY_ID";
	public static final String PARAMS_ACTION = "action_chat";
	public static final String PARAMS_BUZCARD_ID = "buzcard_id";
	public static final String PARAMS_SHOW_CHAT_DATA = "SHOW_CHAT";
	public static final String CARD_USER_ACTION = "USER_ACTION";
	MyListViewWraper mListView;
	//是否显示最近联系人数据
	private boolean isShowChat;
	
	private String mDoAction;
	private String mConvId;
	private String mActivityID;
	
	/**
	 * This is an optional user id taken from the plain "data" extra. When it is set, save appends
	 * it to every non-empty selection.
	 */
	private String mUserID;

	/**
	 * This id is sent as memberId when a card is shared, and it is -1 when the extra is absent.
	 */
	long mBizcardId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// isShowChat must be read before addViewType, because that flag decides whether
		// conversation rows are registered and added.
		isShowChat = getIntent().getBooleanExtra(PARAMS_SHOW_CHAT_DATA, false);
		mDoAction = getIntent().getStringExtra(PARAMS_ACTION);
		mConvId = getIntent().getStringExtra(PARAMS_CONVID);
		mUserID = getIntent().getStringExtra("data");
		mActivityID = getIntent().getStringExtra(PARAMS_ACTIVITY_ID);
		mBizcardId = getIntent().getLongExtra(PARAMS_BUZCARD_ID, -1);
		
	    mListView = new MyListViewWraper(this, new MyListViewData().setShowcode(true));
	    mListView.setEditState(true, false);
	    addToContentView(mListView.getView());
	    
	    addViewType();
	    
	    // Conversation rows are added synchronously in addViewType, while friend rows are appended
	    // later in the request callback. As a result, conversations always sit above friends.
	    fetchFriendData();
	}
	
	/**
	 * 获取好友数据
	 */
	private void fetchFriendData() {
		mRequestTask.invoke("MemberAction.findFriendListByPage", null, new RequestListener() {
			@Override
			public void execute(TaskData tdata) {
				// When the payload is null, the friend section is left out and afterLoad is not
				// called.
				if(tdata.getData() != null){
					JSONArray array = (JSONArray)tdata.getData();
					int size = array.size();
					
					if(size>0){
						// A labelled header row is added only when at least one friend came back.
						// The conversation section below follows the same rule.
						mListView.addRecord("space", JSONObject.parseObject("{'label':'我的好友',height:'25'}"));
					}
					for(int i=0; i<size; i++){
						mListView.addRecord("list_item", array.getJSONObject(i));
					}
					mListView.afterLoad(false);
				}
			}
		});
	}
	
	/**
	 * 设置View类型
	 */
	private void addViewType(){
		if(isShowChat){
			mListView.addViewType("chat_item", new VTypeAdapter() {
				@Override
				public View getView(Object data, final int display_position, View convertView, ViewGroup parent,
						Context context, LayoutAdapter ladapter) {
					convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_convlist, null);
					
					ImageView db_avatar_view = (ImageView) convertView.findViewById(R.id.conv_head_icon);
					TextView db_title_view = (TextView) convertView.findViewById(R.id.conv_title);
					TextView db_content_view = (TextView) convertView.findViewById(R.id.conv_content);
					TextView db_time_view = (TextView) convertView.findViewById(R.id.conv_time);
					
					View unread_label_view = convertView.findViewById(R.id.label_unread);
					
					unread_label_view.setVisibility(View.GONE);
					
					final Rooms room = (Rooms)data;
					db_title_view.setText(room.getTitle());
					ImageHelper.getInstance().loadImg(room.getIcon(), db_avatar_view);
					
					// For a negative room type, the content is shown and the time is blanked. For
					// other types, empty content is set to INVISIBLE, which keeps its space in the
					// layout, and the time comes from updatetime.
					if(room.getType()<0){
						db_content_view.setText(room.getContent());
						db_time_view.setText("");
					}else{
						if(!TextUtils.isEmpty(room.getContent())){
							db_content_view.setText(room.getContent());
							db_content_view.setVisibility(View.VISIBLE);
						}else{
							db_content_view.setVisibility(View.INVISIBLE);
						}
						db_time_view.setText(TimeHelper.millisecs2DateString(room.getUpdatetime()));
					}
					
					return convertView;
				}
			});
			//获取数据
			List<Rooms> list = ConvDao.getRoomList(Globals.getUserId(mActivity), false);
			int size = list.size();
			
			if(size>0){
				mListView.addRecord("space", JSONObject.parseObject("{'label':'会话',height:'25'}"));
			}
			for(int i=0; i<size; i++){
				mListView.addRecord("chat_item", list.get(i));
			}
		}
		//数据列表
		mListView.addViewType("list_item", new VTypeAdapter() {
			@Override
			public View getView(Object data, final int display_position, View convertView, ViewGroup parent,
					Context context, LayoutAdapter ladapter) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_buzcord, null);
				
				ImageView photo_view = (ImageView) convertView.findViewById(R.id.buzcard_photo);
				TextView title_view = (TextView) convertView.findViewById(R.id.buzcard_title);
				TextView remark_view = (TextView) convertView.findViewById(R.id.buzcard_remark);
				
				final JSONObject obj = (JSONObject)data;
				final String title = obj.getString("name");
				final String photo = obj.getString("icon");
				ImageHelper.getInstance().loadImg(photo, photo_view);
				title_view.setText(title);
				
				final String userName = obj.getString("markName");
				// With name "Ann" and markName "Li", the title becomes "Ann (Li)". With an empty
				// markName, the title stays "Ann".
				if(!TextUtils.isEmpty(userName)){
					title_view.setText(title+" ("+userName+")");
				}
				remark_view.setText(obj.getString("notes"));
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {//进入美名片或个人主页
						// A tap on a row opens the card screen when "type" is 3 and the home
						// screen otherwise. Both use the row's "id".
						if(obj.getIntValue("type") == 3){
							ViewHelper.startCardActivity(mActivity, obj.getLongValue("id"));
						}else{
							ViewHelper.startHomeActivity(mActivity, obj.getLongValue("id"));
						}
					}
				});
				return convertView;
			}
		});
	}
	
	@Override
	public boolean onAction(String acion, SysEvent event) {
		if("save".equals(acion)){
			List<Object> all_list = mListView.getAllChecks();
			// The empty check runs before mUserID is appended, so the preset user alone never
			// passes it.
			if(all_list.isEmpty()){
				showToast("请选择好友");
				return false;
			}
			
			if(!TextUtils.isEmpty(mUserID)){//如果有 默认选择改用户
				JSONObject obj = new JSONObject();
				// mUserID must be a decimal number, because Long.valueOf throws
				// NumberFormatException otherwise.
				obj.put("id", Long.valueOf(mUserID));
				all_list.add(obj);
			}
			
			if("join".equals(mDoAction)){//拉人
				// Every checked entry is read as a JSONObject, and its "id" is sent as a string.
				String[] user_ids = new String[all_list.size()];
				for(int i=0; i<all_list.size(); i++){
					JSONObject obj = (JSONObject)all_list.get(i);
					user_ids[i] = obj.getLongValue("id")+"";
				}
				ChatHelper.joinUser(mActivity, mConvId, user_ids);
			}else if("share_activity".equals(mDoAction)){//活动分享
				// Friend ids and conversation ids are collected into separate comma lists. For
				// example, friends 5 and 7 give "5,7," before trimming.
				String userId = "";
				String convIds = "";
				for(int i=0; i<all_list.size(); i++){
					Object object = all_list.get(i);
					if(object instanceof JSONObject){
						JSONObject obj = (JSONObject)object;
						userId += obj.getLongValue("id")+",";
					}else if(object instanceof Rooms){
						Rooms room = (Rooms)object;
						convIds += room.getConvId()+",";
					}
				}
				// This strips the trailing comma, so "5,7," becomes "5,7". An empty list stays ""
				// and is still sent.
				if(!TextUtils.isEmpty(userId)){
					userId = userId.substring(0, userId.length()-1);
				}
				if(!TextUtils.isEmpty(convIds)){
					convIds = convIds.substring(0, convIds.length()-1);
				}
				
				JSONObject param = new JSONObject();
				param.put("activityId", mActivityID);
				param.put("visitorMemberIds", userId);
				param.put("convids", convIds);
				mRequestTask.invoke("ActivityAction.shareActivity", param, new RequestListener() {
					
					@Override
					public void execute(TaskData tdata) {
						// The toast and the finish with RESULT_OK and no data happen only in this
						// success callback.
						showToast("分享成功。");
						ViewHelper.finish(mActivity, Activity.RESULT_OK, null, null);
					}
				});
			}else if("share_buzcard".equals(mDoAction)){//分享美名片
				// The lists are built exactly as in the activity-share branch. The request itself
				// waits for a confirmation dialog inside shareBizCard.
				String userId = "";
				String convIds = "";
				for(int i=0; i<all_list.size(); i++){
					Object object = all_list.get(i);
					if(object instanceof JSONObject){
						JSONObject obj = (JSONObject)object;
						userId += obj.getLongValue("id")+",";
					}else if(object instanceof Rooms){
						Rooms room = (Rooms)object;
						convIds += room.getConvId()+",";
					}
				}
				if(!TextUtils.isEmpty(userId)){
					userId = userId.substring(0, userId.length()-1);
				}
				if(!TextUtils.isEmpty(convIds)){
					convIds = convIds.substring(0, convIds.length()-1);
				}
				shareBizCard(userId, convIds);
			}else{
				String[] user_ids = new String[all_list.size()];
				for(int i=0; i<all_list.size(); i++){
					JSONObject obj = (JSONObject)all_list.get(i);
					user_ids[i] = obj.getLongValue("id")+"";
				}
				
				// When mDoAction is absent or unrecognised, the selected friend ids start a new
				// multi-user conversation.
				ChatHelper.createMutilConver(mActivity, user_ids);
			}
		}
		// After dispatching, save still falls through to super.onAction. Other actions go straight
		// there.
		return super.onAction(acion, event);
	}
	
	/**
	 * 分享美名片
	 */
	private void shareBizCard(final String userId, final String convIds){
		// The request is sent only when the dialog's confirm button runs this callback. Cancelling
		// leaves the selection untouched. Unlike the other calls here, this one also passes an
		// InvokeConfig.
		DialogHelper.showTipDialog(mActivity, "你确定要分享给当前选择的用户吗", "确定", new DialogOkCallback() {
			@Override
			public void execute() {
				JSONObject param = new JSONObject();
				param.put("memberId", mBizcardId);
				param.put("visitorMemberIds", userId);
				param.put("convids", convIds);
				mRequestTask.invoke("MemberAction.shareBuzCard", param, new RequestListener(

				) {

					@Override
					public void execute(TaskData tdata) {
						showToast("分享成功。");
						ViewHelper.finish(mActivity, Activity.RESULT_OK, null, null);
					}
				}, new InvokeConfig());
			}
		});
	}
	
	@Override
	public Action[] getRightActions() {
		return new Action[]{new Action("save", "确定")};
	}
	
	@Override
	public boolean isTitleToLeft() {
		return true;
	}
	
	@Override
	public Object getTitleBar() {
		return "请选择";
	}

}
