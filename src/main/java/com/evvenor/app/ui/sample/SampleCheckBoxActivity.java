/*
 * Shows an editable list of generated records in a pullable list and reports which of them are
 * checked. onCreate registers a line view type that draws each record as text, installs delete and
 * add buttons, turns edit state on, then calls loadMore. loadMore appends records and ends the
 * loading animation. The dodel action gathers the checked records' ids into a toast.
 */
package com.evvenor.app.ui.sample;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.TextViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.view.PullableListViewActivity;

import java.util.List;

public class SampleCheckBoxActivity extends PullableListViewActivity {

    @Override
    public Object getTitleBar() {
        return "列表编辑测试";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wraper.addViewType("line", new VTypeAdapter() {

            @Override
            public View getView(DataItem v, int p, View cv, ViewGroup cg, Context c, LayoutAdapter a) {
                // The record's JSON becomes its own string form, so each row shows the whole
                // record.
                TextViewData data = new TextViewData("" + v.getData());
                return new MyTextView(c, data);
            }
        });

        wraper.resetEditActions(new View[] {//
                new MyButton(this, (new CommonButtonData("dodel", "删除所选").setShowType(3))), //
                        new MyButton(this, (new CommonButtonData("doadd", "新加记录").setShowType(3)))//
        }).setEditState(true, true);

        loadMore();
    }

    @Override
    public void loadMore() {
        // Every call adds ids 0 to 99 again, so a second load adds 100 more rows that reuse the
        // same ids.
        for (int i = 0; i < 100; i++) {
            JSONObject rd = new JSONObject();
            rd.put("id", i);
            rd.put("name", "NAME" + i);
            wraper.addRecord("line", rd);
        }
        stopAnim(false);
    }

    @Override
    public boolean onAction(String action, SysEvent se) {

        if (action.equals("dodel")) {
            String ids = "";
            // For checked records with ids 3 and 7, the string becomes ",3,7".
            for (JSONObject json : (List<JSONObject>) (List) wraper.getAllChecks()) {
                ids += "," + json.getString("id");
            }
            showToast("选择的ID为：" + ids);

        }

        // doadd has no branch here, so it reaches the base class handler along with every other
        // action.
        return super.onAction(action, se);
    }

}
