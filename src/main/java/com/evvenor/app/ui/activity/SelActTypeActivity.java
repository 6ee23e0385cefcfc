/*
 * Lets the user pick up to three themes from a list passed in as JSON and returns the chosen ids
 * as one comma-joined string. The intent's "param" extra carries the "types" array and an optional
 * "sels" string of ids already chosen. Matching types are marked checked before they go into the
 * checkable list. The confirm action collects the checked rows, rejects more than three, and
 * otherwise finishes with RESULT_OK and the ids under "types".
 */
package com.evvenor.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.List;

public class SelActTypeActivity extends BaseHeadActivity {
    public static final String PARAM = "param";
    private MyListViewWraper mListView;
    private JSONArray types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "param" extra must be present and hold valid JSON with a "types" array, or onCreate
        // fails.
        JSONObject param = JSONObject.parseObject(getIntent().getStringExtra(PARAM));
        types = param.getJSONArray("types");
        String sels = param.getString("sels");
        mListView = new MyListViewWraper(this, new MyListViewData());
        mListView.addViewType("item", new VTypeAdapter() {

            @Override
            public View getView(DataItem dataItem, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter adapter) {
                JSONObject item = (JSONObject) dataItem.getData();
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv = new TextView(context);
                tv.setTextSize(16);
                tv.setText(item.getString("name"));
                int value = DensityUtils.dp2px(context, 10);
                tv.setPadding(value, value, value, value);
                layout.addView(tv);
                return layout;
            }
        });
        addToContentView(mListView.getView());
        mListView.setEditState(true, false);
        for (int i = 0; i < types.size(); i++) {
            JSONObject type = types.getJSONObject(i);
            // Wrapping both sides in commas keeps partial ids from matching: with sels "3,12", id
            // "1" looks for ",1," in ",3,12," and is not found, while id "12" is found.
            if (sels != null && (("," + sels + ",").indexOf("," + type.getString("id") + ",") >= 0)) {
                // The flag is written into the type object itself before it is added as a record.
                type.put("checked", true);
            }
            mListView.addRecord("item", types.getJSONObject(i));
        }

    }

    @Override
    public Object getTitleBar() {
        return "选择主题";
    }

    @Override
    public Action[] getRightActions() {
        return new Action[]{new Action("selok", "确定")};
    }

    @Override
    public boolean onAction(String action, SysEvent obj) {
        if (action.equals("selok")) {
            List<Object> list = mListView.getAllChecks();
            // If more than three are checked, it shows an error and returns false without calling
            // super, so the screen stays open.
            if (list.size() > 3) {
                showError("最多可选择3个主题");
                return false;
            }
            // Stays null when nothing is checked, so the result then carries a null "types" value.
            // Checked ids 2 and 5 give "2,5".
            String ids = null;
            for (Object item : list) {
                // Skips any checked entry that is not a JSON object.
                if (!(item instanceof JSONObject)) {
                    continue;
                }
                String id = ((JSONObject) item).getString("id");
                if (ids == null) {
                    ids = id;
                } else {
                    ids = ids + "," + id;
                }
            }
            // Finishes with the joined ids; super.onAction still runs afterwards.
            ViewHelper.finish(this, Activity.RESULT_OK, "types", ids);
        }
        return super.onAction(action, obj);
    }
}
