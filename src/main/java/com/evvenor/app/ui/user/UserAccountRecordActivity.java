/*
 * Shows account income and expense entries as a paged list, 20 per
 * "AccountAction.loadAccountRecord" request, with the first load started from onCreate. Paging
 * works like the pending-payment list: an empty page ends it, start 0 clears the rows, and the
 * next offset comes from the response.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.PullableListViewActivity;

import java.sql.Date;

public class UserAccountRecordActivity extends PullableListViewActivity {

	@Override
	public Object getTitleBar(){
		return "收支明细";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		wraper.addViewType("line", new VTypeAdapter(false){
			@Override
			public View getView(Object data, int pos, View convertView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				JSONObject o = (JSONObject) data;
				
				View view = UserAccountRecordActivity.this.getLayoutInflater().inflate(R.layout.pull_list_item_onlytxt, null);
				((TextView)view.findViewById(R.id.txt_left)).setText(o.getString("content"));
				// createTime is a millisecond timestamp stored as a string. java.sql.Date prints
				// only the date as yyyy-mm-dd. A non-numeric value throws NumberFormatException.
				Date d = new Date(Long.valueOf(o.getString("createTime")));
				((TextView)view.findViewById(R.id.txt_right1)).setText(d.toString());
				((TextView)view.findViewById(R.id.txt_right2)).setText("余额："+o.getIntValue("lessAmount")/100.0);
				TextView tvAmount = (TextView)view.findViewById(R.id.number);
				int amount = o.getIntValue("amount");
				double amount2 = amount/100.0;
				// The values are in hundredths. 500 gives "+5.0" in the first color. -500 gives
				// "-5.0", where the minus comes from the number itself, in the second color. 0
				// gives "0.0", also in the second color.
				String prefix = (amount2>0?"+":"");
				tvAmount.setText(""+  prefix + amount2);
				if(amount2>0){
					tvAmount.setTextColor(0xFFF63D0E);
				}else{
					tvAmount.setTextColor(0xFF219267);
				}
				return view;
			}
		});
		
		loadMore();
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
		
		mRequestTask.invoke("AccountAction.loadAccountRecord", params,false,new RequestListener() {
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
					hasMore = !datas.isEmpty();
					if(start==0){
						wraper.clearAll();
					}
					for(int i = 0; i< datas.size(); i++){
						wraper.addRecord("line", datas.get(i));
					}
					start = data.getIntValue("start");
				}finally{
					stopAnim();
				}
			}
		});
	}

}
