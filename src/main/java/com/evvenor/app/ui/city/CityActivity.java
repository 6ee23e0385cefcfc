/*
 * Shows a city picker. Once the views are bound, it asks MapHelper for the current address and
 * then loads all regions from the server into the list, with a nationwide entry first. If a region
 * matches the located city, a header row shows that region. Tapping a row or the header stores the
 * chosen name and id through SPUtils, returns them in the result intent with code 1 and closes the
 * screen.
 */
package com.evvenor.app.ui.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.search.PopupAdapter;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_city)
public class CityActivity extends BaseActivity {
	@ViewById(R.id.lst_city)
	ListView mListView;
	@ViewById(R.id.tv_tips)
	TextView mTitleTextView;
	View headView;
	PopupAdapter mCityAdapter;
	TextView mCurrCityNameTextView;
	private String title;

	@AfterViews
	void buildComponent() {
		mTitleTextView.setText("选择城市");
		mCityAdapter = new PopupAdapter(mActivity);

		// The header starts hidden and is added before setAdapter; fetchCityList later shows or
		// removes it once the location match is known.
		headView = getLayoutInflater().inflate(R.layout.item_current_city, null);
		headView.setVisibility(View.GONE);
		mCurrCityNameTextView = (TextView) headView.findViewById(R.id.tv_city);

		mListView.addHeaderView(headView);
		mListView.setAdapter(mCityAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> adapterView,
					View view,
					int location,
					long id) {
				// Reads through the ListView's own adapter, whose positions count the header row,
				// so the position and item line up; null or empty items are ignored.
				JSONObject data = (JSONObject) adapterView.getAdapter().getItem(location);
				if (data != null && !data.isEmpty())
					setResult(data);
			}
		});

		MapHelper.getCurrentAddress(mActivity, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				JSONObject location = (JSONObject) taskData.getData();
				String currCity = location.getString("city");

				fetchCityList(currCity);
			}
		});

	}

	/**
	 * Runs only from the location callback, so the list stays empty until the current address has
	 * been resolved.
	 */
	final void fetchCityList(final String findCity) {
		mRequestTask.invoke("RegionAction.loadAllRegion", null, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				if (taskData.getData() != null) {
					JSONArray result = (JSONArray) taskData.getData();
					// A nationwide entry with id 0 is put first, ahead of the server regions,
					// whenever data arrives.
					mCityAdapter.add(JSON.parseObject("{'name':'全国','id':'0'}"));
					boolean locateFlag = false;
					int length = result.size();
					for (int i = 0; i < length; i++) {
						final JSONObject result_ = result.getJSONObject(i);
						String name = result_.getString("name");

						// Matching is loose: the names are equal or either contains the other,
						// e.g. a located "Shenzhen City" matches a region "Shenzhen". Each match
						// overwrites the header text and its click target, so the last matching
						// region wins.
						if (findCity != null && (name.equals(findCity) || name.indexOf(findCity) != -1 || findCity.indexOf(name) != -1)) {
							locateFlag = true;
							mCurrCityNameTextView.setText(name);
							mCurrCityNameTextView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									setResult(result_);
								}
							});
						}
					}

					if (locateFlag) headView.setVisibility(View.VISIBLE);
					else mListView.removeHeaderView(headView);

					mCityAdapter.addAll(result);
				}
			}
		});
	}

	/**
	 * Writes the choice to preferences before building the result, so the name and id persist even
	 * if the caller ignores the returned intent.
	 */
	private void setResult(JSONObject data) {
		SPUtils.put(mActivity, "CITYNAME", data.getString("name"));
		SPUtils.put(mActivity, "CITYID", data.getIntValue("id"));
		Intent rIntent = new Intent();

		rIntent.putExtra("cityid", data.getIntValue("id"));
		rIntent.putExtra("cityname", data.getString("name"));

		setResult(1, rIntent);
		finish();

	}

}
