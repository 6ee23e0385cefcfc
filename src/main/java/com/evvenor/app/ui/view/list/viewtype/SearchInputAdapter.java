/*
 * Turns a JSONObject row into a single search field whose hint and starting text come from "hint"
 * and "val". When "action" is set, pressing the keyboard's action key hides the soft keyboard and
 * posts the current text as a SysEvent under that name. When "onChangedAction" is set, text edits
 * post the new text under that name. Both events go through SysEventHelper with the hosting
 * context, so listeners must use the same names.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

public class SearchInputAdapter extends VTypeAdapter {

    public SearchInputAdapter() {
        super(true);
    }

    @Override
    public View getView(Object data, int position, View convertView, ViewGroup parent, final Context context, LayoutAdapter adapter) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.cell_search_input, null);

        // The cast requires the root of cell_search_input to be the EditText itself, with no
        // wrapping layout.
        final EditText inputEditText = (EditText) convertView;

        // Data that isn't a JSONObject, or a context that isn't a BaseActivity, leaves a bare
        // field with no hint, text or listeners.
        if (data instanceof JSONObject && context instanceof BaseActivity) {
            final JSONObject jData = (JSONObject) data;
            inputEditText.setHint(jData.containsKey("hint") ? jData.getString("hint") : "");
            inputEditText.setText(jData.containsKey("val") ? jData.getString("val") : "");

            final String action = jData.getString("action");
            if (action != null) {
                inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isActive()) {
                            imm.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);
                        }
                        SysEventHelper.post(context, action, new SysEvent(v, inputEditText.getEditableText().toString()));
                        // Returning true consumes the editor action, so the default handling for
                        // that key does not run.
                        return true;
                    }
                });
            }

            final String onChangedAction = jData.getString("onChangedAction");
            if (onChangedAction != null) {
                inputEditText.addTextChangedListener(new TextWatcher() {
                    private String temp = null;

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Keeps a snapshot of the text before each edit; afterTextChanged compares
                        // against it and stores the new text before posting.
                        temp = s == null ? "" : s.toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!temp.equals(s)) {
                            temp = s == null ? "" : s.toString();
                            SysEventHelper.post(context, onChangedAction, new SysEvent(temp));
                        }
                    }
                });
            }

        }

        return convertView;
    }
}
