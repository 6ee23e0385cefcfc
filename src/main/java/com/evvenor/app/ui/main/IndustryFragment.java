/*
 * Builds a vertically scrolling page of industry sections from one server request. onViewCreated
 * creates the ScrollView and its vertical container mContainer, then the RequestTask, then calls
 * resetData, whose callback appends a banner image, one section per industry that has items, and a
 * closing blank row. Each section is a tappable header over a two-column grid of items, and a tap
 * on either opens ExpertListActivity with a JSON "param" string. Every addLine helper appends to
 * mContainer, so it must exist before they run; rows built from LineViewData with an id are also
 * indexed in lineViews so setLineData can update them later.
 */
package com.evvenor.app.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseFragment;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.guide.ExpertListActivity;
import com.evvenor.app.ui.guide.SelectIndustryActivity;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.RequestTask;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class IndustryFragment extends BaseFragment {
	protected LinearLayout mContainer;
	protected ScrollView mScrollView;
	/**
	 * Filled only for LineViewData with a non-null id; a repeated id replaces the earlier entry.
	 */
	protected Map<String, LineView> lineViews = new HashMap<String, LineView>();
	/**
	 * Reassigned for every section, so after loading it holds only the last section's adapter.
	 */
	private LayoutAdapter expertAdapter = null;
	private RequestTask mRequestTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate, before any view exists; the "addOur" name matches the action id
		// of the title bar button built in addTitleBar.
		regEvent();
	}

	private void regEvent() {
		SysEventHelper.setHandler(getActivity(), "addOur", new SysEventHandler() {

			@Override
			public boolean onMessage(SysEvent evt) {
				ViewHelper.openPageInLogin(getActivity(), SelectIndustryActivity.class);
				return true;
			}
		});
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		// The container is built in code; its grey background shows through the 1-pixel bottom
		// margins that addLine(LineViewData) leaves between rows.
		mContainer = new LinearLayout(getActivity());
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mContainer.setBackgroundColor(0xffdfdfdf);
		mScrollView = new ScrollView(getActivity());
		mScrollView.setHorizontalScrollBarEnabled(false);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.addView(mContainer);
		addContentView(mScrollView);
		mRequestTask = new RequestTask(getActivity());
		// Must follow the RequestTask creation above, since resetData calls invoke on it at once.
		resetData();
	}

	private void resetData() {
		mRequestTask.invoke("IndustryAction.industryList2", null, new RequestListener() {

			@Override
			public void execute(TaskData result) {
				JSONObject data = (JSONObject) result.getData();
				// When the response carries no data object, nothing is added and the page stays
				// empty.
				if (data != null) {
					ImageView topImage = new ImageView(mActivity);
					topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// The 180dp minimum height keeps room for the banner before the image has
					// loaded.
					topImage.setMinimumHeight(DensityUtils.dp2px(getActivity(), 180));
					ImageHelper.getInstance().loadImg(data.getString("topimg"), topImage);
					addNoBorderLine(topImage);

					JSONArray industrtList = data.getJSONArray("intrs");
					// Industries whose "items" array is empty get no section at all.
					for (int i = 0; i < (industrtList).size(); i++) {
						if ((industrtList.getJSONObject(i).getJSONArray("items")).size() == 0)
							continue;
						getExpertList(industrtList.getJSONObject(i));
					}
					// Ends the page with an empty-label row that has no bottom margin.
					addLine(new LineViewData().setLabel(""), 0);
				}
			}

		});
	}

	/**
	 * Builds one industry section and appends it; it also writes the industry's "color" into each
	 * of its item objects, changing the passed JSON.
	 */
	final void getExpertList(final JSONObject industry) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.xml_expert_item, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JSONObject param = new JSONObject();
				// A header tap sends only the industry id and name; an item tap adds a one-element
				// "tags" array.
				param.put("industryId", industry.getLongValue("id"));
				param.put("title", industry.getString("name"));
				ViewHelper.openPage(mActivity, ExpertListActivity.class, 1, "param", param.toJSONString());
			}
		});
		RelativeLayout title = (RelativeLayout) view.findViewById(R.id.expert_title);
		title.setBackgroundColor(industry.getIntValue("color"));
		ImageView icon = (ImageView) view.findViewById(R.id.expert_icon);
		// The "icon" value is turned into a loadable URL by FileHelper with the "p250x300"
		// argument.
		String iconPwd = FileHelper.getImageUrl(industry.getString("icon"), "p250x300", mActivity);
		Globals.log("fileurl:" + iconPwd);
		ImageHelper.getInstance().loadImg(iconPwd, icon);
		TextView name = (TextView) view.findViewById(R.id.expert_name);
		name.setText(industry.getString("name"));
		ShowGridView expertItems = (ShowGridView) view.findViewById(R.id.expert_items);
		expertItems.setNumColumns(2);
		Globals.log("gggggggggggg:::" + industry.getJSONArray("items"));

		expertAdapter = new LayoutAdapter(getActivity());
		expertAdapter.addViewType("ExpertItem", new VTypeAdapter() {
			@Override
			public View getView(Object data, int position, View cvt, ViewGroup parent, Context context,
					LayoutAdapter adapter) {

				final JSONObject item = (JSONObject) data;
				// A fresh view is inflated on every call and cvt is ignored, so grid cells are
				// never reused.
				View convertView = LayoutInflater.from(context).inflate(R.layout.xml_expert_item_items, null);
				convertView.setBackgroundColor(item.getIntValue("color"));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject param = new JSONObject();
						JSONArray array = new JSONArray();
						// For item id 7 in industry 3 named "A", the page gets
						// {"industryId":3,"tags":[7],"title":"A"}.
						array.add(item.getIntValue("id"));
						param.put("industryId", industry.getLongValue("id"));
						param.put("tags", array);
						param.put("title", industry.getString("name"));
						ViewHelper.openPage(mActivity, ExpertListActivity.class, 1, "param", param.toJSONString());
					}
				});
				TextView nameView = (TextView) convertView.findViewById(R.id.expert_items_name);
				nameView.setText(item.getString("name"));
				return convertView;
			}

		});
		// each item is drawn in its industry's color
		JSONArray array = industry.getJSONArray("items");
		for (int i = 0; i < array.size(); i++) {
			// Copies the section color into each item so the view type above can read it from the
			// item alone.
			array.getJSONObject(i).put("color", industry.getIntValue("color"));
		}
		expertAdapter.addAll("ExpertItem", array);
		expertItems.setAdapter(expertAdapter);
		// The whole section becomes the middle of a LineView row with no bottom margin.
		addLine(new LineViewData().addMiddle(view).setAlign(3), 0);
	}

	@Override
	public View addTitleBar() {
		// The single action's id "addOur" is what the handler registered in regEvent listens for.
		return ViewHelper.createHeaderBar(mActivity, null, "行家", new Action[] { new Action("addOur", "加入我们") }, false);
	}

	/**
	 * Rows added here always get a fixed 1-pixel bottom margin.
	 */
	public LineView addLine(LineViewData data) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LineView lv = new LineView(getActivity(), data);
		params.bottomMargin = 1;
		mContainer.addView(lv, params);
		if (data.getId() != null) {
			lineViews.put(data.getId(), lv);
		}

		return lv;
	}

	/**
	 * Only the views are removed; lineViews keeps its entries.
	 */
	public void clearAllLines() {
		mContainer.removeAllViews();
	}

	public LineView addLine(LineViewData lineViewData, int marginTop) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LineView lv = new LineView(getActivity(), lineViewData);
		// The marginTop argument is applied as the row's bottom margin.
		params.bottomMargin = marginTop;
		mContainer.addView(lv, params);
		if (lineViewData.getId() != null) {
			lineViews.put(lineViewData.getId(), lv);
		}
		return lv;
	}

	public void addLine(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addLine(view, params);
	}

	/**
	 * Sets the caller's params bottomMargin to 1, then wraps the view in a white LinearLayout so
	 * it sits on a white strip.
	 */
	public void addLine(View view, LinearLayout.LayoutParams params) {
		params.bottomMargin = 1;
		LinearLayout linear = new LinearLayout(getActivity());
		linear.setBackgroundColor(0xffffffff);
		linear.addView(view, params);
		mContainer.addView(linear, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds the view straight to mContainer with no wrapper or margin, as used for the banner.
	 */
	public void addNoBorderLine(View view) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mContainer.addView(view, params);
	}

	public void setLineData(String id, Object... data) {
		LineView lv = getLineView(id);
		if (lv != null) {
			// Does nothing when no row was registered under the id.
			lv.resetMiddle(data);
		}
	}

	public LineView getLineView(String id) {
		return lineViews.get(id);
	}

}
