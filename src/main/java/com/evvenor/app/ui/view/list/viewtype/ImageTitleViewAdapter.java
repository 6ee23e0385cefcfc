/*
 * Renders a JSON array as a three-column grid of image-and-title cells. A null or empty array gets
 * an inflated placeholder layout instead. A nested LayoutAdapter is given an anonymous "imageLine"
 * view type that builds each cell, the grid is bound to it, and every element is added as an
 * "imageLine" record. Tapping a cell opens the detail page for that item's "id".
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.MyImageView;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;

public class ImageTitleViewAdapter extends VTypeAdapter {

	public ImageTitleViewAdapter(boolean sticky) {
		super(sticky);
	}

	@Override
	public View getView(final Object sObj, int position, View convertView,
			ViewGroup parent, final Context context, LayoutAdapter adapter) {
		// A non-null sObj must be a JSONArray or the cast throws; null and empty arrays both take
		// the placeholder branch.
		if (sObj != null && !((JSONArray) sObj).isEmpty()) {
			final JSONArray array = (JSONArray) sObj;
			LayoutAdapter imageAdapter = new LayoutAdapter(context);
			// The view type is registered under "imageLine" before any record is added, because
			// records refer to it by that name.
			imageAdapter.addViewType("imageLine", new VTypeAdapter() {
				@Override
				public View getView(Object sObj, int position,
						View convertView, ViewGroup parent, Context context,
						LayoutAdapter adapter) {
					final JSONObject object = (JSONObject) sObj;
					LinearLayout box = new LinearLayout(context);
					// Padding is in raw pixels, unlike the dp-based image height below.
					box.setPadding(20, 20, 20, 20);
					box.setOrientation(LinearLayout.VERTICAL);

					// The "photo" value is the image URL. The image is shown full width, 80 dp
					// tall and center-cropped.
					MyImageView img = new MyImageView(context,
							new ImageViewData().setUrl(object
									.getString("photo")));

					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					box.addView(img, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							DensityUtils.dp2px(context, 80)));

					MyTextView txt = new MyTextView(context, new TextViewData()
							.setSize(12).setText(object.getString("title")));

					txt.setSingleLine();
					txt.setPadding(0,5,0,0);
					txt.setGravity(Gravity.CENTER);

					box.addView(txt);
					final Context clickContext = context;
					box.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// getLongValue yields 0 when "id" is missing, so such a cell opens the
							// page with id 0.
							long id = object.getLongValue("id");
							
							ActivityService.openDetailPage(clickContext, id, false);
						}
					});

					return box;
				}
			});

			ShowGridView grid = new ShowGridView(context);
			grid.setNumColumns(3);
			grid.setAdapter(imageAdapter);

			int len = array.size();
			for (int i = 0; i < len; i++) {
				imageAdapter.addRecord("imageLine", array.getJSONObject(i));
			}

			return grid;
		} else {
			// Placeholder for a null or empty array.
			View v = LayoutInflater.from(context).inflate(
					R.layout.tab_activity_root, null);
			return v;
		}
	}

}
