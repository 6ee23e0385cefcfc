/*
 * Exposes an UploadPictureView grid as a ViewWraper, passing file, model and clearing calls
 * through to it.
 */
package com.evvenor.app.utils.wrap;

import android.content.Context;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.evvenor.app.utils.comp.UploadPictureView;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;

public class UploadPhotoMiddleViewWraper extends ViewWraper {
	private UploadPictureView view;

	public UploadPhotoMiddleViewWraper(Context context, UploadPictureViewData data) {
		this.view = new UploadPictureView(context, data);
	}

	@Override
	public GridView getView() {
		return this.view;
	}
	
	public JSONArray getFileIds(){
		return this.view.getFileIds();
	}
	public void addOneItem(String path){
		this.view.addOneItem(path);
	}
	
	public void clearAll(){
		this.view.clearAll();
	}

	public UploadPictureViewData getData() {
		return this.view.getModel();
	}
	
	/**
	 * Returns exactly what getFileIds returns.
	 */
	public JSONArray getFiles() {
		return this.getFileIds();
	}
}
