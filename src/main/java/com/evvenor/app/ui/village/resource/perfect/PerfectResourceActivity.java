/*
 * Hosts the supplementary-info screen, which switches between SortFrament (resource details) and
 * AbstractFrament (village introduction) in one container. onCreate reads the launch extras once.
 * viewById then uses SKIP_TYPE to set the title and to pick, by simulated radio click, which tab
 * opens first. Each fragment is created lazily on its first selection, given its arguments, and
 * afterwards only shown or hidden. Detail-editor results started by either fragment come back here
 * and are routed by request code to the fragment that asked.
 */
package com.evvenor.app.ui.village.resource.perfect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;

/**
 * 我要补充资料
 */
public class PerfectResourceActivity extends BaseActivity implements View.OnClickListener{

	private TextView mVillageTitleTexView;
	private SortFrament mSortFrament;
	private AbstractFrament mAbstractFrament;
	private long mVillageId;
	private int mSourceType;
	private RadioButton mSortRadioButton;
	private RadioButton mAbstractRadioButton;
	private String mVillageName;
	private long mResourceID;
	private String mResurcename;
	private String mSkipType;
	private String mResourceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_resource);
		
		Intent intent = getIntent();
		mVillageId = intent.getLongExtra("VILLAGE_ID", 0);
		mResourceID = intent.getLongExtra("RESOURCE_ID", 0);
		mResurcename = intent.getStringExtra("RESURCE_NAME");
		// The resource type uses the key shared with SortFrament, so the value is passed through
		// unchanged as that fragment's argument.
		mSourceType = intent.getIntExtra(SortFrament.PARAMS_RESSOURCE_TYPE, 0);
		mVillageName = intent.getStringExtra("TITLE_NAME");
		mSkipType = intent.getStringExtra("SKIP_TYPE");
		mResourceName = intent.getStringExtra("RESOURCE_NAME");
		// After recreation the fragment manager restores the fragments itself; finding them by tag
		// keeps the fields pointing at them, so showFragment shows them instead of adding
		// duplicates.
		if (savedInstanceState != null) {
			mSortFrament = (SortFrament) getSupportFragmentManager().findFragmentByTag("SortFrament");
			mAbstractFrament = (AbstractFrament) getSupportFragmentManager().findFragmentByTag("AbstractFrament");
		}
		viewById();
	}

	public void viewById() {
		mVillageTitleTexView = (TextView) findViewById(R.id.id_perfect_resource_edit);
		// Coming from the resource detail screen, the title uses the resource name; every other
		// SKIP_TYPE, including null, uses the village name.
		if ("DesourcedetailActivity".equals(mSkipType)) {
			mVillageTitleTexView.setText("完善" + mResourceName);
		} else {
			mVillageTitleTexView.setText("完善" + mVillageName + "资料");
		}

		mSortRadioButton = (RadioButton) findViewById(R.id.id_devill_sort);
		mSortRadioButton.setOnClickListener(this);
		mAbstractRadioButton = (RadioButton) findViewById(R.id.id_devill_abstract);
		mAbstractRadioButton.setOnClickListener(this);

		// performClick runs onClick, which calls showFragment, so the first tab is created here.
		// If SKIP_TYPE matches none of the three values, no fragment is shown until a radio button
		// is tapped.
		if ("VillageDetailsActivity".equals(mSkipType)) {
			mAbstractRadioButton.performClick();
		} else if ("DesourcedetailActivity".equals(mSkipType)) {
			mSortRadioButton.performClick();
			// INVISIBLE rather than GONE, so the hidden introduction tab still keeps its place in
			// the layout.
			mAbstractRadioButton.setVisibility(View.INVISIBLE);
		} else if ("VillageResourListActivity".equals(mSkipType)) {
			mSortRadioButton.performClick();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_devill_sort:
			showFragment(1);
			break;
		case R.id.id_devill_abstract:
			showFragment(2);
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both fragments start the editor from this activity, so results arrive here. For example,
		// code 1011 with RESULT_OK updates AbstractFrament and code 1010 updates SortFrament; any
		// other code or a cancelled result is ignored.
		if (requestCode == AbstractFrament.ABSTRACT_ABSTRACT_DETAIL && resultCode == mActivity.RESULT_OK) {
			if (data != null) {
				String descStr = data.getStringExtra("descStr");
				mAbstractFrament.setAbstractEditText(descStr);
				String descArrayStr = data.getStringExtra("descArray");
				// The editor returns the same content twice: plain display text and a JSON array
				// string, which is parsed and kept for submission.
				JSONArray descArray = JSONArray.parseArray(descArrayStr);
				mAbstractFrament.setAbstractcontent(descArray);
			}
		}else if (requestCode == SortFrament.SORT_ABSTRACT_DETAIL && resultCode == mActivity.RESULT_OK) {
			if (data != null) {
				String descStr = data.getStringExtra("descStr");
				mSortFrament.setAbstractEditText(descStr);
				String descArrayStr = data.getStringExtra("descArray");
				JSONArray descArray = JSONArray.parseArray(descArrayStr);
				mSortFrament.setAbstractcontent(descArray);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("CommitTransaction")
	public void showFragment(int i) {
		// Every switch uses a new transaction that first hides both existing fragments, so only
		// the selected one stays visible after commit.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		hideFragments(ft);
		switch (i) {
		case 1:
			if (mSortFrament != null) {
				ft.show(mSortFrament);
			} else {
				mSortFrament = new SortFrament();
				Bundle bundle = new Bundle();
				bundle.putLong("VILLAGE_ID",
						mVillageId);
				bundle.putInt(SortFrament.PARAMS_RESSOURCE_TYPE,
						mSourceType);
				bundle.putLong("RESOURCE_ID",
						mResourceID);
				bundle.putString("RESURCE_NAME",
						mResurcename);
				bundle.putString("SKIP_TYPE", mSkipType);
				mSortFrament.setArguments(bundle);
				// The tag must match the one looked up in onCreate for restoration to work.
				ft.add(R.id.id_concrete_fragment, mSortFrament, "SortFrament");
			}
			break;
		case 2:
			if (mAbstractFrament != null) {
				ft.show(mAbstractFrament);
			} else {
				mAbstractFrament = new AbstractFrament();
				Bundle bundle = new Bundle();
				// AbstractFrament only needs the village id; the resource extras go to SortFrament
				// alone.
				bundle.putLong("VILLAGE_ID", mVillageId);
				mAbstractFrament.setArguments(bundle);
				ft.add(R.id.id_concrete_fragment, mAbstractFrament, "AbstractFrament");
			}
			break;
		}
		ft.commit();
	}

	public void hideFragments(FragmentTransaction ft) {
		if (mSortFrament != null) {
			ft.hide(mSortFrament);
		}
		if (mAbstractFrament != null) {
			ft.hide(mAbstractFrament);
		}
	}

}
