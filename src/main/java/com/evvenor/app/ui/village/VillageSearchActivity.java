/*
 * Lets the user search villages by keyword within a city passed in the intent, and shows the
 * results in a paged, pull-to-refresh list. The search button stores the keyword, resets the
 * offset and calls queryVillageSearch. Pull-to-refresh and load-more reuse the stored keyword and
 * mStart. Each response replaces or extends the adapter depending on whether the offset was 0, and
 * shows the empty view when no rows remain. The soft keyboard opens on creation and is closed in
 * finish. Tapping a result opens VillageDetailsActivity for that village.
 */
package com.evvenor.app.ui.village;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.KeyBoardUtils;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class VillageSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Read after viewById, from the "cityid" extra, and defaults to 0 when the extra is absent.
     */
    private Long mCityid;
    /**
     * Set from the input box on every button click and sent on every later request, including
     * refresh and load-more.
     */
    private String mKeyword;
    private TextView mTitleTextView;
    private LinearLayout mInputLinearLayout;
    private EditText mKeyWordEditText;
    private Button mSearchButton;
    LoadListView mListView;
    VillageListAdapter mVillageListAdapter;
    /**
     * Offset of the next page; 0 means the response replaces the current results.
     */
    int mStart = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;
    View mEmptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cityabout);
        viewById();
        mCityid = getIntent().getLongExtra("cityid", 0);
    }

    /**
     * Finds and wires the views, opens the keyboard and installs the adapter and list listeners.
     * No request is made until the search button is pressed.
     */
    public void viewById() {
        mTitleTextView = (TextView) findViewById(R.id.text_title);
        mInputLinearLayout = (LinearLayout) findViewById(R.id.linear_input);
        mKeyWordEditText = (EditText) findViewById(R.id.edit_keyword);
        mSearchButton = (Button) findViewById(R.id.button_search);
        mSearchButton.setOnClickListener(this);
        mSwipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.id_swipe_layout);
        mListView = (LoadListView) findViewById(R.id.id_list_view);
        mEmptyView = findViewById(R.id.view_search_empty);

        mInputLinearLayout.setVisibility(View.VISIBLE);
        // The results list stays hidden until a response with data arrives.
        mListView.setVisibility(View.GONE);

        mInputLinearLayout.setVisibility(View.VISIBLE);
        // The keyboard opens on entry; finish closes it again.
        KeyBoardUtils.openKeybord(mKeyWordEditText,mActivity);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_green));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mVillageListAdapter = new VillageListAdapter(mActivity);
        mListView.setAdapter(mVillageListAdapter);

        // Keeps mStart as set by the last response, so the next page is appended.
        mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                queryVillageSearch();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the parent's adapter and passes its "id" as the
                // "VILLAGE_ID" extra.
                JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
                long villageId = jsonObject.getLong("id");
                Intent intent = new Intent(mActivity,VillageDetailsActivity.class);
                intent.putExtra("VILLAGE_ID",villageId);
                startActivity(intent);
            }
        });

    }

    /**
     * Posts the offset, city id, stored keyword and an empty "smallTypeIds" array to
     * VillageAction.findByRegion. It then merges the returned rows into the adapter.
     */
    final void queryVillageSearch() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("start", mStart);
        jsonObject.put("regionId", mCityid);
        jsonObject.put("smallTypeIds", new JSONArray());
        jsonObject.put("keyword", mKeyword);

        mRequestTask.invoke("VillageAction.findByRegion", jsonObject, false, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                // A null payload leaves the list, spinner and offset unchanged.
                if (taskData.getData() != null) {
                    JSONObject jsonObject = (JSONObject) taskData.getData();
                    JSONArray array = jsonObject.getJSONArray("data");
                    mListView.setVisibility(View.VISIBLE);
                    if (mStart == 0) {
                        mVillageListAdapter.clear();
                    }
                    mVillageListAdapter.addAll(array);
                    // The server's "start" becomes the offset for the next load-more.
                    mStart = jsonObject.getIntValue("start");
                    mListView.onLoadMoreComplete(jsonObject.getBooleanValue("hasMore"));
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Checked after merging, so the empty view shows only when no rows remain at
                    // all.
                    if (mVillageListAdapter.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyword is stored before the id check, so refresh and load-more use whatever was
        // typed at the last click.
        mKeyword = mKeyWordEditText.getText().toString();
        switch (v.getId()) {
            case R.id.button_search:
                // Empty input is ignored; the old results and offset stay as they were.
                if (mKeyword != null && !mKeyword.equals("")) {
                    mStart = 0;
                    queryVillageSearch();
                }
                break;
        }
    }


    @Override
    public void onRefresh() {
        // Shows the spinner and restarts from offset 0 with the stored keyword.
        mSwipeRefreshLayout.setRefreshing(true);
        mStart = 0;
        queryVillageSearch();
    }



    @Override
    public void finish() {
        // Closes the keyboard before the activity finishes.
        KeyBoardUtils.closeKeybord(mKeyWordEditText,mActivity);
        super.finish();
    }
}
