/*
 * Shows a swipeable pager with one ImageFragment per image URL from the launching intent, plus a
 * "n/total" page counter, an optional collect button and an optional save button. When the
 * ACTION_DO extra equals SelectPhotoActivity.SEL_PHOTO, it also shows a checkbox and an OK button,
 * and finish() returns the edited selection to the caller. buildComponent reads the extras and
 * builds the fragments. setPage then syncs the counter, collect state and checkbox for the shown
 * index, and onPageSelected repeats this on every swipe. mCurrentSelectPosition is the shared
 * index that onClick uses to pick the current URL and fragment.
 */
package com.evvenor.app.ui.pic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.adapter.FragmentViewPagerAdapter;
import com.evvenor.app.utils.SDCardUtils;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 图片浏览界面
 */
public class PictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Intent extra keys. PARAMS_PIC_LIST must be present, because buildComponent and setPage call
     * size() and get() on it without a null check.
     */
    public static final String PARAMS_PIC_LIST = "pic_list";
    public static final String PARAMS_SEL_PIC_LIST = "sel_pic_list";
    public static final String PARAMS_PIC_INDEX = "PIC_INDEX";
    public static final String PARAMS_ACTION_DO = "ACTION_DO";
    public static final String PARAMS_ACTION_FAV = "ACTION_FAV";
    private ViewPager mViewPager;//页卡内容
    private List<Fragment> mFragmentList;
    private FragmentViewPagerAdapter mFragmentPagerAdapter;
    private ArrayList<String> mPicList;
    /**
     * Index of the page now shown. setPage sets it, and onClick reads it to find both the URL in
     * mPicList and the fragment in mFragmentList.
     */
    private int mCurrentSelectPosition;
    /**
     * Only the value SEL_PHOTO enables the selection views. For any other value mSelCheckBox and
     * mOkButton stay null, so every method that touches them checks this value first.
     */
    private String mAction;
    private CheckBox mSelCheckBox;
    private TextView mPageTextView;
    private Button mOkButton;

    /**
     * Starts as a copy of the PARAMS_SEL_PIC_LIST extra, is edited by the checkbox, and is handed
     * back under "select_list" in finish().
     */
    private ArrayList<String> mSelPicList = new ArrayList<>();
    private ImageView mDownLoadImageView;
    ImageView mCollectImageView;
    /**
     * URLs currently collected. It holds the whole picture list when ACTION_FAV is true, and it
     * decides the selected state of the collect button in setPage.
     */
    ArrayList<String> mCollectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_picture);
        buildComponent();
    }

    /**
     * The adapter is attached before createImageFragment so each notifyDataSetChanged reaches the
     * pager, and setCurrentItem runs only after the fragments exist. setPage is called directly
     * because moving to the start index, for example 0 on a fresh pager, need not fire
     * onPageSelected.
     */
    private void buildComponent() {
        Intent intent = getIntent();
        mPicList = intent.getStringArrayListExtra(PARAMS_PIC_LIST);
        ArrayList<String> selList = intent.getStringArrayListExtra(PARAMS_SEL_PIC_LIST);
        if(selList != null){
            mSelPicList.addAll(selList);
        }
        mCurrentSelectPosition = intent.getIntExtra(PARAMS_PIC_INDEX, 0);
        mAction = intent.getStringExtra(PARAMS_ACTION_DO);
        // True means every picture in the list is treated as already collected.
        boolean isCollect = intent.getBooleanExtra(PARAMS_ACTION_FAV, false);
        if (isCollect) {
            mCollectList.addAll(mPicList);
        }
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mCollectImageView = (ImageView) findViewById(R.id.actpicturecollect2);
        mDownLoadImageView = (ImageView) findViewById(R.id.actpicturedown2);
        mPageTextView = (TextView) findViewById(R.id.actpicturepage);
        // Both buttons start hidden. setPage may reveal the collect button, and the public setters
        // below can toggle either one.
        mDownLoadImageView.setVisibility(View.GONE);
        mDownLoadImageView.setOnClickListener(this);
        mCollectImageView.setVisibility(View.GONE);
        mCollectImageView.setOnClickListener(this);
        if (!TextUtils.isEmpty(mAction) &&
                mAction.equals(SelectPhotoActivity.SEL_PHOTO)) {
            mSelCheckBox = (CheckBox) findViewById(R.id.actpictureselpicki);
            mSelCheckBox.setVisibility(View.VISIBLE);
            mOkButton = (Button) findViewById(R.id.actpictureok);
            mOkButton.setVisibility(View.VISIBLE);
            mOkButton.setOnClickListener(this);
            mSelCheckBox.setOnClickListener(this);
        }

        mFragmentList = new ArrayList<>();
        mFragmentPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        createImageFragment();
        mViewPager.setCurrentItem(mCurrentSelectPosition);
        setPage(mCurrentSelectPosition);
    }

    /**
     * 设置收藏按钮是否显示
     *
     * @param flag
     */
    public void setCollectButtonEnable(boolean flag) {
        mCollectImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置保存按钮是否显示
     *
     * @param flag
     */
    public void setSaveButtonEnable(boolean flag) {
        mDownLoadImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * 用图片构造fragment
     */
    private void createImageFragment() {
        // Each URL becomes one fragment with an "IMAGE_URL" argument, added in list order, so
        // index i in mFragmentList always matches index i in mPicList.
        int size = mPicList.size();
        for (int i = 0; i < size; i++) {
            String url = mPicList.get(i);
            ImageFragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("IMAGE_URL", url);
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
            mFragmentPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The URL is captured here so the request callbacks below add or remove the URL that was
        // clicked.
        final String imageUrl = mPicList.get(mCurrentSelectPosition);
        switch (v.getId()) {
            case R.id.actpicturecollect2://收藏
                String fileId = FileHelper.getFileId(imageUrl);
                // The button's selected state stands for "already collected". Unselected sends a
                // collect request, selected sends a disCollect request, and the button and
                // mCollectList change only in the success listener.
                if (!mCollectImageView.isSelected()) {
                    mRequestTask.invoke("MemberPhotoAction.collect", fileId, new RequestListener() {
                        @Override
                        public void execute(TaskData data) {
                            showToast("收藏成功！");
                            mCollectImageView.setSelected(true);
                            mCollectList.add(imageUrl);
                        }
                    });
                } else {
                    mRequestTask.invoke("MemberPhotoAction.disCollect", fileId, new RequestListener() {
                        @Override
                        public void execute(TaskData data) {
                            showToast("取消成功！");
                            mCollectImageView.setSelected(false);
                            mCollectList.remove(imageUrl);
                        }
                    });
                }
                break;
            case R.id.actpictureok:
                finish();
                break;
            case R.id.actpictureselpicki://选择照片
                // At a cap of 4, a click either removes a URL that is already selected or refuses
                // and unchecks the box. For example, with 4 selected and a new picture clicked,
                // the list stays at 4. This branch breaks before setSelectItem, so the OK label is
                // not refreshed here.
                if (mSelPicList.size() >= 4) {
                    if (mSelPicList.contains(imageUrl)) {
                        mSelPicList.remove(imageUrl);
                    } else {
                        ToastHelper.showError(mActivity, "最多不能超过4张图片");
                        mSelCheckBox.setChecked(false);
                    }
                    break;
                }
                // The CheckBox has already flipped when onClick runs. A checked box with an absent
                // URL adds it, and otherwise a present URL is removed. For example, 2 selected
                // plus a new check gives 3, and the label becomes "确定(3/9)".
                if (mSelCheckBox.isChecked() && !mSelPicList.contains(imageUrl)) {
                    mSelPicList.add(imageUrl);
                    mSelCheckBox.setChecked(true);
                } else if (mSelPicList.contains(imageUrl)) {
                    mSelPicList.remove(imageUrl);
                    mSelCheckBox.setChecked(false);
                }
                setSelectItem(mCurrentSelectPosition);
                break;
            case R.id.actpicturedown2://下载
                // The fragment at the same index as the current URL supplies the ImageView that
                // gets saved.
                ImageView imageView = ((ImageFragment) mFragmentList.get(mCurrentSelectPosition)).getContent();
                downloadPic(imageView);
                break;
        }
    }

    private void createIndexImageView(int pos) {
        ImageView indexImageView = new ImageView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.width = 8;
        params.height = 8;
        indexImageView.setLayoutParams(params);
        indexImageView.setImageResource(R.drawable.point);
    }

    /**
     * Path of the latest saved file. The worker thread sets it before sending the message, and the
     * handler reads it for the toast.
     */
    String mImagePath;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there. It closes the dialog that downloadPic opened, and what 1 means success while any
     * other value means failure.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            if (msg.what == 1) {
                mActivity.showToast("图片保存成功[" + mImagePath + "]");
            } else {
                mActivity.showToast("图片保存失败");
            }
        }
    };

    /**
     * 下载图片
     *
     * @param view
     */
    private void downloadPic(final ImageView view) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    // The drawing cache holds what the view currently draws, so the saved image is
                    // the displayed rendering rather than the source file.
                    view.setDrawingCacheEnabled(true);
                    Bitmap bitmap = view.getDrawingCache();
                    // A random UUID name means each save creates a new file in
                    // SDCardUtils.getImageDir() and never overwrites an earlier one.
                    String picName = UUID.randomUUID() + ".png";
                    mImagePath = SDCardUtils.getImageDir() + File.separator + picName;
                    File file = new File(mImagePath);
                    fos = new FileOutputStream(file);
                    if (null != bitmap) {
                        // PNG is lossless, so the quality value 80 is ignored by Bitmap.compress.
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
                            fos.flush();
                            fos.close();
                        }
                    }
                    mHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                } finally {
                    if (fos != null) {
                        try {
                            fos.flush();
                        } catch (IOException e) {
                        }
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the counter, collect state and checkbox in step with the page the user swiped to.
        setPage(position);
    }

    @Override
    public void finish() {
        // A result is set only in selection mode: RESULT_OK with "select_list" holding
        // mSelPicList. The OK button reaches this through finish(), and any other finish() call
        // returns the list as well.
        if (!TextUtils.isEmpty(mAction) &&
                mAction.equals(SelectPhotoActivity.SEL_PHOTO)) {
            Intent data = new Intent();
            data.putStringArrayListExtra("select_list", mSelPicList);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 初始化页卡
     *
     * @param current
     */
    private void setPage(int current) {
        mCurrentSelectPosition = current;
        int count = mPicList.size();
        // The counter is 1-based, so index 2 of 5 pictures shows "3/5".
        mPageTextView.setText((current + 1) + "/" + count);
        String imageUrl = mPicList.get(mCurrentSelectPosition);
        if (imageUrl.contains(FileHelper.imgdomain)) {
            mCollectImageView.setVisibility(View.VISIBLE);
        }
        mCollectImageView.setSelected(mCollectList.contains(imageUrl));
        setSelectItem(mCurrentSelectPosition);
    }

    /**
     * 更新选中数量和当前图片的选中状态
     *
     * @param position
     */
    private void setSelectItem(int position) {
        // Guarded because the OK button and checkbox exist only in selection mode. The label
        // counts the selection against 9, and the checkbox mirrors whether the current URL is
        // selected.
        if (!TextUtils.isEmpty(mAction) &&
                mAction.equals(SelectPhotoActivity.SEL_PHOTO)) {
            String imageUrl = mPicList.get(position);
            mOkButton.setText("确定(" + mSelPicList.size() + "/9)");
            mSelCheckBox.setChecked(mSelPicList.contains(imageUrl));
        }
    }
}
