/*
 * Shows a paged staggered grid of guides for the industry named by the "industryId" intent extra,
 * filtered by city, tags, sex, sort order and keyword, which are kept in fields. Each change to a
 * filter (the filter page result, the searchByCity event or the dosearch event) updates those
 * fields and calls refreshGuide. refreshGuide resets mPage to 0 and calls queryTourGuide. A reply
 * to a page-0 request clears the adapter, other replies append, and the server's start and hasMore
 * set the cursor and whether load-more may run. A floating advice button posts "askThem", which
 * opens AskThemActivity with the current conditions.
 */
package com.evvenor.app.ui.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.model.TourGuide;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.ui.view.staggere.StaggereGridView;
import com.evvenor.app.ui.view.staggere.internal.PLA_AdapterView;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.TimeHelper;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.List;

public class TourGuideActivity extends BaseHeadActivity {

	public static final int REQUEST_CODE_CITY = 12;
	String mSex;
	JSONArray mTags;
	private String mCityName;
	private ImageView ivAdvice;
	private String industryId;

	TourGuideAdapter mTourGuideAdapter;

	StaggereGridView mGridView;
	int mPage = 0;
	boolean mHasNextPage = false;

	private String mKeyWords;
	String mSort;

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("filter", "筛选") };
	}

	@Override
	public Object getTitleBar() {
		JSONObject jsonobj = MapHelper.getCurrentAddr(mActivity);
		mCityName = jsonobj.getString("city");
		// A missing or blank city shows the generic label meaning "city" in the head filter.
		if (mCityName == null || "".equals(mCityName.trim())) {
			mCityName = "城市";
		}

		Object headJsonobj = JSONObject.parse("{cityName:'"
				+ mCityName + "'}");
		return VTypeFactory.create(this, "head_filter", headJsonobj);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addToContentView(R.layout.activity_tourguide);
		industryId = this.getIntent().getStringExtra("industryId");
		buildComponent();
		addAdviceButton();
	}

	private void buildComponent() {
		JSONObject jsonobj = MapHelper.getCurrentAddr(this);
		if (jsonobj != null) {
			// The city is read again here, this time guarding against a null address. This raw
			// value, even when blank, is what queryTourGuide sends.
			mCityName = jsonobj.getString("city");
		}

		mTourGuideAdapter = new TourGuideAdapter(mActivity);
		
		mGridView = (StaggereGridView) this.findViewById(R.id.gridView);
		mGridView.setAdapter(mTourGuideAdapter);

		mGridView.setPullRefreshEnable(true);
		mGridView.setPullLoadEnable(true);

		mGridView.setRefreshTime(TimeHelper.getCurrDate());

		mGridView.setOnRefreshListViewListener(new StaggereGridView.OnRefreshListViewListener() {

			public void onRefresh() {
				refreshGuide();
			}

			public void onLoadMore() {
				// With no further page, load-more only stops the footer indicator and sends no
				// request.
				if (mHasNextPage) {
					queryTourGuide();
				} else {
					mGridView.stopLoadMore();
				}
			}
		});

		mGridView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				Adapter adapter = parent.getAdapter();
				TourGuide tourGuide = (TourGuide) adapter.getItem(position);

				ViewHelper.startHomeActivity(mActivity, tourGuide.getId());
			}
		});
		
		// The first query runs with mPage 0 and no tags, sex, sort or keyword set.
		queryTourGuide();

		buildSearchItem();
	}

	private ListView mItemListView;
	private ProgressBar mItemProgressBar;

	private View mContentView;

	private void buildSearchItem() {
		// Keeps the list and progress bar of this layout for hideLoadingView to swap.
		mContentView = getLayoutInflater().inflate(R.layout.search_item_layout, null);

		mItemListView = (ListView) mContentView.findViewById(R.id.list);

		mItemProgressBar = (ProgressBar) mContentView
				.findViewById(R.id.progressBar);
	}

	final void refreshGuide() {
		mPage = 0;
		queryTourGuide();
	}

	final void queryTourGuide() {
		JSONObject jsonobj = new JSONObject();

		jsonobj.put("start", mPage);
        jsonobj.put("industryId", industryId);
        jsonobj.put("lonlat", "0,0");
        
        if(mTags != null){
        	// Joins tag ids with commas and drops the trailing one, e.g. ["3","7"] gives "3,7,"
        	// and then "3,7". An empty array sends "". A null mTags leaves the key out.
        	String tagIds = "";
	        for(int i=0; i < mTags.size(); i++){
	        	tagIds += mTags.getString(i) + ",";
	        }
	        if(tagIds.length() > 0){
	        	tagIds = tagIds.substring(0,tagIds.length()-1);
	        }
	        jsonobj.put("tags", tagIds);
        }

        jsonobj.put("city", mCityName);
        jsonobj.put("sex", mSex);
        jsonobj.put("sort",mSort);
        jsonobj.put("keyword", mKeyWords);
		mRequestTask.invoke("GuideAction.findGuid2", jsonobj, false,
				new RequestListener() {

					public void execute(TaskData mTaskData) {

						// A reply without data leaves mPage and both pull indicators as they were.
						if (mTaskData.getData() != null) {
							JSONObject jsonObj = JSONObject
									.parseObject(mTaskData.getData().toString());
							int start = jsonObj.getInteger("start");
							mHasNextPage = jsonObj.getBoolean("hasMore");
							String arrStr = jsonObj.getString("data");

							// This check must come before mPage is overwritten below. A request
							// made at page 0 (a refresh) replaces the grid instead of appending to
							// it.
							if (mPage <= 0) {
								mTourGuideAdapter.clear();
							}

							List<TourGuide> obj = JSONArray.parseArray(arrStr,
									TourGuide.class);

							if (obj != null && !obj.isEmpty()) {
								mTourGuideAdapter.addAll(obj);
							}
							// The next load sends the server's cursor, e.g. a reply with start 20
							// makes the following load-more request start 20.
							mPage = start;
							mGridView.stopLoadMore();
							mGridView.stopRefresh();
						}
					}

				});
	}

	private void hideLoadingView() {
		mItemProgressBar.setVisibility(View.GONE);
		mItemListView.setVisibility(View.VISIBLE);
	}

	public boolean onAction(String action, SysEvent event) {
		if ("askThem".equals(action)) {

			JSONObject querycondition = new JSONObject();
			// Tags go here as the raw array, unlike the comma-joined string in queryTourGuide.
			querycondition.put("tags", mTags);
			querycondition.put("sex", mSex);
			querycondition.put("keyword", mKeyWords);
			
			Globals.log("tags=" + mTags);
			Globals.log("sex=" + mSex);
			Globals.log("keyword=" + mKeyWords);

			JSONObject jsonObj = new JSONObject();
			// Requires industryId to be a decimal number, since parseLong throws otherwise.
			jsonObj.put("industryId", Long.parseLong(industryId));
			jsonObj.put("city", mCityName);
			jsonObj.put("condition", querycondition);

			ViewHelper.openPage(mActivity, AskThemActivity.class, 1,
					"queryObject", jsonObj);

		}

		if ("filter".equals(action)) {
			// The current conditions are passed as a JSON string under "param", and the result
			// comes back under request code 101.
			JSONObject param = new JSONObject().fluentPut("industryId", industryId).fluentPut("city", mCityName)
					.fluentPut("tags", mTags).fluentPut("sex", mSex).fluentPut("keyword", mKeyWords);
			ViewHelper.openPage(mActivity, FilterActivity.class,
					101, "param", param.toJSONString(),
					new ActivityResultHandler() {
						@Override
						public void execute(Context mActivity,
								int requestCode, int resultCode, Intent data) {
							// Any non-null result applies, whatever the resultCode. The returned
							// "model" replaces all five filter fields, and keys it lacks become
							// null.
							if (data != null) {
								JSONObject jsonObj = JSONObject.parseObject(data.getStringExtra("model"));

								mTags = jsonObj.getJSONArray("tags");
								mSex = jsonObj.getString("sex");
								mSort = jsonObj.getString("sort");
								mCityName = jsonObj.getString("city");
								mKeyWords = jsonObj.getString("keyword");

								refreshGuide();
							}
						}
			});			
		}

		if ("searchByCity".equals(action)) {
			JSONObject jsonobj = (JSONObject) event.getData();
			if (jsonobj.containsKey("path")) {
				String path = jsonobj.getString("path");
				// The refresh only runs when the path differs from the current city. The stored
				// value is the city derived from the path.
				if (path != null && !path.equals(mCityName)) {
					mCityName = MapHelper.pathToCity(path);
					refreshGuide();
				}
			}
		}

		if ("dosearch".equals(action)) {
			String text = (String) event.getData();
			// A null search text counts as empty. The trimmed text replaces the keyword, and the
			// grid reloads from page 0.
			if (text == null) {
				text = "";
			}
			mKeyWords = text.trim();

			refreshGuide();
		}

		return super.onAction(action, event);
	}

	private void addAdviceButton() {
		this.ivAdvice = new ImageView(mActivity);
		this.ivAdvice.setImageResource(R.drawable.btn_advice);
		this.ivAdvice.setMaxWidth(dp2px(2.1311652E9F));
		this.ivAdvice.setMaxHeight(dp2px(2.1311652E9F));

		// The button wraps its content and is pinned to the parent's bottom-right corner, 10dp
		// from the right and 15dp from the bottom.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.rightMargin = dp2px(10);
		lp.bottomMargin = dp2px(15);
		lp.addRule(12, -1);
		lp.addRule(11, -1);
		
		this.ivAdvice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SysEventHelper.post(mActivity, "askThem",new SysEvent());
			}
		});
		((RelativeLayout) this.getContentView().getParent()).addView(
				this.ivAdvice, lp);
		// Raising the button keeps it drawn above the grid that shares its parent.
		this.ivAdvice.bringToFront();
		this.ivAdvice.setVisibility(0);
	}

}
