/*
 * Runs a global search screen. The top input reports a submit or a text change to onAction. A
 * submit searches at once, while typing schedules a delayed search through the handler. doSearch
 * sends the keyword and the current "longitude,latitude" text to the server, then appends the
 * member, activity, collection and industry arrays of the reply to one list, each under a title
 * row. Row kinds get their renderers in regVtype, and click opens a page chosen by the tapped
 * row's kind. A sequence counter discards replies from searches that were replaced by a newer one.
 */
package com.evvenor.app.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.activity.DetailHomeActivity2;
import com.evvenor.app.ui.user.HomeActivity2;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.map.GetCurrentAddrCallback;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.FormHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

/**
 * Suppresses the lint warning for the anonymous Handler subclass assigned to the handler field.
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseHeadActivity implements ListItemClickListener {

	/**
	 * Row kind keys: regVtype registers a renderer for each, addRecord tags rows with them, and
	 * click compares against them.
	 */
	public static final String VTYPE_SEARCH_TITLE_ITEM = "searchTitleItem";
	public static final String VTYPE_SEARCH_MEMBER_ITEM = "searchMemberItem";
	public static final String VTYPE_SEARCH_ACTIVITY_ITEM = "searchActivityItem"; 
	public static final String VTYPE_SEARCH_COLLECTION_ITEM = "searchCollectionItem";
	public static final String VTYPE_SEARCH_EXPERT_ITEM = "searchExpertItem";
	public static final String VTYPE_SEARCH_MORE_ITEM = "searchMoreItem";
	public static final String VTYPE_SEARCH_SPLIT_ITEM = "searchSplitItem";
	
	private LinearLayout searchBar;
	private RelativeLayout searchContent;
	/**
	 * One list holds every result group; it stays hidden until the input has text.
	 */
	MyListViewWraper mList;
	/**
	 * Sent with every search; it stays "0,0" until the location callback sets it, so earlier
	 * searches use zero coordinates.
	 */
	String lonlat = "0,0";
	
	//允许输入后台搜索的时间间隔 单位：毫秒
	protected long searchDelay = 500;
	//上次搜索时间
	protected long lastSearchTime = System.currentTimeMillis();
	//是否处于搜索状态
	protected boolean waittingSearch = false;
	/**
	 * Last text from the input, used by the searches and passed on by the "more" actions.
	 */
	private String keyword;
	//当前搜索请求序号
	private int searchSeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToContentView(R.layout.search_layout);

		initComponent();
		
		
		// The location lookup returns later; a missing part becomes "0", so lng "120.1" with no
		// lat gives "120.1,0".
		MapHelper.getCurrentAddress(this, new GetCurrentAddrCallback() {
			
			@Override
			public void callback(JSONObject d) {
				String lng = d.getString("lng");
				if (lng == null) lng = "0";
				
				String lat = d.getString("lat");
				if (lat == null) lat = "0";
				
				lonlat = lng+","+lat;
			}
		});
	}
	
	protected void initComponent(){
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchContent = (RelativeLayout) findViewById(R.id.search_content);
		
		// The action names here are the ones onAction handles: "dosearch" on submit and
		// "doOnChangedSearch" on each text change.
		JSONObject searchFieldData = JSON.parseObject("{action:'dosearch',onChangedAction:'doOnChangedSearch',hint:'搜索关键字'}");
		View searchView = VTypeFactory.create(this, "searchinput", searchFieldData);
		// The field id comes from the layout built by the "searchinput" view type; only its
		// background changes here.
		EditText searchInput = (EditText) searchView.findViewById(R.id.editField_txt);
		searchInput.setBackgroundResource(R.drawable.search_btn1);
		LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		searchBar.addView(searchView, layp);
		
		mList = new MyListViewWraper(this, new MyListViewData());
		// Row taps arrive in click() of this activity.
		mList.setOnItemClickListener(this);
		
		RelativeLayout.LayoutParams ayp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		searchContent.addView(mList.getView(), ayp);
		mList.getView().setVisibility(View.GONE);
		
		// regVtype registers on mList, so it must run after mList is created.
		regVtype();
	}
	
	/**
	 * Each renderer inflates or builds a new view and ignores convertView.
	 */
	protected void regVtype(){
		//注册 空行vtype
		mList.addViewType(VTYPE_SEARCH_SPLIT_ITEM, new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View convertView, ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				// Spacer row: an empty title field of size 10.
				View v = FormHelper.createTitleField(ctx, "", 10);
				return v;
			}
		});
		//注册标题vtype
		mList.addViewType(VTYPE_SEARCH_TITLE_ITEM, new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View convertView, ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				LayoutInflater inflater = LayoutInflater.from(mActivity);
				View v = inflater.inflate(R.layout.search_title_item_layout, null);
				TextView text = (TextView) v.findViewById(R.id.title);
				// Here data is the group title string passed by addTypeRecords.
				text.setText(data.toString());
				return v;
			}
		});
		//注册会员vtype
		mList.addViewType(VTYPE_SEARCH_MEMBER_ITEM, new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View convertView, ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				LayoutInflater inflater = LayoutInflater.from(mActivity);
				View v = inflater.inflate(R.layout.search_member_item_layout, null);
				
				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView templetName = (TextView) v.findViewById(2131296524);
			
				// Member rows expect a JSONObject with icon, name, markName and src, shown as
				// "A(B)" and "[C]" for name A, markName B and src C.
				JSONObject c = (JSONObject) data;
				ImageHelper.getInstance().loadImg(c.getString("icon"), icon);
				name.setText(c.getString("name")+"("+c.getString("markName")+")");
				templetName.setText("["+c.getString("src")+"]");
				return v;
			}
		});
		
		// Activity and collection rows share one renderer from ActivityService; click() maps both
		// keys to the same page.
		mList.addViewType(VTYPE_SEARCH_ACTIVITY_ITEM, ActivityService.getActLineVType());
		
		mList.addViewType(VTYPE_SEARCH_COLLECTION_ITEM, ActivityService.getActLineVType());
		
		mList.addViewType(VTYPE_SEARCH_EXPERT_ITEM, new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View convertView, ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				LayoutInflater inflater = LayoutInflater.from(mActivity);
				View v = inflater.inflate(R.layout.search_expert_item_layout, null);
				
				ImageView icon = (ImageView) v.findViewById(R.id.icon);
				TextView name = (TextView) v.findViewById(R.id.name);
				TextView templetName = (TextView) v.findViewById(2131296568);
				TextView countActivity = (TextView) v.findViewById(R.id.count_activity);
			
				// Expert rows show icon, name, src and the "digit" value in the count field.
				JSONObject c = (JSONObject) data;
				ImageHelper.getInstance().loadImg(c.getString("icon"), icon);
				name.setText(c.getString("name"));
				templetName.setText(c.getString("src"));
				countActivity.setText(c.getString("digit"));
				return v;
			}
		});
		
		mList.addViewType(VTYPE_SEARCH_MORE_ITEM, new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View convertView, ViewGroup parent, Context ctx, LayoutAdapter adapter) {
				TextView tt = new TextView(mActivity);
				// The string form of data is parsed as JSON for "text" and "action"; the action is
				// handed to the LineView.
				JSONObject jo = JSONObject.parseObject(data.toString());
				tt.setText("  "+jo.getString("text"));
				tt.setCompoundDrawablesWithIntrinsicBounds(Globals.createDrawableByIdentifier(mActivity, "icon_serach"), 0, 0, 0);
				tt.setGravity(Gravity.CENTER_VERTICAL);
				
				LineView lv = new LineView(mActivity, new LineViewData().addMiddle(tt).setAlign(3).setAction(jo.getString("action")));
				return lv;
			}
		});
	}
	
	/**
	 * Appends an optional spacer, then a title, then one row per element in order; for example 3
	 * members with showSplit false add 4 records. data must not be null.
	 */
	protected void addTypeRecords(String typeName, String vtype, JSONArray data, boolean showSplit){
		if(showSplit)
			mList.addRecord(VTYPE_SEARCH_SPLIT_ITEM, "");
		mList.addRecord(VTYPE_SEARCH_TITLE_ITEM, typeName);
		for(int i=0; i<data.size(); i++){
			mList.addRecord(vtype, data.getJSONObject(i));
		}
	}

	@Override
	public Object getTitleBar() {
		return "搜索";
	}
	
	@Override
	public boolean onAction(String action, SysEvent evt) {
		// Blank or whitespace-only input shows a toast. Otherwise the search runs at once, and
		// doSearch cancels any pending delayed one.
		if("dosearch".equals(action)){
			keyword = (String) evt.getData();
			if (keyword == null || "".equals(keyword.trim())) {
				showToast("请输入搜索关键字");
			} else {
				doSearch();
			}
		}
		if("doOnChangedSearch".equals(action)){
			keyword = (String) evt.getData();
			// Empty text hides the list. Non-empty text shows it and schedules a delayed search.
			if("".equals(keyword)){
				mList.getView().setVisibility(View.GONE);
			} else {
				mList.getView().setVisibility(View.VISIBLE);
				onChangedSearchDelay();
			}
		}
		
		// Opens the detail search for one kind with the last keyword, under the key "params".
		if("moreMember".equals(action)){
			JSONObject params = new JSONObject();
			params.put("searchType", "moreMember");
			params.put("keyword", keyword);
			ViewHelper.openPage(this, DetailSearchActivity.class, 1, "params", params);
		}
		if("moreActivity".equals(action)){
			JSONObject params = new JSONObject();
			params.put("searchType", "moreActivity");
			params.put("keyword", keyword);
			ViewHelper.openPage(this, DetailSearchActivity.class, 1, "params", params);
		}
		// The base class still gets every action, and its result is returned.
		return super.onAction(action, evt);
	}

	@Override
	public void click(DataItem dataItem, AdapterView<?> parent, View view, int position, long id) {
		if(VTYPE_SEARCH_MEMBER_ITEM.equals(dataItem.getVtype())){
			ViewHelper.openPage(this, HomeActivity2.class, 1, "MEMBER_ID", ((JSONObject)dataItem.getData()).getLong("id"));
		}
		if(VTYPE_SEARCH_ACTIVITY_ITEM.equals(dataItem.getVtype())){
			ViewHelper.openPage(this, DetailHomeActivity2.class, 1, "ACTIVIYT_ID", ((JSONObject)dataItem.getData()).getLong("id"));
		}
		if(VTYPE_SEARCH_COLLECTION_ITEM.equals(dataItem.getVtype())){
			ViewHelper.openPage(this, DetailHomeActivity2.class, 1, "ACTIVIYT_ID", ((JSONObject)dataItem.getData()).getLong("id"));
		}
		if(VTYPE_SEARCH_EXPERT_ITEM.equals(dataItem.getVtype())){
			ViewHelper.openPage(this, HomeActivity2.class, 1, "MEMBER_ID", ((JSONObject)dataItem.getData()).getLong("id"));
		}
	}
	
	/**
	 * Schedules message 1 for searchDelay ms later, replacing any pending one, when no search is
	 * waiting or the last change was within searchDelay. For example, changes at 0 and 300 ms fire
	 * one search at 800 ms. A change 600 ms after the last one, while a request is still waiting,
	 * schedules nothing.
	 */
	protected void onChangedSearchDelay(){
		long t = System.currentTimeMillis();
		if((t - lastSearchTime) < searchDelay || !waittingSearch){
			waittingSearch = true;
			lastSearchTime = t;
			handler.removeMessages(1);
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessageDelayed(msg, searchDelay);
		}
	}
	
	/**
	 * Runs when the delayed message fires and reads keyword at that moment. Empty text clears the
	 * list and ends the waiting state.
	 */
	protected void onChangedSearch(){
		if(keyword == null || "".equals(keyword)){
			mList.clearAll();
			waittingSearch = false;
		} else {
			doSearch();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so
	 * onChangedSearch runs there.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				onChangedSearch();
			}
		}
	};
	
	protected void doSearch(){
		// A null keyword makes no request.
		if(keyword != null){
			// Drops a pending delayed search so the same text is not sent twice.
			handler.removeMessages(1);
			// Each request captures its number. If requests 1 and 2 are both in flight, the reply
			// to 1 arrives while searchSeq is 2 and is ignored.
			final int seq = ++searchSeq;
			// The list empties as soon as the request starts and stays empty until the reply.
			mList.clearAll();
			JSONObject params = new JSONObject();
			params.put("keyword", keyword);
			params.put("lonlat", lonlat);
			mRequestTask.invoke("GlobalAction.globalSearch", params, new RequestListener() {
				@Override
				public void execute(TaskData taskData) {
					try {
						if(taskData != null && seq == searchSeq){
							JSONObject data = (JSONObject) taskData.getData();

							// These flags note whether an earlier group was added, so spacers
							// appear only between groups. If only activities and industry come
							// back, activities get no spacer and industry gets one.
							boolean member = false;
							boolean activity = false;
							boolean collection = false;
							JSONArray memberD = data.getJSONArray("member");
							if(memberD != null && memberD.size()>0){
								addTypeRecords("好友", VTYPE_SEARCH_MEMBER_ITEM, memberD, false);
								member = true;
							}
							JSONArray activityD = data.getJSONArray("publishActivity");
							if(activityD != null && activityD.size()>0){
								addTypeRecords("活动", VTYPE_SEARCH_ACTIVITY_ITEM, activityD, member);
								activity = true;
							}
							
							JSONArray collectionD = data.getJSONArray("collectActivity");
							if(collectionD != null && collectionD.size()>0){
								addTypeRecords("收藏", VTYPE_SEARCH_COLLECTION_ITEM, collectionD, member || activity);
								collection = true;
							}
							
							JSONArray expertD = data.getJSONArray("industry");
							if(expertD != null && expertD.size()>0){
								addTypeRecords("行家", VTYPE_SEARCH_EXPERT_ITEM, expertD, member || activity || collection);
							}
						}
					} finally {
						// Runs even for stale or null replies and for exceptions, so loading ends
						// and new typing can schedule again.
						mList.afterLoad(false);
						waittingSearch = false;
					}
				}
				
				@Override
				public void onFailure(String error) {
					super.onFailure(error);
					// A failed request also ends the waiting state, so the next change can
					// schedule a search.
					waittingSearch = false;
				}
			}, new InvokeConfig().setForceRepeat(true));
		}
	}
}
