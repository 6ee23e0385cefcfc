/*
 * Shows one message type's stored push messages in a pull-to-refresh list. It pages older entries
 * in from the local database and appends new ones that arrive through system events. Subclasses
 * supply the type key, the row view and the way pending messages are added, and MsgAdapter hands
 * each item back to getMsgView. onCreate must run clearUnreadnum, then initMsgList, then initData,
 * because loading needs the adapter. Paging state (mStart, mHasNext) is shared by loadMore,
 * refresh and the pull-down handler, and newMsgs holds rows waiting to be shown.
 */
package com.evvenor.app.ui.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.msg.db.MsgDBHelper;
import com.evvenor.app.ui.view.list.PullListView;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.ViewHelper;

public abstract class MsgBaseActivity extends BaseHeadActivity implements OnScrollListener, 
	PullListView.OnPullDownListener {
	public static final String ACTION_MSGLIST_REFRESH = "msgListRefresh";	
	protected PullListView msgList;
	protected MsgAdapter mAdapter;
	/**
	 * Rows from the latest UPDATE_MESSAGE_OVER event that belong to this room; subclasses empty it
	 * after adding them, so the scroll-idle check does not add them twice.
	 */
	protected JSONArray newMsgs;
	protected int mPageSize = 5;
	protected int mStart = 0;
	/**
	 * Becomes false only when a page comes back empty, so a short final page still allows one more
	 * pull, which then finds nothing.
	 */
	protected boolean mHasNext = true;
	protected int currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	protected int lastLoadTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToContentView(R.layout.msg_base);
		 
		clearUnreadnum();
        
		initMsgList();
		
		initData();
	}
	
	/**
	 * Zeroes the unread counter of this user's room for the message type and notifies listeners
	 * with UN_READ; if no room row exists, nothing is written or posted.
	 */
	protected void clearUnreadnum(){
		String uid = Globals.getUserData(this).getString("id");
		JSONObject roomInfo = DbHelper.get().findFirst("select * from rooms where type=? and userid=?", 
				new String[]{getMsgType(),uid});
		if(roomInfo!=null){
			roomInfo.put("unread_count", 0);
			DbHelper.get().saveOrUpdate("rooms", roomInfo);
			SysEventHelper.postAll("UN_READ", new SysEvent());
		}
	}
	
	protected void initMsgList(){
		msgList = (PullListView)findViewById(R.id.msg_list);		
		View foot_view = FormHelper.createTitleField(this, "", 30);
		foot_view.setBackgroundResource(android.R.color.transparent);
		msgList.addFooterView(foot_view,null,false);	
		msgList.setOnPullDownListener(this);
		msgList.setOnScrollListener(this);
		
		mAdapter = new MsgAdapter(this);
		msgList.setAdapter(mAdapter);
	}
	
	@Override
	public Action[] getRightActions(){
		return new Action[]{
				new Action("setting","设置")
		};
	}
	
	/**
	 * Loads the first page and jumps to the last position, which holds the newest message because
	 * loadMore prepends rows.
	 */
	protected void initData(){
		loadMore();
		msgList.setSelection(msgList.getCount()-1); 
	}
	
	/**
	 * Resets paging and empties the adapter before loading, so the list shows only the newest page
	 * again; unlike initData, it does not scroll.
	 */
	protected void refresh(){
		mStart = 0;
		mHasNext = true;
		mAdapter.clear();
		loadMore();
	}
	
	/**
	 * 
	 * @return int 返回加载的条数
	 */
	protected int loadMore(){
		String uid = Globals.getUserData(this).getString("id");
		
		String roomid = MsgDBHelper.getInstance().getRoomidByType(getMsgType(),uid);
		// Without a room for this type and user, nothing is read and mHasNext is left unchanged.
		if(roomid==null||"".equals(roomid.trim()))return 0;
		
		String sql = "select * from pushmsgs where roomid=? and detail is not null order by createtime desc";
		// Reads the page newest first and inserts each row at position 0, so older rows end up
		// above newer ones: a page with times 30, 20, 10 shows as 10, 20, 30 above anything
		// already listed.
		JSONArray rows = DbHelper.get().findWithPage(sql,new String[]{roomid},mStart, mPageSize);
		int newCount = 0;
		if(rows!=null){
			for(int j=0;j<rows.size();j++){
				JSONObject row = rows.getJSONObject(j);
				Globals.log(j+"、"+ row.toString());
				Globals.log(j+"detail、"+ row.getString("detail"));
				
				addRecordToList(row,0);
			}
			mStart += rows.size();
			newCount += rows.size();
		}
		mHasNext = newCount!=0;

		return newCount;
	}
	
	/**
	 * Loads the next, older page only while one may remain; onRefreshComplete runs either way, so
	 * the pull indicator always resets.
	 */
	public void onPullDownRefresh() {
		if(mHasNext){
			loadMore();
		}
		msgList.onRefreshComplete();
	 }	
	
	public abstract String getMsgType();
	
	/**
	 * Parses the stored detail JSON and tags it with the record id and a relative receive time,
	 * then inserts it at pos or appends it when pos is null; a detail that parses to null is
	 * skipped.
	 */
	protected void addRecordToList(JSONObject row,Integer pos){
		long createtime = row.getLongValue("createtime");
		String detailStr = row.getString("detail");
		JSONObject datail = JSONObject.parseObject(detailStr);
		if(datail!=null){
			datail.put("recid", row.getLong("id"));
	        datail.put("receiveTime", covertTime2String(createtime));
	        if(pos!=null){
	        	mAdapter.add(pos,datail);
	        }else{
	        	mAdapter.add(datail);
	        }
	    }
	}
	
	/**
	 * Up to one hour gives whole minutes, up to 24 hours gives whole hours, otherwise the calendar
	 * date. For example, 125000 ms gives 2分钟前, exactly 3600000 ms still gives 60分钟前, and 90
	 * minutes gives 1小时前.
	 */
	public String covertTime2String(long createtime) {
		final long currenttime = System.currentTimeMillis();
		final long reduce = currenttime - createtime;
		if (reduce <= 1000 * 60 * 60) {
			long r1 = reduce / (1000 * 60);
			return r1+"分钟前";
		} else if (reduce <= 1000 * 60 * 60 * 24) {
			long r2 = reduce / (1000 * 60 * 60);
			return r2+"小时前";
		}
		return new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(createtime));
	}
	
	public abstract View getMsgView(int position, View convertView,
			ViewGroup parent, LayoutInflater mInflater, BaseActivity mActivity,
			JSONObject data);
	
	public abstract void addNewMsgToList();
	
	protected void onResume() {
		super.onResume();
		msgLoadCheck();
	}
	
	public boolean onAction(String action, SysEvent event) {
		// Keeps only incoming rows whose roomid matches this type's room and replaces any earlier
		// pending list, then hands the rows to addNewMsgToList at once; every action still reaches
		// super.onAction.
		if("UPDATE_MESSAGE_OVER".equals(action)&& getMsgType()!=null){
			Object obj = event.getData();
			Globals.log("==========="+"消息加载返回对象是"+"============="+obj);
			if(obj!=null){
				Globals.log("==========="+"消息加载返回对象内容："+"============="+obj.toString());			
				newMsgs = new JSONArray();
				JSONArray array = (JSONArray)obj;
				String uid = Globals.getUserData(this).getString("id");
				for(int j=0;j<array.size();j++){
					JSONObject row = array.getJSONObject(j);
					String roomid = MsgDBHelper.getInstance().getRoomidByType(getMsgType(),uid);
					if(roomid!=null&&roomid.equals(row.getString("roomid"))){
						newMsgs.add(row);
					}
				}
				
				if(newMsgs!=null&&newMsgs.size()>0){
					addNewMsgToList();
				}
			}
		}
		
		if("setting".equals(action)){
			// Opens the settings page for this type with request code 1 and reloads the list when
			// it returns RESULT_OK.
			ViewHelper.openPage(this, MsgSettingActivity.class, 1,"type",getMsgType(), new ActivityResultHandler(){
				@Override
				public void execute(Context packageContext, int requestCode,
						int resultCode, Intent intent) {
					if(resultCode == RESULT_OK){
						refresh();
					}
				}
			});
		}
		if(ACTION_MSGLIST_REFRESH.equals(action)){
			refresh();
		}
		
		return super.onAction(action, event);
	}

	public void msgLoadCheck(){
		// Runs on every resume and posts UPDATE_MESSAGE_DETAIL with this type to all listeners.
		SysEventHelper.postAll("UPDATE_MESSAGE_DETAIL", new SysEvent(getMsgType()));
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;	
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
		   int size = newMsgs==null?0:newMsgs.size();
			if(size>0){
				addNewMsgToList();
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Each row's view is built by the subclass's getMsgView from the parsed detail.
	 */
	public class MsgAdapter extends BaseAdapter_<JSONObject> {
		
		public MsgAdapter(BaseActivity mActivity) {
			super(mActivity);
		}
		@Override
		public View generateConvertView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater, BaseActivity mActivity) {
			JSONObject data = getItem(position);
			return getMsgView(position,convertView,parent,mInflater,mActivity,data);
		}

	}
}
