/*
 * Shows a paged list of the creators the user follows, loaded through mRequestTask with the
 * "ActivityCreatorCustomerAction.findMyCreator" action. buildComponent sets up the adapter and the
 * click and load-more listeners, then fetches the first page. Each reply appends rows and stores
 * the server's next offset in mStart. Tapping a row opens ExpertActivity with request code 102,
 * and when it returns mStart is reset to 0 so the whole list reloads and reflects follow changes
 * made there.
 */
package com.evvenor.app.ui.expert;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LoadListView;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_care_expert)
public class CareExpertActivity extends BaseActivity {
    @ViewById(android.R.id.empty)
    View mEmptyView;
    @ViewById(android.R.id.list)
    LoadListView mListView;
    @ViewById(R.id.titleTextView)
    TextView mTitleTextView;
    JsonArrayBaseAdapter mCareAdapter;
    /**
     * Offset sent with the next request, taken from the reply's "start" field; 0 means the first
     * page, which makes the callback clear old rows.
     */
    int mStart;

    @AfterViews
    void buildComponent() {
        mTitleTextView.setText("我关注的");
        mCareAdapter = new JsonArrayBaseAdapter(mActivity) {
            @Override
            public View generateConvertView(JSONObject obj, BaseActivity context, int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
                convertView = inflater.inflate(R.layout.cell_care, parent, false);
                RoundedImageView cellLogoImageView = (RoundedImageView) convertView.findViewById(R.id.cellLogoImageView);
                TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                loadImg(obj.getString("icon"), cellLogoImageView);
                titleTextView.setText(obj.getString("name"));
                return convertView;
            }
        };
        mListView.setAdapter(mCareAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's creatorMemberId travels as the "A_ID" extra, which ExpertActivity
                // reads with getLongExtra("A_ID", 0) as its expert id.
                long obj = mCareAdapter.getItem(position).getLongValue("creatorMemberId");
                Intent intent = new Intent(mActivity, ExpertActivity.class);
                intent.putExtra("A_ID", obj);
                // Request code 102 must match the value in the @OnActivityResult annotation on
                // onResult, or the list will not refresh on return.
                startActivityForResult(intent, 102);
            }
        });
        mListView.setOnLoadMoreListener(new LoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchCare();
            }
        });
        fetchCare();
    }

    final void fetchCare() {
        mRequestTask.invoke("ActivityCreatorCustomerAction.findMyCreator", mStart, false, new RequestListener() {
            @Override
            public void execute(TaskData data) {
                if (data.getData() != null) {
                    JSONObject obj = (JSONObject) data.getData();
                    // hasMore tells the list whether to keep offering load-more at the bottom.
                    mListView.onLoadMoreComplete(obj.getBooleanValue("hasMore"));

                    // On a first-page fetch, old rows are cleared first, so a refresh after
                    // returning does not duplicate entries.
                    if (mStart == 0) mCareAdapter.clear();
                    mCareAdapter.addAll(obj.getJSONArray("data"));
                    mStart = obj.getIntValue("start");
                }
                // Runs even when the reply has no data, so a failed first load still shows the
                // empty view instead of a blank list.
                if (mCareAdapter == null || mCareAdapter.isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnActivityResult(102)
    void onResult(int value, Intent intent) {
        // Resetting the offset makes the next callback clear and refill the adapter rather than
        // append.
        mStart = 0;
        fetchCare();
    }

}
