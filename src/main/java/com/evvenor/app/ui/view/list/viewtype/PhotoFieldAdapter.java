/*
 * Form field that shows an image thumbnail and lets the user pick and upload a picture when
 * tapped. getView sets a default action, and createMiddleView shows a placeholder or the current
 * file's image. onClick starts the upload through PhotoHelper, and its success callback shows the
 * new image, stores the file id in the ViewData tag and the JSON row, then posts the action event
 * with that id.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.photo.PhotoHelper;

/**
 * 图片字段，点中后选择图片并上传，值为上传后的文件id
 * <code>
 *  	"val":"", //当前图片的文件id
 *  	"action":"" //上传完成后发送的命令，事件数据为文件id
 * </code>
 */
public class PhotoFieldAdapter extends BaseFormFieldAdapter {

	@Override
	public View getView(Object data, int position, View convertView, ViewGroup pparent,
			Context context, LayoutAdapter parentAdapter) {
		JSONObject object = data == null ? new JSONObject() : (JSONObject) data;
		if (!object.containsKey("action")) {
			object.put("action", "photofield");
		}
		return super.getView(object, position, convertView, pparent, context, parentAdapter);
	}

	@Override
	public View createMiddleView(JSONObject object, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter layoutAdapter, View subView) {
		ImageView image = new ImageView(context);
		int size = DensityUtils.dp2px(context, 60);
		image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The placeholder is set first and stays when val is empty; otherwise the stored file id
		// is turned into an image address with the p160x160 size key.
		image.setImageResource(R.drawable.upimgbtn);
		if (!TextUtils.isEmpty(object.getString("val"))) {
			ImageHelper.getInstance().loadImg(FileHelper.getImageUrl(object.getString("val"), "p160x160", context), image);
		}
		return image;
	}

	@Override
	public boolean onClick(final JSONObject object, final int position,
			final View convertView, final ViewGroup parent, final Context context,
			final LayoutAdapter layoutAdapter, final View subView) {
		// The context must be a BaseActivity, since it is cast here for the upload helper.
		PhotoHelper.uploadImageAndSave((BaseActivity) context, null, null, "p160x160", new UploadCallback() {
			@Override
			public void onSuccess(String fileId, String url) {
				// A success without an address changes nothing: no image, no stored value and no
				// event.
				if (TextUtils.isEmpty(url)) {
					return;
				}
				ImageView image = (ImageView) ((ViewData) subView.getTag()).getInnerView();
				ImageHelper.getInstance().loadImg(url, image);
				((ViewData) subView.getTag()).setValue(fileId); //加入值
				object.put("val", fileId);
				SysEventHelper.post(context, object.getString("action"), new SysEvent(subView, fileId));
			}
		});
		return true;
	}
}
