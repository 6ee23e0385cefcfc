/*
 * One page of the image viewer: inflates the layout, loads the image at the IMAGE_URL argument
 * into a zoomable view, and exposes that view so the image can be saved.
 */
package com.evvenor.app.ui.pic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenor.app.R;
import com.evvenor.app.utils.photo.ImageHelper;

/**
 * 图片浏览的一页，参数IMAGE_URL为图片地址
 */
public class ImageFragment extends Fragment {

	private ImageViewTouch mImageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image, container, false);
		mImageView = (ImageViewTouch) view.findViewById(R.id.image_touch);
		// Arguments must be set with IMAGE_URL; with no arguments this throws a
		// NullPointerException.
		ImageHelper.getInstance().loadImg(getArguments().getString("IMAGE_URL"), mImageView);
		return view;
	}

	/**
	 * 显示图片的控件(保存图片用)
	 */
	public ImageView getContent() {
		// Returns null before onCreateView has run.
		return mImageView;
	}
}
