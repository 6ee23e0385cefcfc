/*
 * Province picker that reuses the city layout. When the views are bound, it sets the title,
 * attaches the adapter and requests the full province list, which fills the adapter when the data
 * arrives. Choosing a row stores the province name and id through SPUtils and returns them as "id"
 * and "name" extras with RESULT_OK before finishing.
 */
package com.evvenor.app.ui.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.search.PopupAdapter;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_city)
public class ProvinceActivity extends BaseActivity {
	@ViewById(R.id.lst_city)
	ListView mListView;
	@ViewById(R.id.tv_tips)
	TextView mTitleTextView;
	PopupAdapter mCityAdapter;
	private TextView mCurrCityNameTextView;

	@AfterViews
	void buildComponent() {
		mTitleTextView.setText("选择省份");
		mCityAdapter = new PopupAdapter(mActivity);
		mListView.setAdapter(mCityAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> adapterView,
					View view,
					int location,
					long id) {
				// Reads mCityAdapter directly by position; this list has no header, so positions
				// map straight to adapter items.
				JSONObject data = mCityAdapter.getItem(location);
				if (data != null && !data.isEmpty())
					setResult(data);
			}
		});


		fetchCityList();
	}

	private void setResult(JSONObject data) {
		// Keys differ from the city screen's CITYNAME and CITYID, so a province choice and a city
		// choice are stored side by side.
		SPUtils.put(mActivity, "PROVINCE", data.getString("name"));
		SPUtils.put(mActivity, "PROVINCEID", data.getIntValue("id"));
		Intent rIntent = new Intent();
		rIntent.putExtra("id", data.getIntValue("id"));
		rIntent.putExtra("name", data.getString("name"));

		setResult(RESULT_OK, rIntent);
		finish();

	}

	private void fetchCityList() {
		mRequestTask.invoke("ProvicesActionV3.findAllProvinces", null, new RequestListener() {
			@Override
			public void execute(TaskData taskData) {
				// A null payload leaves the list empty; no message is shown.
				if (taskData.getData() != null) {
					JSONArray result = (JSONArray) taskData.getData();
					mCityAdapter.addAll(result);
				}
			}
		});
	}

}
