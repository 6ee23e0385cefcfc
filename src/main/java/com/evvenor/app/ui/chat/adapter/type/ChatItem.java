/*
 * Contract for one row of the chat list: each implementation wraps a Msgs, names its layout and
 * view type, says whether it is clickable, and builds its row view.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;

import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.model.Msgs;

public interface ChatItem {

    public Msgs getMsg();

    public int getLayout();

    public int getViewType();

    public boolean isClickable();

    public View getView(BaseActivity activity, int poition, int type, View convertView, BaseAdapter_<ChatItem> adapter, LayoutInflater inflater);

}
