package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evvenor.app.ui.view.list.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.view.LineViewData;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义@LayoutAdapter 中VTypes字符与VTypeAdpater的对应关系
 */
public class VTypeFactory {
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
			map.put("spaceline", new VTypeAdapter() {
				@Override
				public View getView(DataItem item, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter root) {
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

	public static VTypeAdapter getAdapterByType(String type) {
		return getMap().get(type);
	}
	public static View create(Context context,String type,Object data){
		return getAdapterByType(type).getView(data, 0, null, null, context, null);
	}
}
