/*
 * Shows a paged, pull-to-refresh list of activities loaded from the server for one activity type,
 * location and city. A wrapper object owns the list view and its records. A refresh resets the
 * page cursor, clears the records and then calls load-more. Load-more sends the cursor with the
 * filters, and both live and offline responses go through setData, which appends one
 * "found_activity" row per item and takes the next cursor from the server. The wrapper must exist
 * before any view or load call, so it is built either by the argument constructor or in
 * onCreateView.
 */
package com.evvenor.app.ui.main.found;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.LoadMoreListView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.pull.PullToRefreshView.OnRefreshListener;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

@SuppressLint("ValidFragment")
public class ChildFoundFragment extends Fragment implements LoadMoreListView.OnLoadMoreListener,
	OnRefreshListener {

    /**
     * Sent as "start". It is reset to 0 on refresh and replaced by the server's returned "start"
     * after each applied response, so whether it counts pages or items is up to the server.
     */
    private int mStartPage = 0;

    private MyListViewWraper mListViewWraper;

    BaseActivity mActivity;

    private int mType;

    private String mLonlat;

    private String city;

    /**
     * Becomes true only once a non-null response has been applied. While it is false, each
     * onResume runs a full refresh.
     */
    private boolean inited = false;

    public ChildFoundFragment() {
    }

    @SuppressLint("ValidFragment")
    public ChildFoundFragment(BaseActivity mActivity, int mType, String mLonlat, String city) {
	super();
	this.mActivity = mActivity;
	this.mType = mType;
	this.mLonlat = mLonlat;
	this.city = city;
	buildAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	if (mListViewWraper == null) {// 系统重建(无参构造)时,在所在页面上重建列表
	    // The host is read from getActivity here because the no-argument constructor leaves it
	    // unset.
	    mActivity = (BaseActivity) getActivity();
	    buildAdapter();
	}
	// Once built, the same wrapper view is returned each time the fragment's view is recreated.
	return ViewHelper.detach(mListViewWraper.getView());
    }

    @Override
    public void onResume() {
	if (!inited)
	    onRefresh();
	super.onResume();
    }

    @Override
    public void onRefresh() {
	mStartPage = 0;
	// Old records are dropped before the request is sent, even if that request then fails.
	mListViewWraper.clearAll();
	onLoadMore();
    }

    @Override
    public void onLoadMore() {
	JSONObject jo = new JSONObject();
	jo.put("start", mStartPage);
	jo.put("activityType", mType);
	jo.put("sort", 1);
	jo.put("lonlat", this.mLonlat);
	jo.put("city", this.city);
	RequestListener listener = new RequestListener() {

	    @Override
	    public void execute(TaskData task_data) {
		setData((JSONObject) task_data.getData());
	    }

	    @Override
	    public void onFailure(String msg) {
		super.onFailure(msg);
	    }

	    @Override
	    public void onOffline(TaskData task_data) {
		setData((JSONObject) task_data.getData());
	    }

	};
	// With offline allowed, cached data arrives through onOffline and is applied exactly like a
	// live result.
	mActivity.mRequestTask.invoke("ActivityAction.findActivity", jo, listener,
		new InvokeConfig().setOfflineAble(true));
    }

    final void setData(JSONObject jo) {
	// A null payload leaves the list, the cursor and inited unchanged.
	if (jo != null) {
	    JSONArray data = jo.getJSONArray("data");
	    JSONObject _tmp = null;
	    for (int i = 0, s = data.size(); i < s; i++) {
		_tmp = data.getJSONObject(i);
		// The key must match the view type registered in buildAdapter. Rows are appended in server
		// order.
		mListViewWraper.addRecord("found_activity", _tmp);
	    }

	    mStartPage = jo.getIntValue("start");
	    boolean hasMore = jo.getBooleanValue("hasMore");
	    // The server's hasMore flag decides whether the wrapper keeps offering load-more.
	    mListViewWraper.afterLoad(hasMore);

	    inited = true;

	}
    }

    private void buildAdapter() {
	mListViewWraper = new MyListViewWraper(mActivity, new MyListViewData().setRefreshListener(
		this).setLoadmoreListener(this));
	ListView list = mListViewWraper.getListView();
	list.setDivider(null);
	list.setDividerHeight(0);
	mListViewWraper.addViewType("found_activity", new VTypeAdapter(false) {

	    @Override
	    public View getView(Object _o, int position, View _v, ViewGroup vg, Context context,
		    LayoutAdapter adapter) {
		final JSONObject jo = (JSONObject) _o;
		// A fresh row view is inflated on each call, so the divider visibility set below never
		// carries over to another position.
		View contentView = LayoutInflater.from(context).inflate(
			R.layout.found_activity_list_item, null);

		ImageView iconIv = (ImageView) contentView.findViewById(R.id.actIcon);
		TextView titleTv = (TextView) contentView.findViewById(R.id.actTitle);
		TextView rpTv = (TextView) contentView.findViewById(R.id.actRpNum);
		ImageView giconIv = (ImageView) contentView.findViewById(R.id.actGicon);
		TextView gnameTv = (TextView) contentView.findViewById(R.id.actGname);
		TextView addrTv = (TextView) contentView.findViewById(R.id.actAddress);
		TextView distTv = (TextView) contentView.findViewById(R.id.actDist);
		TextView staTimeTv = (TextView) contentView.findViewById(R.id.actStartTime);

		ImageHelper.getInstance().loadImg(jo.getString("icon"), iconIv);
		titleTv.setText(jo.getString("title"));
		// The integer "rpnum" fills the format argument of the reward_point_num string.
		rpTv.setText(context.getString(R.string.reward_point_num, jo.getInteger("rpnum")));
		ImageHelper.getInstance().loadImgR(jo.getString("gicon"), giconIv);
		gnameTv.setText(jo.getString("gname"));
		addrTv.setText(jo.getString("address"));
		staTimeTv.setText(jo.getString("startTime"));
		distTv.setText(jo.getString("distance"));

		contentView.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			ActivityService.openDetailPage(mActivity, jo.getLongValue("id"), false);
		    }
		});

		// This hides only the last row's divider. For example, with 5 rows, position 4 satisfies 4
		// == 5 - 1.
		if (position == adapter.getCount() - 1) {
		    contentView.findViewById(R.id.actDiver).setVisibility(View.GONE);
		}

		return contentView;
	    }

	});
    }

    public void rechangeCity(String cityName) {
	city = cityName;
	// inited is cleared so that, if this reload yields no data, the next resume tries again.
	inited = false;
	onRefresh();
    }
}
