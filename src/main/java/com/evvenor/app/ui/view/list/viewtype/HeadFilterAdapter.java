/*
 * Builds a sticky list header with a city button and a search input, and lets the user pick a city
 * on another page. getView inflates the layout, stores the context, label view and path in fields,
 * and labels the button from the record's "cityName". onClick starts CityActivity2 with the stored
 * path, and its result handler relabels the button and posts "searchByCity" with the chosen path.
 * Each getView call overwrites these fields, so clicks act on the header built last.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class HeadFilterAdapter extends VTypeAdapter implements
		android.view.View.OnClickListener {
	public static final String TAG = "headWithCityAndSearch";
	private Context context;
	private View btnCity;
	private TextView tvShowCityName;
	private View searchView;
	private String showCityName;
	private String path;

	/**
	 * Always passes true to the base constructor, the flag the other adapters receive as sticky.
	 */
	public HeadFilterAdapter() {
		super(true);
	}

	@Override
	public View getView(Object sObj, int position, View convertView,
			ViewGroup parent, Context context, LayoutAdapter adapter) {
		this.context = context;
		ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.filter_header, null);
		LinearLayout headSearch = (LinearLayout) view
				.findViewById(R.id.headSearch);

		JSONObject obj = (JSONObject) sObj;
		tvShowCityName = (TextView) view.findViewById(R.id.tvShowCityName);
		// Without "cityName" both the path and the label fall back to the placeholder "城市".
		path = (obj.containsKey("cityName")) ? obj.getString("cityName") : "城市";
		setCityValue(path);

		btnCity = view.findViewById(R.id.btnCity);
		btnCity.setOnClickListener(this);

		// The search box is built through VTypeFactory as a "searchinput" type, with action
		// "dosearch" and a hint.
		searchView = VTypeFactory.create(context, "searchinput", JSON
				.parseObject("{action:'dosearch',hint:'导游关键字'}"));
		headSearch.addView(searchView);

		view.setTag(TAG); // 设置tag,在父级处能用tag做类型判断
		return view;
	}

	/**
	 * Returns the last space-separated part of the value, e.g. "A B C" gives "C". A null or blank
	 * value gives the placeholder "城市".
	 */
	private String toShowCityName(String value) {
		String showCityName = "城市";
		if (value == null || "".equals(value.trim())) {

		} else {
			String[] spl = value.split(" ");
			showCityName = (spl.length > 0) ? spl[spl.length - 1] : "城市";
		}
		return showCityName;
	}

	/**
	 * getView must have run first, since this writes to the label view it stores. path keeps the
	 * full value, while the label shows only its last part.
	 */
	final void setCityValue(String value) {
		path = value;
		showCityName = toShowCityName(value);
		this.tvShowCityName.setText(showCityName);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCity) {
			Intent intent = new Intent(context, CityActivity2.class);
			// "oldpath" is only sent when a path is known.
			if (path != null)
				intent.putExtra("oldpath", path);

			final Activity activity = (Activity) context;
			// The result handler is registered right after the start, under the same request code
			// 1.
			activity.startActivityForResult(intent, 1);
			SysEventHelper.onActivityResult(activity, 1,
					new ActivityResultHandler() {
						@Override
						public void execute(Context context, int requestCode,
								int resultCode, Intent data) {
							// A null result leaves the city and label unchanged and posts nothing.
							if (data != null) {
								String s = data.getStringExtra("selpath");
								setCityValue(s);

								JSONObject obj = new JSONObject();
								obj.put("path", "" + s);
								SysEventHelper.post(activity, "searchByCity",
										new SysEvent(obj));
							}
						}
					});
		}

	}

}
