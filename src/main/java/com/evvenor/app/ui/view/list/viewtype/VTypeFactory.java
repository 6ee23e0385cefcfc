/*
 * Maps type strings to adapters, with one shared instance per type that is built on the first
 * lookup. It also holds two helpers: one builds a face view and one builds a count-and-arrow view
 * for the right side of a row. Because each type's adapter is reused for every row of that type,
 * any state an adapter keeps is shared by all those rows.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.photo.ImageHelper;
import com.evvenor.app.utils.view.LineViewData;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义@LayoutAdapter 中VTypes字符与VTypeAdpater的对应关系
 */
public class VTypeFactory {
	/**
	 * This stays null until the first getMap call fills it.
	 */
	private static Map<String, VTypeAdapter> map = null;

	private static Map<String, VTypeAdapter> getMap() {
		if (map == null) {
			map = new HashMap<String, VTypeAdapter>();
			map.put("edittext", new EditTextAdapter());
			map.put("searchinput", new SearchInputAdapter());
			map.put("datefield", new DateFieldAdapter());
			map.put("tab", new HeadTabAdapter(true));
			map.put("scroll_tab", new HorizontalScrollAdapter(true));
			map.put("avg_tab", new AvgTabAdapter(true));
			map.put("padding_tab", new PaddingTabAdapter(true));
			map.put("lineview", new LineViewAdapter());
			map.put("commonlineview", new CommonLineViewAdapter(true));
			map.put("timefield", new TimeFieldAdapter());
			map.put("space", new SpaceAdapter());
			map.put("toggle", new ToggleButtonAdapter());
			map.put("city", new CitySelectorAdapter());
			map.put("edittextpage", new EditTextWithPageAdapter());
			map.put("bottom_button", new BottomButtonsAdapter(true));
			map.put("listoption", new ListDialogAdapter());
			map.put("photofield", new PhotoFieldAdapter());
			map.put("activitytitle", new ImageTitleViewAdapter(false));
			map.put("activity", new ImageViewAdapter(false));
			map.put("judge", new JudgeViewAdapter(false));
			map.put("spacetwo", new DoubleHeadAdapter());
			map.put("blankbg", new SplitSpaceAdapter(false));
			map.put("common_bottom_button", new CommonBottomButtonsAdapter(false));
			map.put("lineimage", new LineImageViewAdapter(false));
			map.put("commonimagetitle", new CommonImageTitleAdapter(false));
			map.put("ablumadapter", new ActivityAblumAdapter(false));
			map.put("head_filter", new HeadFilterAdapter());
			map.put("select_grid", new SelectGridAdapter());
			map.put("activity_item", new ActivityItemAdapter());
			map.put("question_head", new QuestionHeadAdapter());
			map.put("question_reply_head", new ReplyQuestionHeadAdapter());
			map.put("question_form", new QuestionFormAdapter());
			map.put("question_reply", new QuestionReplyAdapter());
			// Both anonymous adapters override only the DataItem overload, so create() with these
			// types reaches the base Object overload and returns null.
			map.put("spaceline", new VTypeAdapter() {
				@Override
				public View getView(DataItem item, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter root) {
					// The item's data must be a SpaceLineViewData, or the cast throws.
					return new SpaceLineView( context ,(SpaceLineViewData)item.getData());
				}
			});
			map.put("formline", new VTypeAdapter() {
				@Override
				public View getView(DataItem item, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter root) {
					return new LineView( context,(LineViewData)item.getData());
				}
			});
		}
		return map;
	}

	/**
	 * An unknown type returns null.
	 */
	public static VTypeAdapter getAdapterByType(String type) {
		return getMap().get(type);
	}
	public static View create(Context context,String type,Object data){
		// This passes position 0 and a null parent and root; an unknown type makes the call throw
		// NullPointerException.
		return getAdapterByType(type).getView(data, 0, null, null, context, null);
	}

	/**
	 * 头像视图：圆形头像(hphoto)，下面是名字(realname)
	 */
	public static View createFaceByItem(Context context, JSONObject item) {
		LinearLayout face = new LinearLayout(context);
		face.setOrientation(LinearLayout.VERTICAL);
		face.setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = DensityUtils.dp2px(context, 8);
		// Padding is 8dp on the top, right and bottom, with none on the left.
		face.setPadding(0, padding, padding, padding);

		ImageView icon = new ImageView(context);
		// The avatar is a 40dp square, and ImageHelper loads the image into it.
		int size = DensityUtils.dp2px(context, 40);
		ImageHelper.getInstance().loadImgR(item.getString("hphoto"), icon);
		face.addView(icon, new LinearLayout.LayoutParams(size, size));

		TextView name = new TextView(context);
		name.setTextAppearance(context, R.style.TextViewStyleSmall);
		// Long names are kept to one line.
		name.setMaxLines(1);
		name.setText(item.getString("realname"));
		face.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return face;
	}

	/**
	 * 行右边的数量及箭头
	 */
	public static View createGotoByItem(Context context, String num) {
		LinearLayout go = new LinearLayout(context);
		go.setOrientation(LinearLayout.HORIZONTAL);
		go.setGravity(Gravity.CENTER_VERTICAL);
		go.setPadding(DensityUtils.dp2px(context, 8), 0, 0, 0);

		TextView text = new TextView(context);
		text.setTextAppearance(context, R.style.TextViewStyleSmall);
		// A null count shows as empty text, so only the arrow appears.
		text.setText(num == null ? "" : num);
		go.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		ImageView arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.ic_arrow_right);
		go.addView(arrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return go;
	}
}
