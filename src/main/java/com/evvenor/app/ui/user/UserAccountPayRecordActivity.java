/*
 * Shows pending payment orders as a paged list, fetched 20 at a time from
 * "AccountAction.loadPayOrder". onCreate only registers the row renderer and sends no request.
 * onResume calls onRefresh before the base resume. loadMore asks for the page at start, appends
 * its rows and takes the next offset from the response. Tapping a row opens the order detail, and
 * a RESULT_OK return reloads from offset 0.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.view.ViewHelper;

public class UserAccountPayRecordActivity extends PullableListViewActivity {

	@Override
	public Object getTitleBar(){
		return "待支付";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wraper.addViewType("line", new VTypeAdapter(false){
			@Override
			public View getView(Object data, int pos, View convertView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				JSONObject o = (JSONObject)data;
				View view = UserAccountPayRecordActivity.this.getLayoutInflater().inflate(R.layout.pull_list_item_onlytxt, null);
				((TextView)view.findViewById(R.id.txt_left)).setText(o.getString("title"));
				((TextView)view.findViewById(R.id.txt_right1)).setText(o.getString("createtime"));
				((TextView)view.findViewById(R.id.txt_right2)).setText(o.getString("status"));
				TextView tvAmount = (TextView)view.findViewById(R.id.number);
				int amount = o.getIntValue("amount");
				// amount is in hundredths and printed with double formatting, so 1250 shows as
				// "12.5" and 100 as "1.0".
				tvAmount.setText(""+amount/100.0);
				return view;
			}
		});
	}

	@Override
	protected void onResume() {
		onRefresh();
		super.onResume();
	}

	@Override
	public void loadMore(){
		if(!hasMore){
			stopAnim();
			return;
		}

		JSONObject params = new JSONObject();
		params.put("start", start);
		params.put("limit", 20);
		
		mRequestTask.invoke("AccountAction.loadPayOrder", params,false,new RequestListener() {
			@Override
			public void onOffline(TaskData t) {
				wraper.clearAll();
				execute(t);
			}
			@Override
			public void onFailure(String error) {
				stopAnim();
				super.onFailure(error);
			}
			@Override
			public void execute(TaskData t) {
				try{
					JSONObject data = (JSONObject)t.getData();
					JSONArray datas = data.getJSONArray("data");
					// An empty page ends paging. When start is 0 the page is a first page, so
					// earlier rows are dropped before the new ones are appended.
					hasMore = !datas.isEmpty();
					if(start==0){
						wraper.clearAll();
					}
					for(int i = 0; i< datas.size(); i++){
						wraper.addRecord("line", datas.get(i));
					}
					// The next offset comes from the server's "start" field rather than being
					// counted on the client. If the field is missing, getIntValue gives 0.
					start = data.getIntValue("start");
				}finally{
					stopAnim();
				}
			}
		});
	}
		
	@Override
	public void onItemClick(DataItem it, AdapterView<?> arg0, View arg1,int arg2, long arg3) {
		JSONObject data = (JSONObject)it.getData();
		ViewHelper.openPage(this, UserPayOrderDetailActivity.class,  1, "id", data.getString("id") ,new ActivityResultHandler() {
			@Override
			public void execute(Context context, int requestCode, int resultCode, Intent data) {
				if(resultCode == RESULT_OK){
					// With start reset to 0, the next response clears the list before appending,
					// so the first page is fetched again after the detail page returns RESULT_OK.
					start = 0;
					loadMore();
				}
			}
		});
	}
}
