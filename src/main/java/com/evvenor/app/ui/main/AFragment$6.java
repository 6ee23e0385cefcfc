package com.evvenor.app.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.SPUtils;
import com.evvenor.app.utils.map.MapHelper;
import com.evvenor.app.utils.helper.TimeHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

class AFragment$6 implements AdapterView.OnItemClickListener {

    final AFragment fragment;

    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        JSONObject object = fragment.mPopupAdapter.getItem(position);
        fragment.mSelName = object.getString("name");
        int itemId = object.getIntValue("id");
        switch (fragment.mSelCode) {
            case 1:
                if (itemId == 0) {
                    fragment.mSelName = "不限";
                }
                fragment.mTypeTextView.setText(fragment.mSelName);
                fragment.mActivityType = itemId;
                fragment.refreshData();
                break;

            case 2:
                fragment.mCityName = fragment.mSelName;
                if (itemId == 0) {
                    fragment.mSelName = "全国";
                    fragment.mCityName = "";
                }
                SPUtils.put(fragment.mActivity, "CITYNAME", fragment.mCityName);
                fragment.mCityNameTextView.setText(fragment.mSelName);
                fragment.refreshData();
                break;

            case 3:
                fragment.mTimeTextView.setText(fragment.mSelName);
                switch (itemId) {
                    default:
                        break;
                    case 0:
                        fragment.mStartTime = 0L;
                        fragment.mEndTime = 0L;
                        fragment.refreshData();
                        break;

                    case 1:
                        fragment.mStartTime = TimeHelper.getCurrentStartTime();
                        fragment.mEndTime = TimeHelper.getCurrentEndTime();
                        fragment.refreshData();
                        break;

                    case 2:
                        fragment.mStartTime = TimeHelper.getCurrentStartTime();
                        fragment.mEndTime = TimeHelper.getNextDateTime(1);
                        fragment.refreshData();
                        break;

                    case 3:
                        fragment.mStartTime = TimeHelper.getFirstDayOfWeek();
                        fragment.mEndTime = TimeHelper.getEndDayOfWeek();
                        fragment.refreshData();
                        break;

                    case 4:
                        fragment.mStartTime = TimeHelper.getDayOfWeekSaturDay(0);
                        fragment.mEndTime = TimeHelper.getDayOfWeekSunDay(0);
                        fragment.refreshData();
                        break;

                    case 5:
                        fragment.mStartTime = TimeHelper.getDayOfWeekSaturDay(1);
                        fragment.mEndTime = TimeHelper.getDayOfWeekSunDay(1);
                        fragment.refreshData();
                        break;

                    case 6:
                        Calendar calendar = Calendar.getInstance();
                        DatePickerDialog datepickerdialog = DatePickerDialog
                                .newInstance(new AFragment$6$1(this), calendar.get(1), calendar.get(2), calendar.get(5));
                        datepickerdialog.show(fragment.mActivity.getFragmentManager(), "\u9009\u62E9\u65E5\u671F");
                        break;
                }
                break;

            case 4:
                fragment.mSort = itemId;
                fragment.mSortTextView.setText(fragment.mSelName);
                switch (itemId) {
                    default:
                        break;

                    case 0:
                    case 1:
                    case 3:
                        fragment.mLonlat = null;
                        break;

                    case 2:
                        JSONObject jsonObject = MapHelper.getCurrentAddr(fragment.mActivity);
                        double lng = jsonObject.getDouble("lng").doubleValue();
                        double lat = jsonObject.getDouble("lat").doubleValue();
                        fragment.mLonlat = (new StringBuilder()).append(lng).append(",").append(lat).toString();
                        break;
                }
                fragment.refreshData();
                break;
        }
    }

    AFragment$6(AFragment fragment) {
        this.fragment = fragment;
    }
}
