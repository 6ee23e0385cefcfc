/*
 * Shows uploaded pictures in a grid. Each uploaded picture is an adapter record tagged "photoflag"
 * and is placed before a fixed add tile and an optional sample image. Tapping the add tile checks
 * the model's maximum, then starts an upload through PhotoHelper; a successful upload inserts a
 * new thumbnail. Tapping a thumbnail or the sample opens a preview list of every picture in
 * adapter order, with the sample last. Each thumbnail has its own delete button that removes its
 * record from the adapter.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.photo.PhotoHelper;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadPictureView extends ShowGridView implements AdapterView.OnItemClickListener {
    private ImageView addimg;
    LayoutAdapter mAdapter;
    private UploadPictureViewData model;
    /**
     * Time of the last accepted add-tile click. Starting at 0 lets the first click pass the 500 ms
     * check.
     */
    private long lastclick = 0;

    public UploadPictureView(Context context, UploadPictureViewData model) {
        super(context);
        reset(model);
    }

    public UploadPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds the grid from a model. The model must not be null. The grid settings, adapter and
     * listener are created only on the first call; later calls just empty the existing adapter.
     */
    public void reset(UploadPictureViewData model) {
        this.model = model;
        setPadding(0, DensityUtils.dp2px(getContext(), 6), 0,
                DensityUtils.dp2px(getContext(), 6));
        if (mAdapter == null) {
            setBackgroundColor(Color.WHITE);
            setNumColumns(model.getColNum());
            setHorizontalSpacing(DensityUtils.dp2px(getContext(), 3));
            setVerticalSpacing(DensityUtils.dp2px(getContext(), 3));
            mAdapter = new LayoutAdapter(getContext());
            setAdapter(mAdapter);
            setOnItemClickListener(this);
        } else {
            mAdapter.clearAll();
        }
        addimg = new ImageView(getContext());
        addimg.setImageResource(2130838208);
        addimg.setScaleType(ImageView.ScaleType.FIT_XY);
        // onItemClick recognises the add tile by this tag rather than by its position.
        addimg.setTag("additem");
        mAdapter.add(addimg);

        if (model.getSampleImage() != null) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(model.getSampleImage());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            mAdapter.add(img);
            img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "res:" prefix matches the entry doPreview adds for the sample, so the
                    // search there finds it.
                    doPreview("res:" + model.getSampleImage());
                }
            });
        }

        mAdapter.addViewType("itemview", new VTypeAdapter(true) {
            @Override
            public View getView(final DataItem item, int position,
                                View convertView, ViewGroup parent, Context ctx,
                                LayoutAdapter adapter) {
                final String data = (String) item.getData();
                // Thumbnails load a 160x160 variant URL, while the record keeps the raw value
                // passed to addOneItem.
                String url = FileHelper.getImageUrl(data, "p160x160", ctx);
                RelativeLayout v = new RelativeLayout(ctx);

                ImageView iv = new ImageView(ctx);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(ctx, 65),
                        DensityUtils.dp2px(ctx, 65));
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doPreview(data);
                    }
                });
                v.addView(iv, lp);

                // delete button in the top right corner
                ImageView dimage = new ImageView(ctx);
                dimage.setImageResource(2130837714);
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                v.addView(dimage, lp);
                dimage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records are removed by their data value, so two records with the same
                        // file id are found and removed by that same value.
                        mAdapter.removeByData(data).notifyDataSetChanged();
                    }
                });
                ImageHelper.getInstance().loadImg(url, iv);
                return v;
            }
        });
        if (model.getFiles() != null) {
            for (String f : model.getFiles()) {
                addOneItem(f);
            }
        }
    }

    public void clearAll() {
        List<DataItem> all = mAdapter.getAllData();
        // Walking backwards means removing index i leaves the indexes still to be visited
        // unchanged.
        for (int i = all.size() - 1; i >= 0; i--) {
            DataItem item = all.get(i);
            if (Boolean.TRUE.equals(item.getTag("photoflag"))) {
                all.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addOneItem(String fileid) {
        // insert before the add button and the optional sample image
        int idx = mAdapter.getAllData().size() + (model.getSampleImage() != null ? -2 : -1);
        mAdapter.addRecord(idx, "itemview", fileid).setTag("photoflag", true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int idx,
                            long l) {
        if ("additem".equals(view.getTag())) {
            long curtime = System.currentTimeMillis();
            // ignore repeated clicks within 500 ms
            if (curtime - lastclick >= 500) {
                lastclick = curtime;
                JSONArray files = getFileIds();
                // The limit counts only photo records, not the add tile or the sample.
                if (files.size() >= model.getMaxNum()) {
                    ViewHelper.showToast(adapterView.getContext(), "最多只能上传" + model.getMaxNum() + "张图片");
                    return;
                }
                // The view's context must be a BaseActivity, or this cast throws
                // ClassCastException.
                PhotoHelper.uploadImageAndSave((BaseActivity) getContext(), model.getW(), model.getH(), "p160x160", new UploadCallback() {
                    @Override
                    public void onSuccess(String filePath, String s) {
                        // A thumbnail is added only when the callback's second value is non-empty;
                        // otherwise the upload leaves the grid unchanged.
                        if (!TextUtils.isEmpty(s))
                            addOneItem(filePath);
                    }
                });
            }
        }
    }

    final void doPreview(String data) {
        ArrayList<String> pics = new ArrayList<>();
        // Photo data is converted with getFileId, so `data` has to match that form for its index
        // to be found.
        for (DataItem bla : mAdapter.getAllData()) {
            if (Boolean.TRUE.equals(bla.getTag("photoflag"))) {
                pics.add(FileHelper.getFileId((String) bla
                        .getData()));
            }
        }
        if (model.getSampleImage() != null) {
            pics.add("res:"+model.getSampleImage());
        }
        for (int i = 0; i < pics.size(); i++) {
            String p = pics.get(i);
            // Only the first match is used, and when nothing matches no preview activity starts.
            if (p.equals(data)) {
                PhotoHelper.startPicPreviewActivity(getContext(),pics, i);
                Globals.log("==currentindex:" + i);
                break;
            }
        }
    }

    public JSONArray getFileIds() {
        JSONArray ids = new JSONArray();
        for (DataItem bla : mAdapter.getAllData()) {
            if (Boolean.TRUE.equals(bla.getTag("photoflag"))) {
                // Returns the raw record data in grid order, or an empty array when there are no
                // pictures.
                ids.add(bla.getData());
            }
        }
        return ids;
    }

    public void setFileIds(String[] files) {
        mAdapter.clear("itemview");
        // `files` must not be null. Empty entries are skipped, and the rest are converted to file
        // ids before being inserted.
        for(String f:files){
            if(!TextUtils.isEmpty(f)){
                addOneItem(FileHelper.getFileId(f));
            }
        }
    }

    public void clear(){
        mAdapter.clear("itemview");
    }

    public String getOneFile(){
        JSONArray ids = getFileIds();
        // Returns the first picture in grid order, or null when there are none.
        return ids!=null && !ids.isEmpty()?ids.getString(0):null;
    }

    public UploadPictureViewData getModel() {
        return model;
    }

    public void setModel(UploadPictureViewData model) {
        // Only swaps the reference and does not rebuild the grid; call reset to show a new model's
        // files or sample.
        this.model = model;
    }
}
