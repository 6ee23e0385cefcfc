package com.evvenor.app.ui.main.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.viewtype.TextLabelView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.Grid9ImageView;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.pull.PullToRefreshView;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

@SuppressLint("ValidFragment")
public class ChildActivityFragment extends Fragment implements LoadMoreListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {
	BaseActivity mActivity;
	private ActivityFragment mActivityFragment;
	private TaskData mTaskData;
	private MyListViewWraper mListViewWraper;
	private int mStartPage;
	private int mType;
	private boolean hasMore = false;

	public ChildActivityFragment() {

	}

	public ChildActivityFragment(BaseActivity activity, ActivityFragment activityFragment,int type) {
		mActivity = activity;
		mActivityFragment = activityFragment;
		mType=type;
		buildAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return ViewHelper.detach(mListViewWraper.getView());
	}

	private void buildAdapter() {
		mListViewWraper = new MyListViewWraper(mActivity, new MyListViewData().setRefreshListener(this).setSwipeflag(true).setLoadmoreListener(this));
		ListView listView = mListViewWraper.getListView();
		listView.setDivider(new ColorDrawable(mActivity.getResources().getColor(R.color.white)));
		listView.setDividerHeight(DensityUtils.dp2px(mActivity, 8));
		listView.setSelector(R.drawable.bg_none);

		mListViewWraper.addViewType("circle_activity", new VTypeAdapter(false) {
			@Override
			public View getView(Object item, int position, final View view, final ViewGroup parent, final Context context, final LayoutAdapter layoutAdapter) {
				final View v = LayoutInflater.from(context).inflate(R.layout.friend_activity_item, null);
				final TextView titleView = (TextView) v.findViewById(R.id.title);
				final TextView addressView = (TextView) v.findViewById(R.id.address);
				final TextView startTimeView = (TextView) v.findViewById(R.id.start_time);
				final TextView rpnumView = (TextView) v.findViewById(R.id.rpnum);
				final TextView statusTextView = (TextView) v.findViewById(R.id.status_text);
				final Grid9ImageView cgImageView = (Grid9ImageView) v.findViewById(R.id.cmm_cg_iv);
				final LinearLayout activityBox = (LinearLayout) v.findViewById(R.id.activity_box);
				final TextLabelView memberView = (TextLabelView) v.findViewById(R.id.members);

				final JSONObject object = (JSONObject) item;
				titleView.setText(object.getString("title"));
				addressView.setText(object.getString("address"));
				startTimeView.setText(object.getString("startTime"));
				rpnumView.setText(context.getString(R.string.member_num, object.getString("rpnum")));
				statusTextView.setText(object.getString("statusText"));

				Grid9ImageViewData grid9ImageViewData = new Grid9ImageViewData();
				grid9ImageViewData.setColumnNum(3);
				if (object.getJSONArray("photos").size() == 1) {
					grid9ImageViewData.setHeight(DensityUtils.dp2px(context, 150));
					grid9ImageViewData.setWidth(DensityUtils.dp2px(context, 280));
				} else {
					grid9ImageViewData.setHeight(DensityUtils.dp2px(context, 90));
					grid9ImageViewData.setWidth(DensityUtils.dp2px(context, 90));
				}
				grid9ImageViewData.setFiles(object.getJSONArray("photos"));
				cgImageView.reset(grid9ImageViewData);
				// 圈友标签
				JSONArray friends = object.getJSONArray("friends");
				if (!friends.isEmpty()) {
					activityBox.setVisibility(View.VISIBLE);
					memberView.removeAllViews();
					memberView.addTag(friends);
					memberView.setOnItemClick(new TextLabelView.OnItemClickListener() {
						@Override
						public void OnItemClick(View v, int position) {
							long memberId = Long.parseLong(((TextView) v).getTag().toString());
							ViewHelper.startHomeActivity(mActivity, memberId);
						}
					});
				} else {
					activityBox.setVisibility(View.GONE);
				}
				v.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						object.getBooleanValue("groupMemberFlag");
						long activityId = object.getLongValue("id");
						ActivityService.openDetailPage(mActivity, activityId, false);
					}
				});
				return v;
			}
		});
	}

	@Override
	public void onRefresh() {
		mStartPage = 0;
		mActivityFragment.queryActivityData(this, mActivityFragment.getActionkey(),mType, mStartPage);
	}

	@Override
	public void onLoadMore() {
		mActivityFragment.queryActivityData(this, mActivityFragment.getActionkey(),mType, mStartPage);
	}

	public void setData(TaskData taskData) {
		this.mTaskData = taskData;
		if (mTaskData.getData() != null) {
			JSONObject result = (JSONObject) mTaskData.getData();

			if (mStartPage == 0) {
				mListViewWraper.clearAll();
			}
			JSONArray array = result.getJSONArray("data");
			for (int i = 0; i < array.size(); i++) {
				JSONObject item = array.getJSONObject(i);
				// 记录最新一条活动的id
				if (i == 0) {
					long actId = item.getLongValue("id");
					boolean flag = actId > mActivity.mLocalData.getLong("_newact", 0L);// 有更新的活动未读
					SysEventHelper.postAll("UN_READ_ACT", new SysEvent(flag));
					mActivity.mLocalData.putLong("_newact", actId);
				}
				mListViewWraper.addRecord("circle_activity", item);
			}
			mStartPage = result.getIntValue("start");
			hasMore = result.getBooleanValue("hasMore");
			Globals.log("setData:::::" + hasMore);
			mListViewWraper.afterLoad(hasMore);
		}
	}

	public int getStartPage() {
		return mStartPage;
	}
	
	public int getType(){
		return mType;
	}
	
	public TaskData getData() {
		return mTaskData;
	}
	
	public boolean isEmpty(){
		if(mTaskData==null||mTaskData.getData()==null){
			return true;
		}else{
			return false;
		}
	}

}
