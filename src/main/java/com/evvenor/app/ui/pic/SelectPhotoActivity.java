/*
 * Photo picker that loads JPEG and PNG paths from MediaStore in the background and shows them in a
 * grid through PictureAdapter. It keeps the selection list that the adapter and the preview both
 * edit. The maximum selection comes from the "data" extra, with a default of 1. The send button
 * returns the selection under "data". Preview opens PictureActivity with request code 18, and
 * onActivityResult replaces the selection with the returned "select_list".
 */
package com.evvenor.app.ui.pic;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.Globals;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {

    public static final String SEL_PHOTO = "sel_photo";

    private GridView mGridView;
    PictureAdapter mPhotoAdapter;
    /**
     * Filled in onPostExecute and shared by reference with the adapter, which reads it directly.
     */
    List<String> mList = new ArrayList<String>();
    private TextView mSelTextView;
    /**
     * The one selection list that the adapter edits through getSelectItems and that is sent back
     * on confirm.
     */
    private ArrayList<String> mSelectItems;
    private int mCanSelectMaxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_photo);
        buildComponent();
    }


    private void buildComponent() {
        mCanSelectMaxNum = getIntent().getIntExtra("data", 1);
        ((TextView) findViewById(R.id.view_title_text)).setText("选择照片");
        ((TextView) findViewById(R.id.view_title_tv_right)).setText("取消");
        findViewById(R.id.view_title_tv_right).setOnClickListener(this);
        mSelectItems = new ArrayList<String>();

        // Results arrive in onPostExecute on the main thread, which cannot run before this method
        // returns on that same thread, so mPhotoAdapter is already assigned when they land.
        queryImageData();

        mPhotoAdapter = new PictureAdapter(this, mList);
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setAdapter(mPhotoAdapter);
        mSelTextView = (TextView) findViewById(R.id.send_select_photo);
        mSelTextView.setOnClickListener(this);
        findViewById(R.id.send_preview_photo).setOnClickListener(this);
    }

    private void queryImageData() {
        new AsyncTask<Void, Void, Map<String, List<String>>>() {

            @Override
            protected Map<String, List<String>> doInBackground(Void... params) {
                // Photos are grouped by the name of their parent folder.
                Map<String, List<String>> photoMap = new HashMap<>();
                ContentResolver mContentResolver = getContentResolver();
// 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " desc ");
                // Rows come newest first, ordered by DATE_ADDED descending, so each folder's list
                // keeps that order.
                if (mCursor != null && mCursor.getCount() > 0) {
                    while (mCursor.moveToNext()) {
// 获取图片的路径
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
// 获取该图片的父路径名
                        File parentFile = new File(path).getParentFile();
                        // Only the folder's name is used, not its full path, so two folders with
                        // the same name share one group.
                        String dirpath = parentFile.getName();
                        Globals.log("queryImageData::::::::" + dirpath + "," + path);
                        path = "file://" + path;
// 利用一个HashMap来保存图片的路径
                        if (!photoMap.containsKey(dirpath)) {
                            List<String> picList = new ArrayList<>();
                            picList.add(path);
                            photoMap.put(dirpath, picList);
                        } else {
                            List<String> picList = photoMap.get(dirpath);
                            picList.add(path);
                        }
                    }
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                return photoMap;
            }

            @Override
            protected void onPostExecute(Map<String, List<String>> stringListMap) {
                super.onPostExecute(stringListMap);
                // HashMap iteration order is unspecified, so folders appear in no fixed order,
                // while photos within each folder stay newest first.
                Set<String> keys = stringListMap.keySet();
                for (String key : keys) {
                    mList.addAll(stringListMap.get(key));
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_title_tv_right:
                finish();
                break;
            case R.id.send_select_photo:
                Intent data = new Intent();
                // The ArrayList is stored as a Serializable extra under "data", the same key that
                // carried the maximum count in.
                data.putExtra("data", mSelectItems);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.send_preview_photo://预览图片
                // The preview shows only the selected photos, starting at the first one.
                startPreviewPhoto(mSelectItems, mSelectItems, 0, SEL_PHOTO);
                break;
        }
    }
    /**
     * 预览界面
     *
     * @param realUrls
     * @param index
     */
    public void startPreviewPhoto(ArrayList<String> realUrls, ArrayList<String> selectList, int index, String action) {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putStringArrayListExtra(PictureActivity.PARAMS_PIC_LIST, realUrls);
        intent.putStringArrayListExtra(PictureActivity.PARAMS_SEL_PIC_LIST, selectList);
        intent.putExtra(PictureActivity.PARAMS_PIC_INDEX, index);
        intent.putExtra(PictureActivity.PARAMS_ACTION_DO, action);
        // Request code 18 is the one onActivityResult matches.
        startActivityForResult(intent, 18);
    }

    public ArrayList<String> getSelectItems() {
        return mSelectItems;
    }

    public int getCanSelectMaxNum() {
        return mCanSelectMaxNum;
    }

    public void setSelectItem(int count) {
        // Shows the selection count against all loaded photos. For example, 2 selected out of 120
        // gives "确定（2/120）".
        mSelTextView.setText("确定（" + count + "/" + mList.size() + "）");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing result data leaves the selection unchanged. Clearing and refilling in place
        // keeps the same list object the adapter holds, and the adapter is then refreshed.
        if (requestCode == 18) {
            if (data != null) {
                mSelectItems.clear();
                mSelectItems.addAll(data.getStringArrayListExtra("select_list"));
                setSelectItem(mSelectItems.size());
                mPhotoAdapter.notifyDataSetChanged();
            }
        }
    }
}
