/*
 * Shows a paged list of industries from the server, each row with an icon, a title and a subtitle.
 * Tapping a row opens either a tour-guide page or an expert list, depending on the row's
 * templateType. onCreate builds the list wrapper, starts a location request, fetches the first
 * page and registers the "join us" handler, all before any view exists. addContentView then
 * returns the wrapper's view, so buildComponent must run before it.
 */
package com.evvenor.app.ui.main;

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
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.guide.ExpertListActivity;
import com.evvenor.app.ui.guide.SelectIndustryActivity;
import com.evvenor.app.ui.guide.TourGuideActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.map.GetCurrentAddrCallback;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

public class MainRelationFragment extends BaseFragment {
	MyListViewWraper mListViewWraper;
	/**
	 * The start offset sent with each request; it is replaced by the "start" value the server
	 * returns.
	 */
	int mPage=0;
	private RequestTask mRequestTask;
	private static final String ACTION_JOIN_US="joinUs";//加入我们

	/**
	 * templateType "1" opens TourGuideActivity; any other value opens ExpertListActivity.
	 */
	public static final String TEMPLETE_TYPE_FALL="1";
	public static final String TEMPLETE_TYPE_LIST="2";
	private static final String VTYPE_INDUSTRY_LIST_ITEM="industryListItem";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildComponent();
		locate();
		queryData();
		regEvent();
	}

	private void buildComponent(){
		this.mRequestTask= new RequestTask(mActivity);
		mListViewWraper=new MyListViewWraper(mActivity, new MyListViewData());
		// Each call inflates a new row from the data item's icon, title and secondTitle fields,
		// without reusing convertView.
		mListViewWraper.addViewType(VTYPE_INDUSTRY_LIST_ITEM,new VTypeAdapter(true){

			@Override
			public View getView(Object data, int position, View convertView,
					ViewGroup parent, Context context, LayoutAdapter adapter) {
				View rt = LayoutInflater.from(mActivity).inflate(R.layout.list_item_third_party, null);
				JSONObject dataItem = (JSONObject)data;
				ImageHelper.getInstance().loadImg(dataItem.getString("icon"), (ImageView)rt.findViewById(R.id.img_item_third_party));
				((TextView)rt.findViewById(R.id.tv_item_name)).setText(dataItem.getString("title"));
				((TextView)rt.findViewById(R.id.tv_item_description)).setText(dataItem.getString("secondTitle"));
				return rt;
			}
		});

		mListViewWraper.setOnItemClickListener(new ListItemClickListener(){
			@Override
			public void click(DataItem item, AdapterView<?> adapterView,View view, int index, long ms) {
				// Only rows of the industry view type react to a click.
				if(VTYPE_INDUSTRY_LIST_ITEM.equals(item.getVtype())){
					toExpertList((JSONObject)item.getData());
				}

			}
		});

	}
	private void locate(){
		// The callback is empty, so the address result is not used by this fragment.
		MapHelper.getCurrentAddress(this.mActivity, new GetCurrentAddrCallback() {

			@Override
			public void callback(JSONObject addr) {
			}
		});
	}
	/**
	 * Passes the row's id as the "industryId" extra with request code 0. For example, templateType
	 * "2" opens ExpertListActivity.
	 */
	final void toExpertList(JSONObject jsonObject){
		if(TEMPLETE_TYPE_FALL.equals(jsonObject.getString("templateType"))){//tour guide
			ViewHelper.openPage(this.mActivity, TourGuideActivity.class, 0, "industryId", jsonObject.getString("id"));
		}else{
			ViewHelper.openPage(this.mActivity, ExpertListActivity.class, 0, "industryId", jsonObject.getString("id"));
		}
	}
	@Override
	public View addTitleBar() {
		return ViewHelper.createHeaderBar(mActivity, new Action[]{new Action("menu", R.drawable.more)}, 	getString(R.string.main_tab_my_third_party), new Action[]{new Action(ACTION_JOIN_US, "加入我们")}, false);
	}

	@Override
	protected View addContentView(LayoutInflater inflater, ViewGroup parentView) {
		// Returns the list view built in buildComponent, which onCreate has already called.
		return mListViewWraper.getView();
	}

	private void queryData(){
		JSONObject postData=new JSONObject();
		// The first request sends start 0.
		postData.put("start", this.mPage);
		mRequestTask.invoke("IndustryAction.industryList2", postData, new RequestListener() {
			@Override
			public void onOffline(TaskData data) {
				// Offline results clear the list and then go through execute, so they replace the
				// rows instead of being added after them.
				mListViewWraper.clearAll();
				execute(data);
			}

			@Override
			public void execute(final TaskData task) {
				if ( task != null) {
					JSONObject resultObj=(JSONObject)task.getData();
					// The server's start value is stored for the next request.
					mPage=resultObj.getInteger("start");
					JSONArray datas=(JSONArray)resultObj.get("data");
					int size=datas.size();
					// Rows are appended in the order the server returns them.
					for(int index=0;index<size;index++){
						mListViewWraper.addRecord(VTYPE_INDUSTRY_LIST_ITEM,datas.getJSONObject(index));
					}
				}
			}
		});
	}
	private void regEvent(){
		SysEventHelper.addHandler(mActivity, ACTION_JOIN_US, new SysEventHandler() {
			@Override
			public boolean onMessage(SysEvent event) {
				// Opens the industry selection page with request code 1, through
				// openPageWithMobile.
				ViewHelper.openPageWithMobile(mActivity, SelectIndustryActivity.class, 1, null,null, null);
				return true;
			}
		});
	}
}
