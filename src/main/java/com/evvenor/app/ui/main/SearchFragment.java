/*
 * Search landing screen with two JSON-backed grids, hot tags and activity types, plus four
 * shortcut buttons; each opens a search or filter screen with a JSON string argument. onCreate
 * builds both adapters and starts both requests, and onViewCreated attaches the adapters and click
 * handlers. Each request callback either fills its adapter or hides its grid when the server
 * returns an empty list. Item clicks pass the tapped item's JSON as the argument.
 */
package com.evvenor.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.search.FilterAActivity_;
import com.evvenor.app.ui.search.SearchAActivity_;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.helper.TimeHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class SearchFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreate so they already exist when onViewCreated attaches them and when the
     * request callbacks add rows.
     */
    JsonArrayBaseAdapter mHotTagAdapter;
    JsonArrayBaseAdapter mTypeAdapter;

    ShowGridView mHotGridView;
    ShowGridView mTypeGridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHotTagAdapter = new JsonArrayBaseAdapter(mActivity) {

            @Override
            public View generateConvertView(JSONObject data, BaseActivity context, int position,
                                            View convertView, ViewGroup parent, LayoutInflater inflater) {

                // A new row is inflated on every call; the convertView passed in is never reused.
                convertView = inflater.inflate(R.layout.tag_item_view, parent, false);

                ImageView mLeftView = (ImageView) convertView
                        .findViewById(R.id.mLeftView);

                ImageView mBottomView = (ImageView) convertView
                        .findViewById(R.id.mBottomView);

                TextView mTextView = (TextView) convertView
                        .findViewById(R.id.mTextView);

                mTextView.setText(data.getString("name"));

                // three columns: bottom divider except on the last row, no left divider in the first column
                if (position < (getCount() / 3 - 1) * 3 && getCount() > 3) {
                    // With 9 tags, (9 / 3 - 1) * 3 = 6, so positions 0 to 5 show a bottom line and
                    // 6 to 8, the last row, do not; with 3 or fewer tags no row shows one.
                    mBottomView.setVisibility(View.VISIBLE);
                } else {
                    mBottomView.setVisibility(View.GONE);
                }

                // Positions 0, 3 and 6 start a row and get no left divider.
                if (position % 3 == 0) {
                    mLeftView.setVisibility(View.GONE);
                } else {
                    mLeftView.setVisibility(View.VISIBLE);
                }

                return convertView;
            }
        };

        mTypeAdapter = new JsonArrayBaseAdapter(mActivity) {

            @Override
            public View generateConvertView(JSONObject data, BaseActivity context, int position,
                                            View convertView, ViewGroup parent, LayoutInflater inflater) {

                convertView = inflater.inflate(R.layout.item_activity_type, parent, false);

                ImageView mLeftView = (ImageView) convertView
                        .findViewById(R.id.mTypeLeftView);

                ImageView mBottomView = (ImageView) convertView
                        .findViewById(R.id.mTypeBottomView);

                ImageView mIconView = (ImageView) convertView
                        .findViewById(R.id.mTypeIconView);

                TextView mTextView = (TextView) convertView
                        .findViewById(R.id.mTypeTextView);

                // The icon is loaded through the hosting activity from the item's icon field.
                mActivity.loadImg(data.getString("icon"), mIconView);
                mTextView.setText(data.getString("name"));

                // two columns: round the count up to a full row so the last row has no bottom divider
                int count = getCount();
                if (getCount() % 2 == 1) {
                    // For example, 5 types round up to 6, so only position 4 (>= 4) drops its
                    // bottom line; with 4 types, positions 2 and 3 drop it.
                    count++;
                }

                if (position >= count - 2) {
                    mBottomView.setVisibility(View.GONE);
                } else {
                    mBottomView.setVisibility(View.VISIBLE);
                }

                // Odd positions form the second column and hide the left divider; even positions
                // show it.
                if (position % 2 == 1) {
                    mLeftView.setVisibility(View.GONE);
                } else {
                    mLeftView.setVisibility(View.VISIBLE);
                }

                return convertView;
            }
        };

        // Both requests start once per fragment creation, not per view creation, so a recreated
        // view reuses the adapters that are already filled.
        fetchActivityTag();
        fetchActivityType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All four shortcuts share the fragment's onClick, which dispatches on the view id.
        view.findViewById(R.id.mSearchTextView).setOnClickListener(this);
        view.findViewById(R.id.mWeekendButton).setOnClickListener(this);
        view.findViewById(R.id.mOnMyButton).setOnClickListener(this);
        view.findViewById(R.id.mHotButton).setOnClickListener(this);

        mHotGridView = (ShowGridView) view.findViewById(R.id.mHotGridView);
        mHotGridView.setAdapter(mHotTagAdapter);
        mHotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped tag's JSON travels as a string with action "tag"; the search box
                // sends action "btn" and no tag.
                SearchAActivity_.intent(mActivity).mAction("tag").mTagValue(mHotTagAdapter.getItem(position).toJSONString())
                        .start();
            }
        });

        mTypeGridView = (ShowGridView) view.findViewById(R.id.mTypeGridView);
        mTypeGridView.setAdapter(mTypeAdapter);
        mTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = mTypeAdapter.getItem(position);

                // The whole type item becomes the filter argument, the same extra the shortcut
                // buttons fill.
                FilterAActivity_.intent(mActivity).mArgsData(item.toJSONString()).start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        JSONObject json = null;

        switch (v.getId()) {
            case R.id.mSearchTextView:
                SearchAActivity_.intent(mActivity).mAction("btn").start();
                break;
            case R.id.mWeekendButton:
                // Builds the weekend filter from TimeHelper's Saturday and Sunday values quoted
                // into single-quoted JSON, which fastjson accepts; toJSONString then rewrites it
                // with double quotes.
                json = JSON.parseObject("{'name':'本周末','startTime':'"
                        + TimeHelper.getDayOfWeekSaturDay(0) + "','endTime':'"
                        + TimeHelper.getDayOfWeekSunDay(0) + "'}");

                FilterAActivity_.intent(mActivity).mArgsData(json.toJSONString()).start();
                break;
            case R.id.mOnMyButton:
                // These preset filters carry only a fixed id and a name, whereas the weekend case
                // sends a time range and no id.
                json = JSON.parseObject("{'id':2,'name':'离我最近'}");
                FilterAActivity_.intent(mActivity).mArgsData(json.toJSONString()).start();
                break;
            case R.id.mHotButton:
                json = JSON.parseObject("{'id':3,'name':'人气最高'}");
                FilterAActivity_.intent(mActivity).mArgsData(json.toJSONString()).start();
                break;
        }
    }

    private void fetchActivityTag() {
        final String servCode = "V2ActivityTagAction.findAllTags";

        mRequestTask.invoke(servCode, null, false, new RequestListener() {

            @Override
            public void execute(TaskData data) {
                // A null payload leaves the grid untouched, an empty array hides it, and otherwise
                // the items go into the adapter.
                if (data.getData() != null) {
                    JSONArray items = (JSONArray) data.getData();

                    if (items.isEmpty()) {
                        mHotGridView.setVisibility(View.GONE);
                    } else {
                        mHotTagAdapter.addAll(items);
                    }
                }
            }
        });
    }

    private void fetchActivityType() {
        final String servCode = "ActivityTypeAction.findAllType";

        mRequestTask.invoke(servCode, null, false, new RequestListener() {

            @Override
            public void execute(TaskData data) {
                if (data.getData() != null) {
                    JSONArray items = (JSONArray) data.getData();

                    // Same rule as the tag grid: hide it on an empty list, fill it otherwise.
                    if (items.isEmpty()) {
                        mTypeGridView.setVisibility(View.GONE);
                    } else {
                        mTypeAdapter.addAll(items);
                    }
                }
            }
        });
    }
}
