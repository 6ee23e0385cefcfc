/*
 * Result callback for a conversation title update. On any non-null response it saves the new title
 * to the local "rooms" table, shows a toast and finishes the activity. It then posts a CONV_LIST
 * event.
 */
package com.evvenor.app.ui.chat;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.ViewHelper;

class TitleUpdateListener extends RequestListener {

	private final String title;
	final ConfirmClickListener clickListener;

	TitleUpdateListener(ConfirmClickListener clickListener, String title) {
		this.clickListener = clickListener;
		this.title = title;
	}

	/*
	 * (non-Javadoc)
	 * @see com.evvenor.app.utils.net.RequestListener#execute(com.evvenor.app.utils.net.TaskData)
	 */
	@Override
	public void execute(TaskData taskData) {
		// Unlike the notes path, the content of the data is not checked; any non-null value counts
		// as success.
		if (taskData.getData() != null) {
			JSONObject params = new JSONObject();
			params.put("title", title);
			params.put("id", clickListener.activity.mItem.getId());

			// The row is keyed by the room's id, not its convId.
			DbHelper.get().saveOrUpdate("rooms", params);

			clickListener.activity.showToast("修改成功。");

			// Its result code differs from the RESULT_OK used by the notes path, and the new title
			// is returned under "title".
			ViewHelper.finish(clickListener.activity.mActivity, Activity.RESULT_FIRST_USER, "title", title);
			SysEventHelper.postAll("CONV_LIST", new SysEvent());
		}

	}

}
