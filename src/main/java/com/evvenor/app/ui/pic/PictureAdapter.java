/*
 * Feeds SelectPhotoActivity's grid. Each cell shows one photo, a checkbox and an overlay that
 * marks selection. Cells read and write the activity's own selection list through getSelectItems,
 * so the grid, the preview and the send button all share one list. Tapping a photo opens the
 * PictureActivity preview at that position, and toggling the checkbox adds or removes the URL
 * under the activity's maximum.
 */
package com.evvenor.app.ui.pic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evvenor.app.R;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends BaseAdapter{

    /**
     * This is the activity's mList itself, not a copy, so photos the activity appends appear after
     * notifyDataSetChanged.
     */
    List<String> mList;
    SelectPhotoActivity mActivity;

    public PictureAdapter(SelectPhotoActivity activity, List<String> list) {
        mActivity = activity;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = null;
        // A fresh view is inflated on every call and convertView is never reused, so the listeners
        // below always belong to this position only.
        root = View.inflate(mActivity, R.layout.item_select_pic, null);
        final ImageView image = (ImageView) root.findViewById(R.id.item_select_pic_image);
        final CheckBox checkbox = (CheckBox) root.findViewById(R.id.item_select_pic_checkbox);
        final ImageView bgImg = (ImageView) root.findViewById(R.id.item_select_pic_bg);
        String imageUrl = getItem(position);
        if(!imageUrl.startsWith("file://")){
            imageUrl = FileHelper.getImageUrl(imageUrl, null, mActivity);
        }
        mActivity.loadImg(imageUrl, image);

        // The checked state is set before the listener is attached, so restoring it does not
        // trigger the add/remove logic.
        checkbox.setChecked(mActivity.getSelectItems().contains(imageUrl));
        if(mActivity.getSelectItems().contains(imageUrl)){
            bgImg.setVisibility(View.VISIBLE);
        }else{
            bgImg.setVisibility(View.GONE);
        }
        final String finalImageUrl = imageUrl;
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole list is copied, so the preview can page through every photo starting
                // from the tapped one.
                ArrayList<String> list = new ArrayList<String>(mList);
                mActivity.startPreviewPhoto(list, mActivity.getSelectItems(), position, SelectPhotoActivity.SEL_PHOTO);
            }
        });
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // At or above the limit, an already selected URL can still be removed, but a new
                // one is refused and the box is reset. For example, with a maximum of 3 and 3
                // selected, checking a fourth shows the error and unchecks it. This branch does
                // not refresh the count label.
                if(mActivity.getSelectItems().size() >= mActivity.getCanSelectMaxNum()){
                    if(mActivity.getSelectItems().contains(finalImageUrl)){
                        bgImg.setVisibility(View.GONE);
                        mActivity.getSelectItems().remove(finalImageUrl);
                    }else{
                        ToastHelper.showError(mActivity, "最多不能超过" + mActivity.getCanSelectMaxNum() + "张图片");
                        checkbox.setChecked(false);
                    }
                }else{
                    if(isChecked && !mActivity.getSelectItems().contains(finalImageUrl)){
                        bgImg.setVisibility(View.VISIBLE);
                        mActivity.getSelectItems().add(finalImageUrl);
                    }else if(mActivity.getSelectItems().contains(finalImageUrl)){
                        bgImg.setVisibility(View.GONE);
                        mActivity.getSelectItems().remove(finalImageUrl);
                    }
                    // Passes the new selection size so the activity's send label shows it against
                    // the total photo count.
                    mActivity.setSelectItem(mActivity.getSelectItems().size());
                }
            }
        });
        return root;
    }
}
