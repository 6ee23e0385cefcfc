/*
 * Template base for form rows: getView inflates base_form_field, fills the label, notes and
 * optional minimum height from a JSON object, then asks the subclass for the middle content
 * through createMiddleView and places it left or right. A ViewData tag on the row view holds the
 * initial val and the middle view, so subclasses and click handlers can read and update them later
 * through subView.getTag(). When the JSON has an action, the whole row becomes clickable: the
 * overridable onClick hook runs first, and the action event is posted only if the hook returns
 * false.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public abstract class BaseFormFieldAdapter extends VTypeAdapter {
    public BaseFormFieldAdapter() {
        super(true);
    }

    @Override
    public View getView(Object currItem, final int position, final View convertView,
            final ViewGroup parent, final Context context, final LayoutAdapter layoutAdapter) {
        // A null item becomes an empty object, so every optional key below is absent and the row
        // shows only its defaults.
        final JSONObject object = currItem == null ? new JSONObject() : (JSONObject) currItem;

        final LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout subView = (LinearLayout) inflater.inflate(R.layout.base_form_field, null);
        // 设置附加数据
        ViewData viewData = new ViewData();
        subView.setTag(viewData);
        // A present key holding null and a missing key both store null here.
        viewData.setValue(object.containsKey("val") ? object.get("val") : null);

        // 如果有显示的高度
        if (object.containsKey("height")) {
            // height is given in dp, so a value of 48 becomes 48 dp in pixels, and the content is
            // centred vertically inside the taller row.
            subView.setMinimumHeight(DensityUtils.dp2px(context, object.getIntValue("height")));
            subView.setGravity(Gravity.CENTER_VERTICAL);
        }
        // 设置左边显示label值
        TextView label = (TextView) subView.findViewById(R.id.base_form_field_label);
        // The label is hidden when the string is missing or empty, so in the else branch the key
        // is always present and the containsKey fallback never applies.
        if (TextUtils.isEmpty(object.getString("label"))) {
            label.setVisibility(View.GONE);
        } else {
            label.setText(object.containsKey("label") ? object.getString("label") : "");
            if (object.containsKey("labelStyle")) {
                // labelStyle is used as a style resource id for the label's text appearance.
                label.setTextAppearance(context, object.getInteger("labelStyle"));
            }
        }

        // 设置备注说明信息
        if (object.containsKey("notes")) {
            TextView notes = (TextView) subView.findViewById(R.id.base_form_field_notes);
            notes.setText(object.getString("notes"));
            notes.setVisibility(View.VISIBLE);
        }

        // 获取中间显示的内容
        View contentView = createMiddleView(object, position, convertView, parent, context,
                layoutAdapter, subView);
        // The inner view is stored even when it is null, so readers of ViewData must handle a row
        // without middle content.
        viewData.setInnerView(contentView);

        if (contentView != null) {
            LinearLayout actionFrameView = (LinearLayout) subView.findViewById(R.id.base_form_field_frame);
            LinearLayout.LayoutParams linearParam;
            // LinearLayout params already set by the subclass are reused, so its weights and
            // margins survive; any other params, or none, are replaced with wrap_content on both
            // axes.
            if (contentView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                linearParam = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            } else {
                linearParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
            }
            // 区分左边对齐显示，还是右边对齐显示
            if (object.containsKey("align") && object.getIntValue("align") == 1) {
                linearParam.gravity = Gravity.RIGHT;
            } else {
                linearParam.gravity = Gravity.LEFT;
            }
            actionFrameView.addView(contentView, linearParam);
        }

        // 设置是否包含操作按钮或事件
        if (object.containsKey("action")) {
            View actionParent = subView.findViewById(R.id.base_form_field_action_div);
            actionParent.setVisibility(View.VISIBLE);
            // Rows with an action get a pressed-state selector background and show the action_div
            // view; rows without one are made non-clickable.
            subView.setBackgroundResource(R.drawable.clear_selector);
            subView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returning true from the hook suppresses the generic action event, as a
                    // subclass does when it handles the click itself.
                    if (!BaseFormFieldAdapter.this.onClick(object, position, convertView,
                            parent, context, layoutAdapter, subView)) {
                        SysEventHelper.post(context, object.getString("action"), new SysEvent(subView, object));
                    }
                }
            });
        } else {
            subView.setClickable(false);
        }

        return subView;
    }

    /**
     * The default hook returns false, so the click falls through to posting the row's action
     * event.
     */
    public boolean onClick(final JSONObject object, final int position,
            final View convertView, final ViewGroup parent, final Context context,
            final LayoutAdapter layoutAdapter, final View subView) {
        return false;
    }

    /**
     * Subclasses build the middle content here; returning null leaves the frame empty.
     */
    public abstract View createMiddleView(JSONObject object, int position, View convertView,
            ViewGroup parent, Context context, LayoutAdapter layoutAdapter, View subView);
}
