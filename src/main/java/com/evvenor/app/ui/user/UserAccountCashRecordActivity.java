/*
 * Paged list of the user's cash withdrawal records, with a title-bar action to request a new
 * withdrawal. loadMore fetches pages of 20 from AccountAction.loadCashRecord using the start
 * offset and hasMore flag it shares with the pullable list base, and each reply can also update
 * creditflag. That flag decides whether the request action first asks about real-name verification
 * or opens UserAccountCashReqActivity directly. A successful request resets the offset and reloads
 * from the top.
 */
package com.evvenor.app.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.helper.UserCreditHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.view.PullableListViewActivity;
import com.evvenor.app.utils.view.ViewHelper;

/**
 * 账户提现列表
 */

public class UserAccountCashRecordActivity extends PullableListViewActivity {

    /**
     * Stays false until a page reply carries creditflag, so until then the request action always
     * goes through the verification prompt.
     */
    boolean creditflag = false;

    @Override
    public Object getTitleBar() {
        return "提现记录";
    }

    @Override
    public Action[] getRightActions() {
        return new Action[]{
                new Action("requestcash", "申请提现")
        };
    }

    @Override
    public boolean onAction(String action, SysEvent event) {
        if (action.equals("requestcash")) {
            if (!creditflag) {
                // Only the positive button starts verification; every button dismisses the dialog.
                DialogHelper.showTipDialog(this, "申请提现需要实名认证，是否继续？", "继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            UserCreditHelper.checkAndDoCredit(UserAccountCashRecordActivity.this, null);
                        }
                    }
                });
            } else {
                // Uses request code 1; the handler reacts only to RESULT_OK, which the request
                // screen sets after a successful submit.
                ViewHelper.openPage(this, UserAccountCashReqActivity.class, 1, null, null, new ActivityResultHandler() {
                    @Override
                    public void execute(Context context, int requestCode, int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            UserAccountCashRecordActivity.this.showToast("提交成功");
                            // Resetting start to 0 makes the next reply clear the list before
                            // adding rows, so the list is rebuilt from the first page.
                            start = 0;
                            loadMore();
                        }
                    }
                });
            }
        }
        return super.onAction(action, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every record uses the single view type key "line", which must match the key passed to
        // addRecord in loadMore.
        VTypeAdapter adapter = new VTypeAdapter(false) {
            @Override
            public View getView(Object data, int position, View convertView, ViewGroup parent, Context context, LayoutAdapter layoutAdapter) {
                JSONObject obj = (JSONObject) data;
                // A new view is inflated for every row, and convertView is not reused. The amount
                // is in cents, so 2500 shows as ¥25.0.
                View view = getLayoutInflater().inflate(R.layout.adapter_cashrecord, null);
                ((TextView) view.findViewById(R.id.acc_record_money)).setText("¥" + (obj.getIntValue("amount") / 100.0));
                ((TextView) view.findViewById(R.id.acc_record_status)).setText(obj.getString("status"));
                ((TextView) view.findViewById(R.id.acc_record_time)).setText(obj.getString("createtime"));
                return view;
            }
        };
        wraper.addViewType("line", adapter);
        loadMore();
    }

    @Override
    public void loadMore() {
        // Once the server reports no more pages, further pulls only stop the refresh animation.
        if (!hasMore) {
            stopAnim();
            return;
        }
        JSONObject params = new JSONObject();
        params.put("start", start);
        params.put("limit", 20);
        mRequestTask.invoke("AccountAction.loadCashRecord", params, false, new RequestListener() {
            @Override
            public void onOffline(TaskData data) {
                // Offline data replaces the whole list and then goes through the normal execute
                // path.
                wraper.clearAll();
                execute(data);
            }

            @Override
            public void onFailure(String errorInfo) {
                stopAnim();
                super.onFailure(errorInfo);
            }

            @Override
            public void execute(TaskData data) {
                try {
                    JSONObject result = (JSONObject) data.getData();
                    JSONArray array = result.getJSONArray("data");
                    hasMore = result.getBooleanValue("hasMore");
                    // An offset of 0 means a first-page load or a reload, so existing rows are
                    // dropped before the new ones are added.
                    if (start == 0) {
                        wraper.clearAll();
                    }
                    for (int i = 0; i < array.size(); i++) {
                        wraper.addRecord("line", array.get(i));
                    }
                    // The next offset comes from the server reply rather than being counted
                    // locally from the rows added.
                    start = result.getIntValue("start");
                    if (result.containsKey("creditflag")) {
                        creditflag = result.getBooleanValue("creditflag");
                    }
                } finally {
                    // Runs even when reading the reply throws, so the refresh animation is always
                    // stopped.
                    stopAnim();
                }
            }
        });
    }

    @Override
    public void onItemClick(DataItem item, AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail page with request code 1, passing the tapped record's id string
        // together with the key "id".
        ViewHelper.openPage(this, UserCashRecordDetailActivity.class, 1, "id", ((JSONObject) item.getData()).getString("id"));
    }
}
