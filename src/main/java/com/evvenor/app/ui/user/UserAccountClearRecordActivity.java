/*
 * Lists the user's unsettled activities, all fetched by one "ActivityAction.getNotBanlance"
 * request. onCreate registers the "line" row renderer and a row-click listener, then calls
 * loadMore. The response handler appends each record as a row and sets hasMore to false, so the
 * first load is the only one.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.activity.ClearActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;

public class UserAccountClearRecordActivity extends PullableListViewActivity {

	@Override
	public Object getTitleBar(){
		return "未结算的活动";
	}
	
	@Override
	public boolean onAction(String action,SysEvent event){
		return super.onAction(action, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each call inflates a fresh row and does not reuse convertView. The icon URL is built by
		// FileHelper.getImageUrl from the record's "icon" with the "P108x108" argument.
		wraper.addViewType("line",new VTypeAdapter(){
			@Override
			public View getView(DataItem it,int pos,View convertView,ViewGroup parent,Context context,LayoutAdapter adapter) {
				JSONObject data = (JSONObject)it.getData();
				LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.user_account_clearrecord_line, null);
				ImageView im = (ImageView) view.findViewById(R.id.icon);
				ImageHelper.getInstance().loadImg(FileHelper.getImageUrl(data.getString("icon"), "P108x108", context), im);
				((TextView)view.findViewById(R.id.title)).setText(data.getString("title"));
				((TextView)view.findViewById(R.id.start)).setText(data.getString("start"));
				((TextView)view.findViewById(R.id.addr)).setText(data.getString("addr"));
				TextView tvBalance = (TextView)view.findViewById(R.id.balance);
				// The server's balance string is shown as given with a yuan sign in front, so
				// "12.50" shows as "￥12.50". It is not divided by 100 like the amounts in the
				// other record lists.
				tvBalance.setText("￥"+data.getString("balance"));
				tvBalance.setTextColor(0xFF326600);
				return view;
			}
		});
		wraper.setOnItemClickListener(new ListItemClickListener(){
			@Override
			public void click(DataItem it,AdapterView<?> parent,View v,int pos,long id) {
				JSONObject data = (JSONObject)it.getData();
				// Passes the id as a long under "ACTIVIYT_ID" with request code 1. A record
				// without an id yields 0, because fastjson's getLongValue returns 0 for a missing
				// key.
				ViewHelper.openPage(mActivity,ClearActivity.class, 1,"ACTIVIYT_ID",data.getLongValue("id"));
			}
		});
		loadMore();
	}

	@Override
	public void loadMore(){
		// After the first response hasMore is false, so later pulls only end the animation and
		// send no request.
		if(!hasMore){
			stopAnim();
			return;
		}
		mRequestTask.invoke("ActivityAction.getNotBanlance", null,false,new RequestListener() {
			@Override
			public void onOffline(TaskData taskData) {
				// Offline data replaces the list. The rows are cleared and then the same execute
				// path appends the delivered records.
				wraper.clearAll();
				execute(taskData);
			}
			@Override
			public void onFailure(String error) {
				stopAnim();
				super.onFailure(error);
			}
			@Override
			public void execute(TaskData t) {
				// The finally block clears hasMore and stops the animation even if the data is not
				// a JSONArray or adding a row throws.
				try{
					JSONArray datas = (JSONArray)t.getData();
					for(int i = 0; i< datas.size(); i++){
						wraper.addRecord("line", datas.get(i));
					}
				}finally{
					// the whole list arrives in one response
					hasMore = false;
					stopAnim();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(DataItem it, AdapterView<?> arg0, View arg1,int arg2, long arg3) {
		JSONObject data = (JSONObject)it.getData();
		// Opens UserCashRecordDetailActivity with the id as a string under "id" and request code
		// 1.
		ViewHelper.openPage(this, UserCashRecordDetailActivity.class,  1, "id", data.getString("id"));
	}

}
