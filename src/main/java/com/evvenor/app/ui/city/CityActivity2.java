/*
 * Lets the user pick a city and returns it to the calling screen as the "selpath" result string. A
 * header above the list shows the located city, which MapHelper fills in asynchronously; tapping
 * the header returns that city only after location has succeeded. The list below is filled from a
 * "RegionAction.loadAllRegion" request with one row per region name, and tapping a row returns
 * that name.
 */
package com.evvenor.app.ui.city;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.map.GetCurrentAddrCallback;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public class CityActivity2 extends BaseHeadActivity {
	@Override
	public Object getTitleBar() {
		return "选择城市";
	}

	MyListViewWraper mListViewWraper;
	MyTextView mCurrentCityTextView;
	private LinearLayout topView;
	/**
	 * Stays null until location reports success, so tapping the header before then, or after a
	 * failed location, does nothing.
	 */
	String curCityName = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		topView = new LinearLayout(this);
		topView.setOrientation(LinearLayout.VERTICAL);
		topView.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		LinearLayout.LayoutParams layouparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topView.addView(
				new SpaceLineView(this, new SpaceLineViewData()
						.setTxt("定位到的城市")), layouparams);
		mCurrentCityTextView = new MyTextView(this, new TextViewData()
				.setText("正在定位当前城市..."));
		mCurrentCityTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(curCityName != null){
					ViewHelper.finish(CityActivity2.this,Activity.RESULT_OK,"selpath",CityActivity2.this.curCityName);
				}
			}
		});
		LinearLayout.LayoutParams layouparams2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int pad = DensityUtils.dp2px(this, 6);
		mCurrentCityTextView.setPadding(pad, pad, pad, pad);
		topView.addView(mCurrentCityTextView, layouparams2);
		SpaceLineView spaceLineView=new SpaceLineView(this, new SpaceLineViewData()
		.setTxt("全部城市"));
		topView.addView(spaceLineView,layouparams2);
		// topView is handed to the list as its head view. The item click returns item.getData(),
		// which queryData fills with the region name.
		mListViewWraper = new MyListViewWraper(this, new MyListViewData()
				.setShowcode(true).setHeadView(topView)).setOnItemClickListener(
				new ListItemClickListener() {

					@Override
					public void click(DataItem item, AdapterView<?> a,
							View v, int position, long id) {
						ViewHelper.finish(mActivity,Activity.RESULT_OK,"selpath",(String) item.getData());
					}
				});
		addToContentView(mListViewWraper.getView());
		
		// Row type "lv" is the type that queryData gives each record. Each row is a plain TextView
		// showing the record object's string form. convertView is not reused, so every call builds
		// a new TextView.
		mListViewWraper.addViewType("lv", new VTypeAdapter(false) {
			@Override
			public View getView(Object obj, int position, View convertView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				TextView tv = new TextView(context);
				tv.setText(obj + "");
				tv.setGravity(Gravity.CENTER_VERTICAL);
				int pad1 = DensityUtils.dp2px(context, 6);
				int pad2 = DensityUtils.dp2px(context, 8);
				tv.setPadding(pad1, pad2, pad1, pad2);
				return tv;
			}
		});
		MapHelper.getCurrentAddress(this, new GetCurrentAddrCallback() {

			@Override
			public void callback(JSONObject obj) {
				// Shown when the result is not marked successful; curCityName then stays null, so
				// the header cannot be chosen.
				String cityName="定位失败，请手动选择城市";
				if(obj.getBooleanValue("success")){
					curCityName=obj.getString("city");
					cityName=obj.getString("city");
				}
				mCurrentCityTextView.setText(cityName);
			}
		});
		// Runs after the "lv" type is registered, so records added from the response already have
		// their view type.
		queryData();
	}

	private void queryData() {
		RequestTask task = new RequestTask(this);
		task.invoke("RegionAction.loadAllRegion", null,
				new RequestListener() {
					@Override
					public void execute(TaskData taskData) {
						// The response data is cast straight to a JSONArray of objects. Each
						// object's "name" is passed twice with the "lv" type, once as the row
						// content and once as the value a click returns.
						JSONArray array = (JSONArray) taskData
								.getData();
						for (int i = 0; i < array.size(); i++) {
							JSONObject obj = array.getJSONObject(i);
							mListViewWraper.addRecord(obj
									.getString("name"), "lv",
									obj.getString("name"));
						}
					}
				});
	}
}
