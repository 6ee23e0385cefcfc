/*
 * Builds a discovery screen with a city picker and three action buttons in the title bar, and a
 * horizontal strip of tabs, one per activity type, each backed by a cached child fragment keyed by
 * type id. onCreate registers the title-bar event handlers. onViewCreated asks for the current
 * location, and its callback then requests the type list, which rebuilds the tabs and the cache
 * and shows the type-0 tab. Choosing a new city stores it locally and pushes it to the current
 * child, the cached children and the title label. The location string and the city are read when
 * each child is created, so both must be set before queryActivityType runs.
 */
package com.evvenor.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.activity.CreateAActivity;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.main.found.ChildFoundFragment;
import com.evvenor.app.ui.main.found.FoundMapActivity;
import com.evvenor.app.ui.search.SearchActivity;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.map.GetCurrentAddrCallback;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class MainFoundFragment extends BaseFragment {
	HorizontalScrollView mHorizontalScrollView;
	RadioGroup mRadioGroup;
	// 活动分类ID -> 对应的子页面
	Map<Integer, ChildFoundFragment> mCacheFragment = new HashMap<Integer, ChildFoundFragment>();

	/**
	 * The child most recently shown by changeFragment; it is one of the cached entries.
	 */
	ChildFoundFragment lastChild = null;

	/**
	 * Holds "lng,lat" as doubles joined by a comma; it stays null when the location lookup fails,
	 * and children are then created with null.
	 */
	String mLonlat;
	/**
	 * Loaded from local storage in addTitleBar and replaced whenever a different city is picked.
	 */
	String lastCity2;
	/**
	 * The left title-bar action; its view is the TextView that shows the city name.
	 */
	Action cityAction=null;

	/**
	 * Binds each title-bar action name to a handler on mActivity; the names must match those given
	 * to the Action objects in addTitleBar.
	 */
	private void regEvent(){
		SysEventHelper.addHandler(mActivity, "do_location", new SysEventHandler() {

			@Override
			public boolean onMessage(SysEvent event) {
				ViewHelper.openPage(mActivity, FoundMapActivity.class);
				return false;
			}
		});
		SysEventHelper.addHandler(mActivity, "search", new SysEventHandler() {

			@Override
			public boolean onMessage(SysEvent event) {
				ViewHelper.openPage(mActivity, SearchActivity.class);
				return false;
			}
		});
		SysEventHelper.addHandler(mActivity, "create", new SysEventHandler() {

			@Override
			public boolean onMessage(SysEvent event) {
				ViewHelper.openPage(mActivity, CreateAActivity.class);
				return false;
			}
		});
		SysEventHelper.addHandler(mActivity, "selcity", new SysEventHandler() {

			@Override
			public boolean onMessage(SysEvent event) {
				// Opens the city picker with request code 1; the handler below receives its
				// result.
				ViewHelper.openPage(mActivity, CityActivity2.class, 1, null, null, new ActivityResultHandler() {
					
					@Override
					public void execute(Context context, int requestCode, int resultCode, Intent data) {
						// A null Intent, for example when the picker closes without a result,
						// gives a null city, which the next check ignores.
						String newCity=data==null?null:data.getStringExtra("selpath");
						// Only a non-empty city that differs from the current one triggers
						// updates, so picking the same city again does nothing.
						if(!Globals.isNull(newCity) && !newCity.equals(lastCity2)){
							lastCity2=newCity;
							//保存最后选择城市
							((BaseActivity)mActivity).mLocalData.putString(LastSelCity, lastCity2);
							if(lastChild!=null){
								lastChild.rechangeCity(lastCity2);
							}
							if(mCacheFragment!=null && !mCacheFragment.isEmpty()){
								for (Integer key : mCacheFragment.keySet()) {
									mCacheFragment.get(key).rechangeCity(lastCity2);
								}
							}
							if(cityAction!=null && cityAction.getView()!=null){
								((TextView)cityAction.getView()).setText(lastCity2);
							}
						}
					}
				});
				return false;
			}
		});
		SysEventHelper.addHandler(mActivity, "createact", new SysEventHandler() {

			@Override
			public boolean onMessage(SysEvent event) {
				ViewHelper.openPageInLogin(mActivity, CreateAActivity.class);
				return false;
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handlers are registered before the view exists, because the title bar that fires them is
		// created with the fragment.
		regEvent();
	}

	@Override
	public void onViewCreated(View contentView, Bundle savedInstanceState) {
		super.onViewCreated(contentView, savedInstanceState);
		addContentView(R.layout.fragment_found_list);
		mHorizontalScrollView=(HorizontalScrollView)contentView.findViewById(R.id.listview_scrollView);
		mRadioGroup = (RadioGroup)contentView.findViewById(R.id.listview_radioGroup);

		// The type list is requested only inside this callback, so mLonlat is set before any child
		// is built; a failed lookup still loads the types.
		MapHelper.getCurrentAddress(this.mActivity, new GetCurrentAddrCallback() {

			@Override
			public void callback(JSONObject addr) {
				if(addr!=null && addr.containsKey("lng")){//成功获取经纬度
					mLonlat=addr.getDoubleValue("lng")+","+addr.getDoubleValue("lat");
				}
				try {

					queryActivityType();
				} catch (Exception e) {
					Globals.log(e);
				}
			}
		});
	}

	/**
	 * Looks up the cached child for the type id and replaces the container only if that child is
	 * not already added. Tapping the tab already shown therefore commits an empty transaction.
	 */
	final synchronized void changeFragment(int actId){
		FragmentTransaction ft2=mActivity.getSupportFragmentManager().beginTransaction();
		ChildFoundFragment child=mCacheFragment.get(actId);
		if (!child.isAdded())// 已显示的(r7的replace会去掉它的容器)
			ft2.replace(R.id.listview_fragment,child);
		ft2.commit();
		lastChild=child;
	}

	static String LastSelCity="_last_sel_city";
	@Override
	public View addTitleBar() {
		// With no stored city, the label falls back to the word for "city".
		lastCity2=((BaseActivity)mActivity).mLocalData.getString(LastSelCity);
		cityAction=new Action("selcity", Globals.isNull(lastCity2)?"城市":lastCity2);
		return ViewHelper.createHeaderBar(mActivity, new Action[]{cityAction}, "美聚", new Action[]{new Action(new Action[]{
				new Action("do_location", R.drawable.title_location_2, "周边活动"),
				new Action("search", R.drawable.title_search,"美聚搜索"),
				new Action("createact",R.drawable.ic_create_activity,"创建活动")})},false);
	}

	final void queryActivityType(){
		mActivity.mRequestTask.invoke("ActivityTypeAction.findAllType", null,false,new RequestListener() {
			@Override
			public void execute(final TaskData task) {
				// A response with no data leaves the existing tabs and cache as they are.
				if(task.getData()!=null){
					JSONArray typeList = (JSONArray)task.getData();
					if(typeList==null){
						typeList=new JSONArray();
					}
					// Clearing first means a repeated response rebuilds the strip instead of
					// appending duplicate tabs.
					mCacheFragment.clear();
					mRadioGroup.removeAllViews();
					//精彩推荐
					JSONObject defaultObj=new JSONObject();
					// A synthetic "recommended" type with id 0 is put first. For example, a server
					// list of ids 3 and 7 gives tabs with ids 0, 3 and 7 at indices 0, 1 and 2,
					// and changeFragment(0) relies on this entry.
					defaultObj.put("id", 0);
					defaultObj.put("name", "精彩推荐");
					typeList.add(0,defaultObj);
					int size=typeList.size();
					for( int index=0;index<size;index++){
						JSONObject item=(JSONObject)typeList.getJSONObject(index);
						int itemId=item.getIntValue("id");
						ChildFoundFragment fragment=new ChildFoundFragment(mActivity,itemId,mLonlat,lastCity2);
						mCacheFragment.put(itemId, fragment);
						mRadioGroup.addView(createTabRadioButton(mActivity, item, index));
					}
					//第一次默认显示
					changeFragment(0);
				}
			}
		}, false,true);
	}

	/**
	 * Creates a fixed 80×40 dp tab. Its view id is the list index and its tag is the type id as a
	 * string, and a click switches to the child keyed by that type id.
	 */
	final RadioButton createTabRadioButton(final Context context, final JSONObject item, final int index){
		final Resources rs = context.getResources();
		final RadioButton radioButton = new RadioButton(context);
		RadioGroup.LayoutParams rp=new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 80), DensityUtils.dp2px(context, 40));
		radioButton.setLayoutParams(rp);
		radioButton.setTextColor(rs.getColorStateList(2131099730));

		radioButton.setButtonDrawable(rs.getDrawable(android.R.color.transparent));
		radioButton.setBackgroundResource(R.drawable.radio_button_bg);

		radioButton.setTextSize(14f);
		radioButton.setGravity(Gravity.CENTER);

		radioButton.setText(item.getString("name"));
		radioButton.setTag(item.getString("id"));
		radioButton.setId(index);
		radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int halfScreen=((BaseActivity)v.getContext()).getScreenWidth()/2;

				int itemW=radioButton.getMeasuredWidth();
				int itemX=radioButton.getLeft();

				// Centers the tab on screen. For example, with a screen width of 1080, halfScreen
				// is 540, and a tab at left 800 with width 240 scrolls to 800 + 120 − 540 = 380.
				mHorizontalScrollView.smoothScrollTo(itemX+itemW/2-halfScreen, 0);
				changeFragment(item.getIntValue("id"));
			}
		});
		// Checking the first tab matches the changeFragment(0) call made after the tabs are built.
		if(index==0){
			radioButton.setChecked(true);
		}
		return radioButton;
	}

}
