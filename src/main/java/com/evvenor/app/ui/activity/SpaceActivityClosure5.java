package com.evvenor.app.ui.activity;

import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.Iterator;
import java.util.List;

class SpaceActivityClosure5 implements SysEventHandler {
    final SpaceActivity activity;


    SpaceActivityClosure5(SpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMessage(final SysEvent ee) {
        DialogInterface.OnClickListener dialogButtonOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        return;
                    default:
                        return;
                }
                dialog.dismiss();
                final Long subjectId = Long.valueOf(ee.getData().toString());
                JSONObject params = new JSONObject();
                params.put("subjectId", subjectId);
                activity.mRequestTask.invoke("ActivitySubjectAction.removeSubject", params, new RequestListener() {
                    @Override
                    public void execute(TaskData data) {
                        List dataItems = activity.mListView.getmAdapter().getAllData();
                        int count = 0;
                        for (Iterator iterator = dataItems.iterator(); iterator.hasNext(); ) {
                            DataItem dataItem = (DataItem) iterator.next();
                            JSONObject json = (JSONObject) dataItem.getData();
                            if ((json != null) && (json.getLong("subjectId") != null) && (json.getLong("subjectId").equals(subjectId))) {
                                dataItems.remove(count);
                                break;
                            }
                            count++;
                        }
                        activity.mListView.notifyDatabaseChanged();
                    }
                }, new InvokeConfig().setShowProcessFlag(false));
            }
        };
        DialogHelper.showTipDialog(activity.mActivity, "确定删除？", "确定", dialogButtonOnClickListener);
        return true;
    }
}
