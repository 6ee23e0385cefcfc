/*
 * Shows the user's sponsorship records as a pull-to-load list that grows page by page. onCreate
 * registers one row view type and loads the first page. loadMore sends the current start offset
 * and takes the next offset and the hasMore flag from the reply, then appends each record under
 * that view type. Tapping a row opens its detail page by type and id.
 */
package com.evvenor.app.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.PullableListViewActivity;

public class UserSupportListActivity extends PullableListViewActivity {

	/**
	 * Key that links records added in loadMore to the row builder registered in initVtype.
	 */
	private static final String VTYPE_SUPPORT_LIST_ITEM = "vtypeSupportListItem";
	
	@Override
	public Object getTitleBar() {
		return "我的赞助";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVtype();
		loadMore() ;
	}

	private void initVtype() {
		wraper.addViewType(VTYPE_SUPPORT_LIST_ITEM, new VTypeAdapter() {
			@Override
			public View  getView(Object item, int position, final View convertView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				JSONObject data = (JSONObject)item;
				View view = LayoutInflater.from(context).inflate(R.layout.layout_user_support_list_item, null) ;
				ImageView iconView = (ImageView) view.findViewById(R.id.iconView); //赞助类型的图标
				TextView titleView = (TextView) view.findViewById(R.id.titleView);
				TextView timeView = (TextView) view.findViewById(R.id.timeView);
				TextView supportNameView = (TextView) view.findViewById(R.id.supportNameView) ; 
				TextView moneyView = (TextView) view.findViewById(R.id.moneyView) ; 
				int type = data.getIntValue("type") ;
				// The icon is looked up by a name built from the type, so type 2 uses the resource
				// "support_2".
				iconView.setImageResource(Globals.createDrawableByIdentifier(context, "support_"+ type));
				titleView.setText(data.getString("title"));
				timeView.setText(data.getString("time"));
				supportNameView.setText(ActivityService.getSupportName(type)) ;
				// The amount string is shown between currency marks, so "12.5" becomes "￥12.5元".
				moneyView.setText("￥"+ data.getString("money") +"元") ;
				return view;
			}
		});
	}
	
	@Override
	public void loadMore() {
		// The current start value is the request parameter; the reply's start replaces it for the
		// next page.
		this.mRequestTask.invoke("ActivitySponsorAction.findSponsorList", start, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				try {
					// A null reply adds no rows, but the finally block still stops the loading
					// animation.
					if (data != null) {
						JSONObject json = (JSONObject)data.getData();
						start = json.getInteger("start");
						hasMore = json.getBooleanValue("hasMore");
						JSONArray ary = (JSONArray)json.get("data");
						for (int i = 0; i < ary.size(); i ++) {
							JSONObject o1 = ary.getJSONObject(i);
							wraper.addRecord(VTYPE_SUPPORT_LIST_ITEM, o1);
						}
					}
				} finally {
					// Runs even if parsing throws, so the pull animation does not keep spinning.
					stopAnim();
				}
			}
		});
	}

	@Override
	public void onItemClick(DataItem view, AdapterView<?> adapterView,View item, int position, long id) {
		JSONObject data = (JSONObject) view.getData();
		// getIntValue and getLongValue yield 0 when the key is missing, so a record without them
		// opens with type or id 0.
		ActivityService.openSupportDetail(this, data.getIntValue("type"), data.getLongValue("id"));
	}
	
}
