/*
 * Lists villages in pages, either for one region with optional sub-type filters or, when launched
 * with DrunkenType 2, a best-village list with the filter and search controls hidden. The mode
 * chosen in viewById decides the first query and the query that load-more and onRefresh run later.
 * Each query sends the offset mStart; its callback replaces the rows when the offset is 0 or
 * appends otherwise, then stores the next offset from the server. The filter screen is opened for
 * result with request code 0, and its returned ids replace mFiltrIdJSONArray and trigger a reload
 * from the first page.
 */
package com.evvenor.app.ui.village;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class VillageListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener

{  // 返回页
	private ImageView mFavImageView,mSiftImageView;
	private LinearLayout mSeek;
	private String mCityname;
	long mCityid;
	View mEmptyView;
	// 头部标题
	private TextView mTitleBarTextView;
	// 下拉刷新
	SwipeRefreshLayout mVrefreshLayout;
	LoadListView mVlistview;
	JsonArrayBaseAdapter mVillageListAdapter;

	// 从那个页面来
	public static final String PARAM_VILLAGE_ID = "VILLAGE_ID";
	public static final String PARAM_CITY_ID = "CITY_ID";
	/**
	 * Paging offset sent with each request; 0 means the next response replaces the list, and every
	 * response overwrites it with the server's next offset.
	 */
	int mStart = 0;
	
	// 筛选项
	private JSONArray mFiltrIdJSONArray;
	// 醉美乡村 是否最佳乡村
	private boolean isBestFlag;
	/**
	 * Launch mode from the intent; only 2 selects the best-village list, while any other value or
	 * a missing extra gives the regional list.
	 */
	private int mDrunkenType;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore_villagelist);
		// 地区
		Intent dataIntent = getIntent();
		// A missing cityid extra leaves the region id at 0, which is still sent as regionId.
		mCityid = dataIntent.getLongExtra("cityid", 0);
		mCityname = dataIntent.getStringExtra("cityname");
		mDrunkenType = dataIntent.getIntExtra("DrunkenType",0);
		// 筛选项
		if (mFiltrIdJSONArray == null)
		{
			// Ensures the first query sends an empty smallTypeIds array rather than null.
			mFiltrIdJSONArray = new JSONArray();
		}
		viewById();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the filter screen started in onClick; the new ids replace the
		// previous filter and onRefresh reloads from offset 0.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null)
		{ // 筛选返回的数据
			mFiltrIdJSONArray = JSONArray.parseArray(data.getStringExtra("smallId"));
			onRefresh();
		}
	}

	public void viewById()
	{
		mTitleBarTextView = (TextView) findViewById(R.id.city_tv_title);
		mFavImageView = (ImageView) findViewById(R.id.city_iv_back);
		mFavImageView.setOnClickListener(this);
		mSiftImageView = (ImageView) findViewById(R.id.city_iv_nearby);
		mSiftImageView.setOnClickListener(this);
		mSeek		= (LinearLayout) findViewById(R.id.ev_search);
		mSeek.setOnClickListener(this);
		mVrefreshLayout=	(SwipeRefreshLayout) findViewById(R.id.vc_rf_rl);
		mVlistview=			(LoadListView) findViewById(R.id.vc_ll_lv);
		mEmptyView = findViewById(R.id.lv_hm_empty_layout);
		
		mVrefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
		mVrefreshLayout.setOnRefreshListener(this);
		
		mVillageListAdapter = new VillageListAdapter(mActivity);
		mVlistview.setAdapter(mVillageListAdapter);
		// This listener is set again in both branches below, pointing load-more at the query for
		// the chosen mode.
		mVlistview.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				queryVillageList();
			}
		});
		mVlistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				JSONObject jsonObject = mVillageListAdapter.getItem(position);
				long villLonId = jsonObject.getLongValue("id");
				Intent grouIntent = new Intent(mActivity, VillageDetailsActivity.class);
				grouIntent.putExtra(PARAM_VILLAGE_ID, villLonId);
				grouIntent.putExtra(PARAM_CITY_ID, mCityid);
				startActivity(grouIntent);
			}
		});
		
		// isBestFlag records the mode so onRefresh later calls the same query.
		if(mDrunkenType == 2){
			isBestFlag = true;
			mTitleBarTextView.setText("醉美乡村");
			mSiftImageView.setVisibility(View.GONE);
			mSeek.setVisibility(View.GONE);
			mVlistview.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener()
			{
				@Override
				public void onLoadMore()
				{
					queryDrunkenVillageList();
				}
			});
			queryDrunkenVillageList();
		}else{
			mTitleBarTextView.setText(mCityname);
			mVlistview.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener()
			{
				@Override
				public void onLoadMore()
				{
					queryVillageList();
				}
			});
			queryVillageList();
		}
		
		
		
	}

	/**
	 * 查询乡村列表
	 */
	final void queryVillageList()
	{
		JSONObject params = new JSONObject();
		params.put("start", mStart);
		params.put("regionId", mCityid);
		params.put("smallTypeIds", mFiltrIdJSONArray); // 筛选项列表
		params.put("keyword", "");
		mRequestTask.invoke("VillageAction.findByRegion", params, false, new RequestListener()
		{
			@Override
			public void execute(TaskData taskData)
			{
				// A null payload leaves the rows, the offset and the refresh indicator as they
				// were.
				if (taskData.getData() != null)
				{
					JSONObject data = (JSONObject) taskData.getData();
					JSONArray datas = data.getJSONArray("data");
					// An offset of 0 marks a first page or a refresh, so old rows are cleared
					// before the new ones are added.
					if (mStart == 0)
					{
						mVillageListAdapter.clear();
					}
					mVillageListAdapter.addAll(datas);
					// The server's start value becomes the next load-more offset, and hasMore
					// tells the list whether to keep offering more.
					mStart = data.getIntValue("start");
					mVlistview.onLoadMoreComplete(data.getBooleanValue("hasMore"));
					mVrefreshLayout.setRefreshing(false);
					// An empty result swaps the list area for the empty view; a later non-empty
					// result swaps them back.
					if (mVillageListAdapter.isEmpty())
					{
						mEmptyView.setVisibility(View.VISIBLE);
						mVrefreshLayout.setVisibility(View.GONE);
					}else{
						mEmptyView.setVisibility(View.GONE);
						mVrefreshLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}
	
	/**
	 * 查询醉美乡村列表
	 */
	final void queryDrunkenVillageList()
	{
		JSONObject params = new JSONObject();
		params.put("start", mStart);
		params.put("smallTypeIds", mFiltrIdJSONArray); // 筛选项列表
		// Same action and callback handling as queryVillageList, but without regionId or keyword,
		// so only the offset and filter ids are sent.
		mRequestTask.invoke("VillageAction.findByRegion", params, false, new RequestListener()
		{
			@Override
			public void execute(TaskData taskData)
			{
				if (taskData.getData() != null)
				{
					JSONObject data = (JSONObject) taskData.getData();
					JSONArray datas = data.getJSONArray("data");
					if (mStart == 0)
					{
						mVillageListAdapter.clear();
					}
					mVillageListAdapter.addAll(datas);
					mStart = data.getIntValue("start");
					mVlistview.onLoadMoreComplete(data.getBooleanValue("hasMore"));
					mVrefreshLayout.setRefreshing(false);
					if (mVillageListAdapter.isEmpty())
					{
						mEmptyView.setVisibility(View.VISIBLE);
						mVrefreshLayout.setVisibility(View.GONE);
					}else{
						mEmptyView.setVisibility(View.GONE);
						mVrefreshLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.ev_search:
				Intent intent = new Intent(mActivity, VillageSearchActivity.class);
				intent.putExtra("cityid", mCityid);
				startActivity(intent);
				break;
			case R.id.city_iv_back:
				finish();
				break;
			case R.id.city_iv_nearby:
				Intent siftIntent = new Intent(mActivity, VillageFiltrateActivty.class);
				siftIntent.setClass(this, VillageFiltrateActivty.class);
				startActivityForResult(siftIntent, 0);
				
				break;
		}
	}

	@Override
	public void onRefresh()
	{
		// Resetting mStart before querying makes the callback clear the list; isBestFlag picks the
		// query this mode also uses for load-more.
		mVrefreshLayout.setRefreshing(true);
		mStart = 0;
		if(isBestFlag){
			queryDrunkenVillageList();
		}else{
			queryVillageList();
		}
		
	}

}
