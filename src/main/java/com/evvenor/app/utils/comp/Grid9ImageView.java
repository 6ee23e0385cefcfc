/*
 * Shows a list of image entries in a grid and opens a full-screen preview when one is tapped.
 * reset clears the adapter, sets the column count, builds one MyImageView per entry sized from the
 * model's width and height, and stores the model. onItemClick later reads that model to build the
 * preview list. The first tap on a model that has a subject id also sends an
 * "ActivitySubjectAction.click" request; the readed flag stops the request from being sent again.
 */
package com.evvenor.app.utils.comp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.PhotoHelper;

import java.util.ArrayList;

public class Grid9ImageView extends ShowGridView implements AdapterView.OnItemClickListener {
    private LayoutAdapter mAdapter;
    private Grid9ImageViewData model;
    /**
     * Set once the click request has been sent, so the request goes out at most once per view
     * instance; reset does not clear it.
     */
    private boolean readed = false;

    public Grid9ImageView(Context context, Grid9ImageViewData model) {
        super(context);
        init();
        reset(model);
    }

    public Grid9ImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Grid9ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every constructor calls this, so the adapter exists before reset adds views to it.
     */
    private void init() {
        mAdapter = new LayoutAdapter(getContext());
        setAdapter(mAdapter);
    }

    /**
     * 重设图片信息
     */
    public void reset(Grid9ImageViewData model) {
        mAdapter.clearAll();
        // A column count of zero or less falls back to AUTO_FIT.
        if (model.getColumnNum() <= 0) {
            setNumColumns(GridView.AUTO_FIT);
        } else {
            setNumColumns(model.getColumnNum());
        }
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // The preview only opens on tap when the model asks for it through isNeedprev.
        if (model.isNeedprev()) {
            setOnItemClickListener(this);
        }
        if (model.getFiles() != null) {
            int ivw = model.getWidth();
            int ivh = model.getHeight();
            for (Object filename : model.getFiles()) {
                MyImageView miv = new MyImageView(getContext(), new ImageViewData(
                        toImageViewData(model, filename)));
                miv.setScaleType(ImageView.ScaleType.FIT_XY);
                // When the new view has no layout params, params sized to the model's width by
                // height are created, so each grid cell gets that fixed size.
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) miv.getLayoutParams();
                if (lp == null) {
                    lp = new AbsListView.LayoutParams(ivw, ivh);
                }
                miv.setLayoutParams(lp);
                mAdapter.add(miv);
            }
        }
        this.model = model;
    }

    /**
     * 转化成适用改组件的图片数据(上传的图片id转换为url)
     */
    private Object toImageViewData(Grid9ImageViewData model, Object object) {
        // A String entry is treated as a file id and turned into a URL with the size spec
        // "p<width>x<height>"; for example, width 100 and height 80 give "p100x80". Any other
        // object is passed through unchanged to ImageViewData.
        if (object instanceof String) {
            return FileHelper.getImageUrl(FileHelper.getFileId((String) object),
                    "p" + model.getWidth() + "x" + model.getHeight(), getContext());
        } else {
            return object;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model.getFiles() != null) {
            // The preview list uses toString() of the raw file entries, not the converted URLs.
            // position matches the entry index because the adapter holds one view per entry in the
            // same order.
            ArrayList<String> images = new ArrayList<String>();
            for (Object obj : model.getFiles()) {
                images.add(obj.toString());
            }
            // The view's context must be an Activity for this cast to succeed.
            PhotoHelper.startPicPreviewActivity((Activity) getContext(), images, position);
            //标注已读，只需标注一次就够了
            if (!readed && model.getSubjectId() != null) {
                // The request body is built by splicing subjectId into a JSON-style string that
                // fastjson parses, and the empty listener discards the response.
                new RequestTask(getContext())
                        .invoke("ActivitySubjectAction.click", JSONObject.parseObject("{" +
                                "subjectId:" + model.getSubjectId() +
                                "}"), false, new RequestListener() {

                            @Override
                            public void execute(TaskData task) {
                            }
                        });
                readed = true;
            }
        }
    }
}
