/*
 * Shows picked photos as a grid of cells, followed by an add button and an optional sample image.
 * reset builds the adapter on its first call and empties it on later calls. It then adds the
 * add-button cell and the sample cell, registers the "itemview" renderer and inserts each file
 * from the model. Photo records carry the "photoflag" tag, and clearAll, getFileIds and doPreview
 * all find photos by that tag. A tap on the add cell starts an upload, and each upload that
 * succeeds calls addOneItem.
 */
package com.evvenor.app.ui.view.comp;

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
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.photo.PhotoHelper;
import com.evvenor.app.utils.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadPictureView extends ShowGridView implements AdapterView.OnItemClickListener {

	/**
	 * Stays null until the first reset; the two XML constructors never call reset, so reset must
	 * run before any other method here touches mAdapter or model.
	 */
	LayoutAdapter	mAdapter;
	private ImageView addimg;

	public UploadPictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UploadPictureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UploadPictureView(Context context, UploadPictureViewData data) {
		super(context);
		this.reset(data);
	}
	
	private UploadPictureViewData model;
	/**
	 * Time in milliseconds of the last add-cell tap that was accepted, used to drop repeat taps
	 * within 500 ms.
	 */
	private long lastclick = 0;
	public void reset(UploadPictureViewData data){
		this.model = data;
		this.setPadding(0, DensityUtils.dp2px(getContext(), 6), 0, DensityUtils.dp2px(getContext(), 6));
		// Column count, spacing and the click listener are set only on the first call, so a later
		// reset with a different getColNum keeps the old column count.
		if(mAdapter==null){
			this.setBackgroundColor(Color.WHITE);
			this.setNumColumns(data.getColNum());
			this.setHorizontalSpacing(DensityUtils.dp2px(getContext(), 3));
			this.setVerticalSpacing(DensityUtils.dp2px(getContext(), 3));
			mAdapter = new LayoutAdapter(getContext());
			this.setAdapter(mAdapter);
			setOnItemClickListener(this);
		}else{
			mAdapter.clearAll();
		}
		// A new add-button view is made on every reset because the adapter was just emptied; its
		// tag is how onItemClick recognises the cell.
		addimg = new ImageView(getContext());
		addimg.setImageResource(R.drawable.upimgbtn);
		addimg.setTag("additem");
		mAdapter.add(addimg);
		if(data.getSampleImage()!=null){
			ImageView img = new ImageView(getContext());
			img.setImageResource(data.getSampleImage());
			mAdapter.add(img);
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UploadPictureView.this.doPreview("res:"+data.getSampleImage());
				}
			});
		}
		
		// Renders each photo record as a 65dp square thumbnail loaded at the p160x160 size, with a
		// close icon pinned to the top-right corner.
		VTypeAdapter vadapter = new VTypeAdapter(true) {
			@Override
			public View getView(DataItem item, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter adapter) {
				
				
				final String data = (String)item.getData();
				String url = FileHelper.getImageUrl( data,"p160x160", context);
				RelativeLayout rl_root = new RelativeLayout(context);
				ImageView iv_content = new ImageView(context);
				iv_content.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				rl_root.addView(iv_content, new RelativeLayout.LayoutParams(
						DensityUtils.dp2px(context, 65), DensityUtils.dp2px(context, 65)));
				
				iv_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						UploadPictureView.this.doPreview(data);
					}
				});
				
				ImageView iv_close_small = new ImageView(context);
				iv_close_small.setImageResource(R.drawable.close_small);

				RelativeLayout.LayoutParams pp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				pp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				pp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rl_root.addView(iv_close_small, pp);
				
				iv_close_small.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Drops this photo's record and redraws at once, so getFileIds stops
						// returning it straight away.
						mAdapter.removeByData(data).notifyDataSetChanged();
					}
				});
				ImageHelper.getInstance().loadImg( url, iv_content);
				return rl_root;
			}
		};
		mAdapter.addViewType("itemview", vadapter);
		if(model.getFiles()!=null)
			for (String file : model.getFiles()) {
				addOneItem( file);
			}
	}
	
	public void clearAll(){
		// Removes items from the list getAllData returns; stepping i back after a removal makes
		// the item that moves into slot i get checked too.
		List<DataItem> alldata = mAdapter.getAllData();
		for (int i = 0; i < alldata.size(); i++) {
			DataItem item = alldata.get(i);
			if(Boolean.TRUE.equals(item.getTag("photoflag"))){
				alldata.remove(i);
				i--;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	public void addOneItem(String file){
		// insert before the add button and, if present, the sample image
		int index = this.mAdapter.getAllData().size()- (model.getSampleImage()!=null?2:1);
		this.mAdapter.addRecord(index,"itemview", file).setTag("photoflag", true);
	}
	
	
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
		if ("additem".equals(view.getTag())) {
			// Taps within 500 ms of the last accepted one return before lastclick is updated, so
			// the window is measured from the last tap that was let through.
			long cc = System.currentTimeMillis();
			if(cc-this.lastclick<500){
				return;
			}
			this.lastclick = cc;
			// With maxNum 9 and 3 photos, remain is 6, which caps how many more pictures the
			// upload helper may take.
			int remain = this.model.getMaxNum() - this.getFileIds().size();
			if(this.getFileIds().size()>=this.model.getMaxNum()){
				// Shows a toast saying that at most maxNum pictures may be uploaded.
				ToastHelper.showToast(parent.getContext(), "最多只能上传" + this.model.getMaxNum() + "张图片");
			}else{
				// The view's context must be a BaseActivity, otherwise this cast throws
				// ClassCastException.
				PhotoHelper.uploadImageAndSave((BaseActivity)this.getContext(), remain,model.getW(),model.getH(), "p160x160", new UploadCallback() {
					@Override
					public void onSuccess(String fn, String des) {
						// Only results with a non-empty des get a grid cell; other results are
						// ignored.
						if (!TextUtils.isEmpty(des)) {
							addOneItem(fn);
						}
					}
				});
			}
		}
	}
	

	/**
	 * Builds the preview order (photos first, then the sample as "res:" plus its id) and logs the
	 * position of the first entry equal to fileid.
	 */
	final void doPreview(String fileid) {
		List<String> files = new ArrayList<String>();
		List<DataItem> alldata = mAdapter.getAllData();
		for (int i = 0; i < alldata.size(); i++) {
			DataItem item = alldata.get(i);
			if(Boolean.TRUE.equals(item.getTag("photoflag"))){
				files.add(FileHelper.getFileId((String) item.getData()));
			}
		}
		if (model.getSampleImage() != null) {
			files.add("res:" + model.getSampleImage());
		}
		for (int i=0;i<files.size();i++) {
			if (files.get(i).equals(fileid)) {
				Globals.log("==currentindex:" + i);
				break;
			}
		}
	}

	/**
	 * Returns the raw data of the photo records in grid order; the add and sample cells are
	 * skipped because they lack the tag.
	 */
	public JSONArray getFileIds(){
		JSONArray files = new JSONArray();
		List<DataItem> alldata = mAdapter.getAllData();
		for (int i = 0; i < alldata.size(); i++) {
			DataItem item = alldata.get(i);
			if(Boolean.TRUE.equals(item.getTag("photoflag"))){
				files.add(item.getData());
			}
		}
		return files;
	}

	/**
	 * Passing a null array throws NullPointerException in the loop; empty or null entries are
	 * skipped and the rest pass through FileHelper.getFileId.
	 */
	public void setFileIds(String[] fileIds) {
		mAdapter.clear("itemview");
		for (String fileId : fileIds) {
			if(!TextUtils.isEmpty(fileId))
			this.addOneItem( FileHelper.getFileId(fileId));
		}
	}
	public void clear(){
		mAdapter.clear("itemview");
	}
	/**
	 * Returns the first photo id, or null when there are no photos.
	 */
	public String getOneFile(){
		JSONArray files = getFileIds();
		if(files!=null&&!files.isEmpty()){
			return files.getString(0);
		}
		return null;
	}
	public UploadPictureViewData getModel() {
		return model;
	}
	/**
	 * Replaces the model without rebuilding the grid; call reset to apply a new model.
	 */
	public void setModel(UploadPictureViewData model) {
		this.model = model;
	}

}
