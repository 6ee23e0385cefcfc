/*
 * Shows a paged, pull-to-refresh list of type-3 product resources for one village, using the
 * village id, city id and name from the fragment arguments. fetchBannerList sends the paging
 * cursor mStart, and the server's reply sets the next cursor. The first page replaces the
 * adapter's rows, and later pages from load-more are appended. When nothing is found, an empty
 * view appears instead. Its link, and a row added after the last page, both offer a screen for
 * adding more resources.
 */
package com.evvenor.app.ui.village;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.ui.village.resource.ResourceDetailActivity_;
import com.evvenor.app.ui.village.resource.VillageResourceAdaper;
import com.evvenor.app.ui.village.resource.perfect.PerfectResourceActivity;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class VillageApeximFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

SwipeRefreshLayout mSwipeRefreshLayout;
LoadListView mListView;
View mEmptyView;
VillageResourceAdaper mVillageResourceAdaper;
/**
 * Paging cursor: 0 asks for the first page and makes the callback clear old rows; afterwards it
 * holds the "start" value returned by the server.
 */
int mStart =0;
long mVillageId;
String mVillageName;;
private long mCityId;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		mVillageId=getArguments().getLong("VILLAGE_ID");
		// If no city id was passed, this keeps the field's current value, which is 0 on a fresh
		// fragment.
		mCityId=getArguments().getLong("CITY_ID",mCityId);
		mVillageName =getArguments().getString("TITLE_NAME");
		View view=inflater.inflate(R.layout.fragment_village_resourc_apexim,container,false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mListView = (LoadListView) view.findViewById(R.id.id_recyclerview);
		// The list stays hidden until the first reply with data arrives.
		mListView.setVisibility(View.GONE);
		mEmptyView = view.findViewById(R.id.layout_empty_view);
		// The empty view's default button is hidden, and its second button is reused as a link for
		// adding resources.
		TextView textViewtext = (TextView) mEmptyView.findViewById(R.id.emptybutton);
		textViewtext.setVisibility(View.GONE);
		TextView asdfView = (TextView) mEmptyView.findViewById(R.id.asdfbutton);
		asdfView.setVisibility(View.VISIBLE);
		asdfView.setText("资源不足？我来补充 >");
		asdfView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The add-resource screen opens only through the login check, with the same type 3
				// and the village's id and name.
				Globals.checkLoginStatus(mActivity, new RequestListener(){

					@Override
					public void execute(TaskData taskData) {
						Intent intent = new Intent(mActivity, PerfectResourceActivity.class);
						intent.putExtra("RESOURCE_TYPE",3);
						intent.putExtra("VILLAGE_ID",mVillageId);
						intent.putExtra("TITLE_NAME",mVillageName);
						intent.putExtra("SKIP_TYPE", "VillageResourListActivity");
						mActivity.startActivity(intent);
					
					}
					
				});
			}
		});
		
		mSwipeRefreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.orignal_selected));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mVillageResourceAdaper = new VillageResourceAdaper(mActivity);
		mListView.setAdapter(mVillageResourceAdaper);
		// Load-more reuses refreshData with the current cursor, so its page is appended rather
		// than replacing the list.
		mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				refreshData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject data = mVillageResourceAdaper.getItem(position);
				ResourceDetailActivity_.intent(mActivity).mType(3).mResourceID(data.getLongValue("id")).mVillageID(mVillageId).start();
			}
			
		});
		
		refreshData();
	}

	

	/**
	 * Only forwards to fetchBannerList; swipe, load-more and first display all go through here.
	 */
	public void refreshData(){
		
		fetchBannerList();
		
	}
	
	/**
	 * 访问服务器获取产品特色列表信息
	 */
	private void fetchBannerList(){
		JSONObject object = new JSONObject();
		object.put("start",mStart);//开始行号，用于分页
		object.put("regionId",mCityId);//区域ID
		object.put("sourceType",3);//资源类型
		object.put("keyword", "");
		object.put("villageId", mVillageId);
		mRequestTask.invoke("ProductSourceAction.findProductSourceList", object,false,new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				// A reply without data leaves the list, cursor and refresh indicator unchanged.
				if(taskData.getData() != null){
					JSONObject data=(JSONObject)taskData.getData();
					JSONArray array = data.getJSONArray("data");
					mListView.setVisibility(View.VISIBLE);
					if(mStart==0){
						mVillageResourceAdaper.clear();
					}
					mVillageResourceAdaper.addAll(array);
					
					//设置下次开始的条数位置
					mStart=data.getIntValue("start");
					//是否还有数据
					mListView.onLoadMoreComplete(data.getBooleanValue("hasMore"));
					//取消刷新
					mSwipeRefreshLayout.setRefreshing(false);
					//根据数据检查改变显示
					
					if (mVillageResourceAdaper.isEmpty()){
						mEmptyView .setVisibility(View.VISIBLE);
						mSwipeRefreshLayout.setVisibility(View.GONE);
					}else {
						mEmptyView.setVisibility(View.GONE);
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
						// Once the server reports no more pages, a placeholder row with the empty
						// view's prompt and ids is added after the real items.
						if (!data.getBooleanValue("hasMore")) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("textname", "资源不足？我来补充 >");
						jsonObject.put("action", "ASDF");
						jsonObject.put("RESOURCE_TYPE",3);
						jsonObject.put("VILLAGE_ID",mVillageId);
						jsonObject.put("TITLE_NAME",mVillageName);
						mVillageResourceAdaper.add(jsonObject);
						}
					}
				}
			}
		});
	}


	@Override
	public void onRefresh() {
		// Resetting the cursor to 0 makes the callback clear the adapter before adding the fresh
		// first page.
		mSwipeRefreshLayout.setRefreshing(true);
		mStart=0;
		refreshData();
	}
		
}
