/*
 * A city picker form row built on BaseFormFieldAdapter, whose middle view is a TextView showing
 * the current val or a fixed prompt string. getView makes sure an action exists, defaulting it to
 * selectcity, so the row is always clickable. onClick takes over the click and opens CityActivity2
 * with the old path. When data comes back, it writes the selected path into the TextView and the
 * row's ViewData, then posts the action with the path.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class CitySelectorAdapter extends BaseFormFieldAdapter {
    @Override
    public View getView(Object currItem, final int position, final View convertView,
            final ViewGroup parent, final Context context, final LayoutAdapter layoutAdapter) {
        // A null item is replaced here too, so the default action is put on the same object the
        // base class reads; a non-null item is changed in place and keeps the added action on
        // later calls.
        JSONObject object = currItem == null ? new JSONObject() : (JSONObject) currItem;
        if (!object.containsKey("action")) {
            object.put("action", "selectcity");
        }
        return super.getView(object, position, convertView, parent, context, layoutAdapter);
    }

    @Override
    public View createMiddleView(JSONObject object, int position, View convertView,
            ViewGroup parent, Context context, LayoutAdapter layoutAdapter, View subView) {
        TextView editText = new TextView(context);
        editText.setText(object.containsKey("val") ? object.getString("val") : "");
        editText.setTextAppearance(context, R.style.base_hint_txt_more);

        // A missing val shows a fixed prompt string instead of empty text.
        editText.setText(object.containsKey("val") ? object.getString("val") : "\u8bf7\u9009\u62e9");
        return editText;
    }

    @Override
    public boolean onClick(final JSONObject object, final int position,
            final View convertView, final ViewGroup parent, final Context context,
            final LayoutAdapter layoutAdapter, final View subView) {
        // The TextView comes from the ViewData tag set by the base getView, so this only works on
        // a row built by this adapter.
        final TextView editText = (TextView) ((ViewData) subView.getTag()).getInnerView();

        // 打开城市选择页面
        Intent intent = new Intent(context, CityActivity2.class);
        if (object.containsKey("val")) {
            intent.putExtra("oldpath", object.getString("val"));
        }
        // The context must be an Activity to call startActivityForResult; request code 1 links the
        // result to the handler registered next.
        final Activity self = ((Activity) context);
        self.startActivityForResult(intent, 1);
        SysEventHelper.onActivityResult((Activity) context, 1,
                new ActivityResultHandler() {
                    @Override
                    public void execute(Context context, int requestCode, int resultCode,
                            Intent data) {
                        // When the picker returns no intent, the row is left unchanged and no
                        // event is posted.
                        if (data != null) {
                            String selpath = data.getStringExtra("selpath");
                            editText.setText(selpath == null ? "" : selpath);

                            ((ViewData) subView.getTag()).setValue(editText.getText() + "");

                            SysEventHelper.post(self, object.getString("action"), new SysEvent(
                                    selpath));
                        }
                    }
                });
        // Returning true stops the base class from posting the action at click time; it is posted
        // only after a selection comes back.
        return true;
    }
}
