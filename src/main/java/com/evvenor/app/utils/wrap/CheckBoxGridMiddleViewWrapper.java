/*
 * Shows a grid of checkboxes built from JSON items and tracks the selection in a map keyed by each
 * item's "id". Preset values go in first as string placeholders. Adding items swaps each
 * placeholder for its JSON object and indexes items by id for setValue. Each tap updates the map,
 * posts the configured action and redraws the grid, whose boxes take their checked state from the
 * map.
 */
package com.evvenor.app.utils.wrap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.view.MyCheckBox;
import com.evvenor.app.utils.wrap.vo.CheckBoxGridViewData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CheckBoxGridMiddleViewWrapper extends ViewWraper {
   private static final String VTYPE_CHECKBOX_ITEM = "checkBoxItem";
    LayoutAdapter mAdapter;
   CheckBoxGridViewData mData;
   /**
    * Key is the item id; value is the item's JSON object, or the id string itself for a preset
    * value whose item has not been added.
    */
   Map<String, Object> selectedMap = new HashMap();
   private ShowGridView view;
    /**
     * Holds every added item with a non-blank id, keyed by id; setValue can only select ids found
     * here.
     */
    private Map<String, Object> idMap = new HashMap();

   public CheckBoxGridMiddleViewWrapper(Context context, CheckBoxGridViewData data) {
      this.mData = data;
      // Must run before initAdapter, because adding items there upgrades the placeholders this
      // puts into selectedMap.
      this.initValues();
      int columns = 1;
      if(this.mData.getNumColumns() != null) {
         columns = this.mData.getNumColumns().intValue();
      }

      this.view = new ShowGridView(context);
      this.view.setBackgroundColor(-1);
      this.view.setNumColumns(columns);
      this.mAdapter = new LayoutAdapter(context);
      this.view.setAdapter(this.mAdapter);
      this.initAdapter();
   }

   private void initValues() {
      if(this.mData.getValues() != null) {
         String[] values = this.mData.getValues();
         int length = values.length;

         for(int i = 0; i < length; ++i) {
            String value = values[i];
            this.selectedMap.put(value, value);
         }
      } else if(this.mData.getSelectModel() == 1 && this.mData.getDatas().size() > 0) {
         String id = this.mData.getDatas().getJSONObject(0).getString("id");
         this.selectedMap.put(id, this.mData.getDatas().getJSONObject(0));
      }

   }

   private void initAdapter() {
      this.mAdapter.addViewType("checkBoxItem", new VTypeAdapter() {
         public View getView(Object item, int position, View convertView, ViewGroup parent, final Context context, LayoutAdapter adapter) {
            // A fresh view is built on every call, ignoring convertView, so each box's checked
            // state comes from selectedMap.
            RelativeLayout layout = new RelativeLayout(context);
            final JSONObject object = (JSONObject)item;
            final String id = object.getString("id");
            MyCheckBox box = new MyCheckBox(context);
            box.setText(object.getString("name"));
            if(CheckBoxGridMiddleViewWrapper.this.mData.getTextStyle() != null) {
               box.setTextAppearance(context, CheckBoxGridMiddleViewWrapper.this.mData.getTextStyle().intValue());
            }

            if(CheckBoxGridMiddleViewWrapper.this.selectedMap.containsKey(id)) {
               box.setChecked(true);
            }

            box.setMinimumWidth(DensityUtils.dp2px(context, 80.0F));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                  // single-select mode keeps only the latest checked item
                  if(CheckBoxGridMiddleViewWrapper.this.mData.getSelectModel() == 1) {
                     if(isChecked) {
                        CheckBoxGridMiddleViewWrapper.this.selectedMap.clear();
                        CheckBoxGridMiddleViewWrapper.this.selectedMap.put(id, object);
                     }
                  } else if(isChecked) {
                     CheckBoxGridMiddleViewWrapper.this.selectedMap.put(id, object);
                  } else {
                     CheckBoxGridMiddleViewWrapper.this.selectedMap.remove(id);
                  }

                  // Redrawing rebuilds every box from selectedMap, so in single-select mode the
                  // previous box comes back unchecked, and an unchecked sole selection stays in
                  // the map and is redrawn checked.
                  SysEventHelper.post(context, CheckBoxGridMiddleViewWrapper.this.mData.getAction(), new SysEvent());
                  CheckBoxGridMiddleViewWrapper.this.mAdapter.notifyDataSetChanged();
               }
            });
            // -2 is wrap_content, and rule 15 centers the box vertically.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.leftMargin = DensityUtils.dp2px(context, 5.0F);
            params.addRule(15);
            layout.addView(box, params);
            return layout;
         }
      });
      if(this.mData.getDatas() != null) {
         this.addItems(this.mData.getDatas());
      }

   }

   public View getView() {
      return this.view;
   }

   public String getValue() {
      String value = "";

      // Order follows HashMap iteration, not display order.
      for(String key : this.selectedMap.keySet()) {
         value = (new StringBuilder(value)).append(key).append(",").toString();
      }

      // Strips the trailing comma, e.g. keys "3" and "7" give "3,7," then "3,7"; with nothing
      // selected the result stays "".
      if(value.length() > 1) {
         value = value.substring(0, -1 + value.length());
      }

      return value;
   }

   public JSONArray getSelectedObjs() {
      JSONArray array = new JSONArray();

      for(Iterator iterator = this.selectedMap.keySet().iterator(); iterator.hasNext(); array.add(this.selectedMap.get(iterator.next()))) {
         ;
      }

      return array;
   }

   public JSONArray getSelectedIds() {
      JSONArray array = new JSONArray();

      // Each key must parse as a long, otherwise parseLong throws NumberFormatException.
      for(Iterator iterator = this.selectedMap.keySet().iterator(); iterator.hasNext(); array.add(Long.parseLong((String)iterator.next()))) {
         ;
      }

      return array;
   }

   public JSONArray getSelectedLabels() {
      JSONArray array = new JSONArray();

      for(Iterator iterator = this.selectedMap.keySet().iterator(); iterator.hasNext(); array.add(((JSONObject)this.selectedMap.get(iterator.next())).getString("name"))) {
         ;
      }

      return array;
   }

   public CheckBoxGridViewData getmData() {
      return this.mData;
   }

   public void setValue(JSONArray array) {
      // Adds to the current selection without clearing it; ids missing from idMap are ignored.
      for(int i = 0; i < array.size(); ++i) {
         String id = array.getString(i);
         if(this.idMap.get(id) != null) {
            this.selectedMap.put(id, this.idMap.get(id));
         }
      }

      this.mAdapter.notifyDataSetChanged();
   }
    public void addItems(JSONArray array){
        this.mAdapter.addAll("checkBoxItem", array);
        for (int i = 0; i < array.size(); i++){
            JSONObject item = (JSONObject) array.getJSONObject(i);
            String id = item.getString("id");
            // Items with a null or blank id are still shown but cannot be selected through
            // setValue.
            if (id != null && !"".equals(id.trim())){
                idMap.put(item.getString("id"),item);
                // Replaces a preset string placeholder with the full item, so getSelectedObjs
                // returns objects for preset values.
                if (selectedMap.get(id) instanceof String){
                    selectedMap.put(id, item);
                }
            }
        }
        this.mAdapter.notifyDataSetChanged();
    }

    public void addItem(Object item){
        // Unlike addItems, the item is not recorded in idMap, so setValue cannot select it.
        mAdapter.add("checkBoxItem",item);
        this.mAdapter.notifyDataSetChanged();
    }
}
