/*
 * Lists regions as grid cards (icon, name, village count) for a chosen province, or for all
 * provinces while the stored province is the "全国" default. onCreate reads the province name and id
 * from SPUtils. If the name is still the default, it looks up the device location, and
 * fetchCityList matches that province against the server list, saves it and calls refreshData.
 * fetchVillageData pages through results with mStart and mHasMore, and the grid's load-more
 * callback asks for the next page. Tapping a card opens the village list for that region, and the
 * header opens a province picker whose choice is applied through refreshData.
 */
package com.evvenor.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.ui.city.ProvinceActivity_;
import com.evvenor.app.ui.village.VillageAddActivity;
import com.evvenor.app.ui.village.VillageListActivity;
import com.evvenor.app.ui.view.grid.LoadGridView;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.JsonArrayBaseAdapter;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

public class VillageFragment  extends BaseFragment implements View.OnClickListener {
    public static final int REQUEST_PROVINCE_NAME = 1015;
    public static final int REQUEST_ADD_VILLAGE = 10;
    View mEmptyView;
    View mLoadView;
    View mgridView;
    private LoadGridView mContentineaGridView;
    private TextView mCityTextView;
    JsonArrayBaseAdapter mContentineaAdapter;
    /**
     * Is 0 when no specific province is chosen; it is sent only when mProvinceName is not "全国".
     */
    private int mProvinceID;
    private String mProvinceName;
    /**
     * Paging offset sent as "start" and replaced by the server's "start" after each page. When it
     * is 0, the next response replaces the list instead of extending it.
     */
    int mStart = 0;
    /**
     * Copied from the server's "hasMore" and checked before any load-more request.
     */
    boolean mHasMore = false;
    private TextView mAddVillageTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to "全国" and id 0 when nothing is stored yet.
        mProvinceName = (String) SPUtils.get(mActivity, "PROVINCE", "全国");

        mProvinceID = (int) SPUtils.get(mActivity, "PROVINCEID", 0);

        // No province chosen yet: locate the user and pick the matching province
        if("全国".equals(mProvinceName)) {
            // The location arrives asynchronously; its "prov" name is passed to fetchCityList for
            // matching.
            MapHelper.getCurrentAddress(mActivity, new RequestListener() {
                @Override
                public void execute(TaskData taskData) {
                    JSONObject location = (JSONObject) taskData.getData();
                    Globals.log("location---->" + location);
                    String provName = location.getString("prov");

                    fetchCityList(provName);
                }
            });
        }

        // Created in onCreate, before any view exists, so fetchVillageData has somewhere to put
        // results and onViewCreated can attach it to the grid.
        mContentineaAdapter = new JsonArrayBaseAdapter(mActivity) {
            @Override
            public View generateConvertView(JSONObject data, BaseActivity activity, final int position, View convertView, ViewGroup parent, LayoutInflater inflater) {

                // A new item view is inflated on every call; convertView is not reused.
                View itemView = inflater.inflate(R.layout.list_item_province, null);

                RoundedImageView iconView = (RoundedImageView) itemView.findViewById(R.id.image_view);
                TextView nameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
                TextView villageNumTextView = (TextView) itemView.findViewById(R.id.village_num_text_view);


                ImageHelper.getInstance().loadImg(data.getString("icon"), iconView);
                nameTextView.setText(data.getString("name"));
                villageNumTextView.setText(data.getString("villageNum")+"个村");

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the item by the position captured when the view was built, at
                        // the time of the click.
                        JSONObject item = mContentineaAdapter.getItem(position);
                        Long id = item.getLong("id");
                        String name = item.getString("name");

                        Intent intent = new Intent(mActivity, VillageListActivity.class);
                        // Passes the region's id and name to the village list as "cityid" and
                        // "cityname".
                        intent.putExtra("cityid", id);
                        intent.putExtra("cityname", name);
                        startActivity(intent);
                    }
                });

                return itemView;
            }
        };
        // Requests the first page at creation, using mStart 0 and the stored province.
        fetchVillageData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_village, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadView=view.findViewById(R.id.loadView);
        mAddVillageTextView = (TextView) view.findViewById(R.id.add_village_text_view);
        mAddVillageTextView.setOnClickListener(this);
        mCityTextView = ((TextView) view.findViewById(R.id.province_text_view));
        mEmptyView = view.findViewById(R.id.error_empty_layout);
        mgridView=view.findViewById(R.id.loadView);
        mCityTextView.setOnClickListener(this);
        mCityTextView.setText(mProvinceName);
        mContentineaGridView = ((LoadGridView) view.findViewById(R.id.constantline_gridview));
        mContentineaGridView.setAdapter(mContentineaAdapter);
        mContentineaGridView.setOnLoadMoreListener(new LoadGridView.OnLoadMoreListener() {
            @Override
            public void execute() {
                // Asks for another page only if the last response reported more.
                if (mHasMore) {
                    fetchVillageData();
                }
            }
        });

    }

    /**
     * Builds the page request. For example, province id 12 at offset 0 sends
     * {"provinceId":12,"start":0}, while "全国" sends only {"start":0}.
     */
    final void fetchVillageData() {
        JSONObject jsonObject = new JSONObject();
        if(!"全国".equals(mProvinceName)) {
            jsonObject.put("provinceId", mProvinceID);
        }
        jsonObject.put("start", mStart);
        mRequestTask.invoke("RegionAction.findRegionByProvince", jsonObject, false, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() != null) {
                    final JSONObject data = (JSONObject) taskData.getData();

                    JSONArray jsonArray = data.getJSONArray("data");

                    // An mStart of 0 marks a new query (first load or after refreshData), so old
                    // items are dropped before appending; later pages only append.
                    if(mStart==0) {
                        mContentineaAdapter.clear();
                    }
                    mContentineaAdapter.addAll(jsonArray);
                    // The next offset comes from the server, not from counting the items locally.
                    mStart = data.getIntValue("start");
                    mHasMore = data.getBooleanValue("hasMore");
                    if (mHasMore) {
                        mLoadView.setVisibility(View.GONE);
                    }
                    if (mContentineaAdapter.isEmpty()) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mLoadView.setVisibility(View.GONE);
                        mgridView.setVisibility(View.GONE);

                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mLoadView.setVisibility(View.VISIBLE);
                        mgridView.setVisibility(View.GONE);
                    }
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province_text_view:
                // The chosen province is applied through refreshData.
                ProvinceActivity_.intent(mActivity).startForResult(REQUEST_PROVINCE_NAME);
                break;
            case R.id.add_village_text_view: {
                Globals.checkLoginStatus(mActivity, new RequestListener() {
                    @Override
                    public void execute(TaskData taskData) {
                        Intent addIntent = new Intent(mActivity, VillageAddActivity.class);
                      // Started through the host activity, so the activity receives
                      // REQUEST_ADD_VILLAGE.
                      mActivity.  startActivityForResult(addIntent, REQUEST_ADD_VILLAGE);
                    }
                });

                break;
            }
        }
    }

    /**
     * "全国" always forces id 0 whatever id is passed. The method resets mStart so the response
     * replaces the list, and it does not write to SPUtils itself.
     */
    public void refreshData(int provinceID, String provinceName) {
        if (!"全国".equals(provinceName)) {
            mProvinceID = provinceID;
        } else {
            mProvinceID = 0;
        }
        mProvinceName = provinceName;
        mCityTextView.setText(mProvinceName);
        mStart = 0;
        fetchVillageData();
    }


    /**
     * Loads every province and takes the first whose name matches; the parameter holds the
     * province name from the location lookup.
     */
    final void fetchCityList(final String city) {
        mRequestTask.invoke("ProvicesActionV3.findAllProvinces", null, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                if (taskData.getData() != null) {
                    JSONArray array = (JSONArray) taskData.getData();
                    if (array != null && !array.isEmpty()) {
                        int size = array.size();
                        for (int i = 0; i < size; i++) {
                            JSONObject data = array.getJSONObject(i);
                            String provinceName = data.getString("name");
                            // Names may differ by suffix, so accept containment in either direction
                            if(provinceName.equals(city) || provinceName.indexOf(city) != -1 || city.indexOf(provinceName) != -1 ) {
                                // Saved before refreshing so that later creations of the fragment
                                // skip the location lookup.
                                SPUtils.put(mActivity, "PROVINCE", data.getString("name"));
                                SPUtils.put(mActivity, "PROVINCEID", data.getIntValue("id"));
                                refreshData(data.getIntValue("id"), provinceName);
                                // Stops at the first match; if nothing matches, the "全国" default
                                // stays in place.
                                return;
                            }
                        }

                    }
                }
            }
        });
    }
}
