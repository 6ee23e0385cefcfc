/*
 * Edits an ordered list of detail sections. The sections arrive as a JSON array string in the
 * param extra, are shown as item2 rows, and go back to the caller as a JSON array string under
 * data when the 确定 action runs. The bottom buttons open EditActDetailSection with type 1, 2 or 3
 * to add a title, content or picture section, and SectionAddedHandler appends the result. Tapping
 * a row opens a menu whose SectionMenuListener moves, edits or deletes that row, and
 * SectionEditedHandler merges edits into the row's own object.
 */
package com.evvenor.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.MenuDialog;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.ListItemClickListener;
import com.evvenor.app.utils.wrap.MyListViewWraper;
import com.evvenor.app.utils.wrap.vo.MyListViewData;

import java.util.Iterator;
import java.util.List;

public class EditActDetailContent extends BaseFormActivity2 {
    public static final String PARAM = "param";
    /**
     * The adapter data inside this wrapper decides both what is shown and what is returned on 确定.
     */
    MyListViewWraper list = null;

    @Override
    public Object getTitleBar() {
        return "编辑活动详情";
    }

    @Override
    public Action[] getRightActions() {
        // The dook id ties this title-bar button to the branch in onAction that returns the
        // sections.
        return new Action[]{new Action("dook", "确定")};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String param = null;
        super.onCreate(savedInstanceState);
        // With no intent, or no param extra, the list starts empty.
        if (getIntent() != null) {
            param = getIntent().getStringExtra("param");
        }
        this.list = new MyListViewWraper(this.mActivity, new MyListViewData());
        this.list.getListView().setDividerHeight(0);
        this.list.addViewType("item2", ActivityService.getDetailItemVtype(true));
        addToContentView(this.list.getView());
        this.list.getListView().setFocusable(true);
        // Blocking descendant focus lets taps on a row reach the item click listener rather than
        // the row's child views.
        this.list.getListView().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.list.setOnItemClickListener(new SectionClickListener(this));
        if (!Globals.isNull(param)) {
            // A parse failure is caught and ignored, so bad param text gives no rows instead of a
            // crash.
            try {
                JSONArray ja = JSONArray.parseArray(param);
                // Each array element becomes one item2 row, in array order.
                for (Object addRecord : ja) {
                    this.list.addRecord("item2", addRecord);
                }
            } catch (Exception e) {
            }
        }
        initBottomButton();
    }

    private void initBottomButton() {
        JSONArray ja = new JSONArray();
        // These action names match the onAction branches, which map addtitle, addcontent and
        // addpic to types 1, 2 and 3.
        ja.add(JSONObject.parseObject("{resid:'2130837567',text:'标题',action:'addtitle'}"));
        ja.add(JSONObject.parseObject("{resid:'2130837567',text:'内容',action:'addcontent'}"));
        ja.add(JSONObject.parseObject("{resid:'2130837567',text:'图片',action:'addpic'}"));
        // The bar is full width and 50 dp high. Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM,
        // which pins the bar to the bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, DensityUtils.dp2px(this.mActivity, 50.0f));
        layoutParams.addRule(12);
        getContentView().addView(VTypeFactory.create(this, "common_bottom_button", ja), layoutParams);
    }

    @Override
    public boolean onAction(String action, SysEvent e) {
        if (action.equals("addtitle")) {
            showAdd(1);
        } else if (action.equals("addcontent")) {
            showAdd(2);
        } else if (action.equals("addpic")) {
            showAdd(3);
        } else if (action.equals("dook")) {
            // The adapter's row order is the section order returned, so moves made through the
            // menu carry over to the result.
            List items = this.list.getmAdapter().getAllData();
            JSONArray jsonarr = new JSONArray();
            Iterator it = items.iterator();
            while (it.hasNext()) {
                jsonarr.add(((DataItem) it.next()).getData());
            }
            // The caller gets this string under the data key.
            ViewHelper.finish(this.mActivity, -1, "data", jsonarr.toJSONString());
        }
        // Every action, the handled ones included, is still passed on to the base class.
        return super.onAction(action, e);
    }

    public void showAdd(int type) {
        JSONObject json = new JSONObject();
        json.put("type", Integer.valueOf(type));
        // Example: showAdd(2) sends {"type":2} as param, while an edit sends the row's data
        // instead.
        ViewHelper.openPage(this.mActivity, EditActDetailSection.class, 1, "param", json.toJSONString(), new SectionAddedHandler(this));
    }

    /**
     * Captures the tapped position and row so that the chosen menu entry acts on that row.
     */
    static class SectionClickListener implements ListItemClickListener {
        final EditActDetailContent content;

        SectionClickListener(EditActDetailContent editActDetailContent) {
            this.content = editActDetailContent;
        }

        @Override
        public void click(DataItem rowData, AdapterView<?> adapterView, View view, int position, long id) {
            JSONArray ja = new JSONArray();
            ja.add(JSONObject.parseObject("{text:'上移',action:'doup'}"));
            ja.add(JSONObject.parseObject("{text:'下移',action:'dodown'}"));
            ja.add(JSONObject.parseObject("{text:'编辑',action:'edit'}"));
            ja.add(JSONObject.parseObject("{text:'删除',action:'del'}"));
            DialogHelper.showMenuDialog(this.content.mActivity, ja, new SectionMenuListener(this, position, rowData));
        }
    }

    /**
     * Keeps the position and item captured when the menu opened: moves and deletes use the
     * position, edits use the item.
     */
    static class SectionMenuListener implements MenuDialog.OnMenuItemClickListener {
        final SectionClickListener handler;
        private final int index;
        private final DataItem item;

        SectionMenuListener(SectionClickListener sectionClickListener, int i, DataItem dataItem) {
            this.handler = sectionClickListener;
            this.index = i;
            this.item = dataItem;
        }

        // pos: 0 move up, 1 move down, 2 edit, 3 delete
        @Override
        public void onMenuItemClick(JSONObject param, int pos, View view) {
            List<DataItem> list;
            DataItem it;
            if (pos == 0) {
                list = this.handler.content.list.getmAdapter().getAllData();
                // Row 0 has nothing above it, so the move is skipped; index 3, for example, swaps
                // with index 2.
                if (this.index > 0) {
                    it = (DataItem) list.get(this.index);
                    // The swap happens in the adapter's own list, and the displayed order changes
                    // once the wrapper is notified.
                    list.set(this.index, list.get(this.index - 1));
                    list.set(this.index - 1, it);
                    this.handler.content.list.notifyDatabaseChanged();
                }
            } else if (pos == 1) {
                list = this.handler.content.list.getmAdapter().getAllData();
                // The last row cannot move down: with 5 rows, index 4 stays where it is.
                if (this.index < list.size() - 1) {
                    it = (DataItem) list.get(this.index);
                    list.set(this.index, list.get(this.index + 1));
                    list.set(this.index + 1, it);
                    this.handler.content.list.notifyDatabaseChanged();
                }
            }
            // This starts a new if, but pos 0 and 1 never match it, so only one action runs per
            // click.
            if (pos == 2) {
                JSONObject js = new JSONObject();
                // The row's current data is wrapped under data so the section page can prefill it.
                js.put("data", this.item.getData());
                ViewHelper.openPage(this.handler.content.mActivity, EditActDetailSection.class, 1, "param", js.toJSONString(), new SectionEditedHandler(this, this.item));
            } else if (pos == 3) {
                // Deletion uses the index captured when the menu opened.
                this.handler.content.list.getmAdapter().remove(this.index);
                this.handler.content.list.notifyDatabaseChanged();
            }
        }
    }

    /**
     * Holds the DataItem itself rather than an index, so the merge reaches the same row object
     * wherever it now sits.
     */
    static class SectionEditedHandler implements ActivityResultHandler {
        final SectionMenuListener listener;
        private final DataItem item;

        SectionEditedHandler(SectionMenuListener sectionMenuListener, DataItem dataItem) {
            this.listener = sectionMenuListener;
            this.item = dataItem;
        }

        @Override
        public void execute(Context context, int requestCode, int resultCode, Intent data) {
            // Only RESULT_OK (-1) applies the edit. putAll merges the returned fields into the
            // row's existing JSONObject, so keys the edit page does not send keep their values.
            if (resultCode == -1) {
                ((JSONObject) this.item.getData()).putAll(JSONObject.parseObject(data.getStringExtra("data")));
                this.listener.handler.content.list.notifyDatabaseChanged();
            }
        }
    }

    static class SectionAddedHandler implements ActivityResultHandler {
        final EditActDetailContent content;

        SectionAddedHandler(EditActDetailContent editActDetailContent) {
            this.content = editActDetailContent;
        }

        @Override
        public void execute(Context context, int requestCode, int resultCode, Intent data) {
            // A cancelled add page leaves the list unchanged.
            if (resultCode == -1) {
                // The new section is appended after all existing rows.
                this.content.list.addRecord("item2", JSONObject.parseObject(data.getStringExtra("data")));
            }
        }
    }
}
