package com.evvenor.app.ui.main;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.List;

class CircleFragmentClosure5 implements SysEventHandler {
    final CircleFragment outer;

    public boolean onMessage(final SysEvent event) {
        DialogHelper.showTipDialog(outer.mActivity, "确定删除？", "确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case -2:
                        dialog.dismiss();
                        break;
                    case -1:
                        dialog.dismiss();
                        final Long subjectId = Long.valueOf(event.getData().toString());

                        JSONObject p = new JSONObject();
                        p.put("subjectId", subjectId);

                        outer.mActivity.mRequestTask.invoke("ActivitySubjectAction.removeSubject", p, new RequestListener() {
                            public void execute(TaskData data) {
                                /**
                                 * 删除主题
                                 */

                                final List<DataItem> adp = outer.mListView.getmAdapter().getAllData();
                                int i = 0;
                                for (DataItem curr : adp) {
                                    JSONObject rec = (JSONObject) curr.getData();
                                    if (rec != null && rec.getLong("sid").equals(subjectId)) {
                                        adp.remove(i);
                                        break;
                                    }
                                    i++;
                                }
                                outer.mListView.notifyDatabaseChanged();
                            }
                        });
                        break;
                }
            }
        });
        return true;
    }

    CircleFragmentClosure5(CircleFragment fragment) {
        this.outer = fragment;
    }
}
