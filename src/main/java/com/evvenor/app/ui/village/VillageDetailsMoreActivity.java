/*
 * Hosts four village resource fragments in one container and switches between them by hiding and
 * showing rather than replacing. The launching intent supplies the village id, city id, title and
 * a type from 1 to 4 that picks the first tab; viewById checks the matching radio button and calls
 * setChioceItem. setChioceItem creates each fragment with arguments the first time it is chosen,
 * adding it under its class name as tag, and on later choices only shows it. When restored from
 * saved state, onCreate finds the fragments by those same tags so they are shown again instead of
 * being added a second time.
 */
package com.evvenor.app.ui.village;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;

/******************************************
 * 详细村落信息
 *
 *******************************************/
public class VillageDetailsMoreActivity  extends BaseActivity implements View.OnClickListener {

    /**
     * Argument key for the village name given to each fragment; VillageDetailsActivity also uses
     * it for its extra to PerfectResourceActivity.
     */
    public static final String VILLAGE_TITLE_NAME="TITLE_NAME";//标题名
    private RadioButton mLookingTextView;
    private RadioButton mApexTextView;
    private RadioButton mStayTextView;
    private RadioButton mSpexialityTextView;
    private TextView mVillageTitleTexView;

    /**
     * Each fragment field stays null until its tab is first chosen or it is found again after
     * recreation.
     */
    private VillageLookingFragment mVillageLookingFragment;
    private VillageApeximFragment mVillageApeximFragment;
    private VillageStayFragment mVillageStayFragment;
    private VillageSpecialtyimFragment mVillageSpecialtyimFragment;

    FragmentManager fManager;
    /**
     * Expected values are 1 to 4; a missing "type" extra gives 0.
     */
    private int mResourceType;//初始选中的资源分类
    private  Long mVillageId;//村落ID
    private Long mCityId;//所在城市ID
    private String mTitleName;//村落名称



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.village_details_more_activity);

        fManager=getSupportFragmentManager();
        // Lookups run only on recreation, and the tags match those passed to ft.add, so an
        // existing fragment is reused instead of duplicated.
        if (arg0 != null) {
            mVillageLookingFragment = (VillageLookingFragment) fManager.findFragmentByTag(VillageLookingFragment.class.getName());
            mVillageApeximFragment = (VillageApeximFragment) fManager.findFragmentByTag(VillageApeximFragment.class.getName());
            mVillageStayFragment = (VillageStayFragment) fManager.findFragmentByTag(VillageStayFragment.class.getName());
            mVillageSpecialtyimFragment = (VillageSpecialtyimFragment) fManager.findFragmentByTag(VillageSpecialtyimFragment.class.getName());
        }

        Intent intent=getIntent();
        mVillageId=intent.getLongExtra("VILLAGE_ID", 0);
        mResourceType=intent.getIntExtra("type", 0);
        mCityId=intent.getLongExtra("CITY_ID", 0);
        // The title comes from the "titlename" extra and may be null if the caller did not send
        // it.
        mTitleName=intent.getStringExtra("titlename");

        viewById();
    }

    //绑定视图
    public void viewById(){
        mVillageTitleTexView=(TextView) findViewById(R.id.villageTitle);
        mVillageTitleTexView.setText(mTitleName);
        mLookingTextView=(RadioButton) findViewById(R.id.looking);
        mLookingTextView.setOnClickListener(this);
        mApexTextView=(RadioButton) findViewById(R.id.apexim);
        mApexTextView.setOnClickListener(this);
        mStayTextView=(RadioButton) findViewById(R.id.stay);
        mStayTextView.setOnClickListener(this);
        mSpexialityTextView=(RadioButton) findViewById(R.id.specialty);
        mSpexialityTextView.setOnClickListener(this);

        // Type 1 maps to index 0, 2 to 1 and 3 to 2; every other value, including the default 0,
        // selects the specialty tab at index 3.
        if(mResourceType==1){
            mLookingTextView.setChecked(true);
            setChioceItem(0);
        }else if(mResourceType==2){
            mApexTextView.setChecked(true);
            setChioceItem(1);
        }else if(mResourceType==3){
            mStayTextView.setChecked(true);
            setChioceItem(2);
        }else{
            mSpexialityTextView.setChecked(true);
            setChioceItem(3);
        }
    }

    /**
     * 资源分类绑定点击事件
     */
    @Override
    public void onClick(View arg0) {
        // Clicking the tab already shown hides and re-shows it in one transaction, so it stays
        // visible.
        switch (arg0.getId()) {
            case R.id.looking:
                setChioceItem(0);
                break;
            case R.id.apexim:
                setChioceItem(1);
                break;
            case R.id.stay:
                setChioceItem(2);
                break;
            case R.id.specialty:
                setChioceItem(3);
                break;
        }
    }

    /**
     * Fragment切换
     */
    public void setChioceItem(int index) {
        mActivity.getResources();
        // One transaction per switch: all existing fragments are hidden, then the chosen one is
        // added or shown, and the commit is at the end; an index outside 0 to 3 just hides
        // everything.
        FragmentTransaction ft = fManager.beginTransaction();
        // 隐藏所有Fragment
        hideFragments(ft);
        switch (index) {
            case 0:
                if (mVillageLookingFragment == null) {
                    mVillageLookingFragment = new VillageLookingFragment();
                    Bundle bundle=new Bundle();
                    bundle.putLong("VILLAGE_ID", mVillageId);
                    bundle.putLong("CITY_ID", mCityId);
                    bundle.putString(VILLAGE_TITLE_NAME, mTitleName);
                    mVillageLookingFragment.setArguments(bundle);
                    ft.add(R.id.villageMoreContent, mVillageLookingFragment, VillageLookingFragment.class.getName());
                } else {
                    ft.show(mVillageLookingFragment);
                }
                break;
            case 1:
                if (mVillageApeximFragment == null) {
                    mVillageApeximFragment = new VillageApeximFragment();
                    Bundle bundle=new Bundle();
                    bundle.putLong("VILLAGE_ID", mVillageId);
                    bundle.putLong("CITY_ID", mCityId);
                    bundle.putString(VILLAGE_TITLE_NAME, mTitleName);
                    mVillageApeximFragment.setArguments(bundle);
                    ft.add(R.id.villageMoreContent, mVillageApeximFragment, VillageApeximFragment.class.getName());
                } else {
                    ft.show(mVillageApeximFragment);
                }
                break;
            case 2:
                // The stay fragment's arguments carry only the village id and title, with no
                // CITY_ID.
                if (mVillageStayFragment == null) {
                    mVillageStayFragment = new VillageStayFragment();
                    Bundle bundle=new Bundle();
                    bundle.putLong("VILLAGE_ID", mVillageId);
                    bundle.putString(VILLAGE_TITLE_NAME, mTitleName);
                    mVillageStayFragment.setArguments(bundle);
                    ft.add(R.id.villageMoreContent, mVillageStayFragment, VillageStayFragment.class.getName());
                } else {
                    ft.show(mVillageStayFragment);
                }
                break;
            case 3:
                if (mVillageSpecialtyimFragment == null) {
                    mVillageSpecialtyimFragment = new VillageSpecialtyimFragment();
                    Bundle bundle=new Bundle();
                    bundle.putLong("VILLAGE_ID", mVillageId);
                    bundle.putLong("CITY_ID", mCityId);
                    bundle.putString(VILLAGE_TITLE_NAME, mTitleName);
                    mVillageSpecialtyimFragment.setArguments(bundle);
                    ft.add(R.id.villageMoreContent, mVillageSpecialtyimFragment, VillageSpecialtyimFragment.class.getName());
                } else {
                    ft.show(mVillageSpecialtyimFragment);
                }
                break;


        }
        // commit() schedules the transaction to run later on the main thread instead of applying
        // it immediately.
        ft.commit();
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction ft) {
        // Hides only fragments that already exist; null ones were never added to the manager.
        if (mVillageLookingFragment != null) {
            ft.hide(mVillageLookingFragment);
        }
        if (mVillageApeximFragment != null) {
            ft.hide(mVillageApeximFragment);
        }
        if (mVillageSpecialtyimFragment != null) {
            ft.hide(mVillageSpecialtyimFragment);
        }
        if (mVillageStayFragment != null) {
            ft.hide(mVillageStayFragment);
        }
    }

    /**
     * Unboxes the stored Long to a primitive long.
     */
    public long getmVillageId() {
        return mVillageId;
    }

    public void setmVillageId(Long mVillageId) {
        this.mVillageId = mVillageId;
    }


}
