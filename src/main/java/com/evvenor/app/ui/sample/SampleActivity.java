/*
 * Builds a demo form of labelled rows in a grid list and answers the action keys that those rows
 * and the header buttons raise. onCreate fills a LayoutAdapter with LineViewData rows, many
 * carrying widget views such as a photo uploader, a sex radio, a checkbox grid, a number input,
 * text inputs and nine-cell image grids, then binds the adapter to a BaseGridView placed in the
 * content view. onAction compares the action string with each key in turn and starts a payment, a
 * database write, a dialog or a child page. Results from child pages are written back into rows by
 * id through mAdapter.setLineData. getTitleBar and getRightActions supply the header tabs and a
 * nested menu.
 */
package com.evvenor.app.ui.sample;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.user.UserActListActivity;
import com.evvenor.app.ui.user.UserQuestionReplyingActivity;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.ui.view.list.BaseGridView;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.viewtype.VTypeFactory;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.Grid9ImageView;
import com.evvenor.app.utils.comp.NumberInputView;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.Grid9ImageViewData;
import com.evvenor.app.utils.comp.vo.NumberInputViewData;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.db.DbHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.PayPwdDialogCallback;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.map.GetAddressActivity;
import com.evvenor.app.utils.pay.PayCallback;
import com.evvenor.app.utils.pay.PayHelper;
import com.evvenor.app.utils.pay.PayInfo;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.CheckBoxGridMiddleViewWrapper;
import com.evvenor.app.utils.wrap.SexRadioMiddleViewWrapper;
import com.evvenor.app.utils.wrap.UploadPhotoMiddleViewWraper;
import com.evvenor.app.utils.wrap.vo.CheckBoxGridViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SampleActivity extends BaseHeadActivity {

    private UploadPhotoMiddleViewWraper uploadPhotoWraper;
    private List<String> mList = new ArrayList<String>();
    private BaseGridView mListView;
    LayoutAdapter mAdapter;
    /**
     * Kept as a field so the showNumber action can read the counters after onCreate has returned.
     */
    NumberInputView mNumberInputView;

    /**
     * Reused as the last entry of the nested right-hand menu built in getRightActions.
     */
    private Action mAction = new Action("hide", 2130837980, "隐藏日期");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new BaseGridView(this);
        mAdapter = new LayoutAdapter(this);

        // The string passed to the LineViewData constructor is the row id; setLineData later finds
        // rows by this id, as the seladdr and selAct handlers show.
        mAdapter.add(new LineViewData("testa")// 性别选择
                .setLabel("性别选择")// 标题区域
                .setAction("testsex")//
                .addMiddle("男"));

        mAdapter.add(new LineViewData("seladdr")// 选择地址
                .setLabel("选择地址")// 标题区域
                .setAction("seladdr")//
                );

        // The uploader's view is placed inside the row, and the wrapper is kept in a field so the
        // same instance stays reachable after onCreate.
        uploadPhotoWraper = new UploadPhotoMiddleViewWraper(this, new UploadPictureViewData().setSampleImage(2130837652).setMaxNum(10));
        LineViewData ireData = new LineViewData("testimage")// 上传图片
                .setLabel("上传图片")//
                .addMiddle(uploadPhotoWraper.getView())
                .setAlign(1)//
                .setNotes("请上传个人真实照片")//
                .setMinHeight(100)//
                ;

        mAdapter.add(ireData);

        // This row has neither an id nor an action key, so no branch in onAction refers to it.
        mAdapter.add(new LineViewData()// 测试不点
                .setLabel("测试不点")//
                .addMiddle("测试数据")//
        );

        mAdapter.add(new LineViewData().setLabel("对话框").setAction("dodialog"));
        mAdapter.add(new LineViewData().setLabel("支付密码").setAction("dopaydialog"));
        mAdapter.add(new LineViewData().setLabel("测试列表编辑").setAction("dolistedita"));
        mAdapter.add(new LineViewData().setLabel("测试数据库").setAction("dotestdb"));
        mAdapter.add(new LineViewData().setLabel("测试支付").setAction("dopay"));

        mAdapter.add(new LineViewData().setLabel("测试文本框").addMiddle(new EditTextWithDel(this))//
                .setAlign(3)//
        );

        mAdapter.add(new LineViewData().setLabel("测试文本框").addMiddle(new EditTextWithDel(this))//
                .setAlign(3)//
        );

        mAdapter.add(new LineViewData("selAct")// 选择活动
                .setLabel("选择活动")// 标题区域
                .setAction("selAct")//
        );

        // The radio options come from a JSON literal in which val presets the selected value.
        SexRadioMiddleViewWrapper sexMiddle = new SexRadioMiddleViewWrapper(this, JSONObject.parseObject("{val:'女',w:200,avg:true,textStyle:2131361887}"));
        mAdapter.add(new LineViewData("idSex")// 性别选择
                .setLabel("性别").setAction("selectSex")//
                .addMiddle(sexMiddle.getView()));

        // The ids listed in setValues, 1 and 4, both appear in the datas array, whose four entries
        // are shown in two columns.
        CheckBoxGridMiddleViewWrapper checkBoxGrid = new CheckBoxGridMiddleViewWrapper(this, new CheckBoxGridViewData().setNumColumns(2).setW(100)
                .setValues(new String[] { "1", "4" }).setDatas(JSONArray.parseArray("[{id:1,name:'旅游向导'},{id:2,name:'开车'},{id:3,name:'翻译'},{id:4,name:'摄影'}]"))
                .setTextStyle(2131361887));
        mAdapter.add(new LineViewData("idCheckBoxGrid")// 服务技能
                .setLabel("服务技能").setAlign(3)//
                .addMiddle(checkBoxGrid.getView()));

        // This runs at build time, before the user can touch the grid, so only the preset values
        // can be logged.
        Globals.log("选定的值为：" + checkBoxGrid.getValue());

        // Two counters that both start at 0; getValues returns them when the showNumber button is
        // pressed.
        NumberInputViewData data = new NumberInputViewData().setDatas(JSONObject.parseArray("[{label:'男',number:0},{label:'女',number:0}]"));
        mNumberInputView = new NumberInputView(this).setDatas(data);

        mAdapter.add(new LineViewData("numberInpur")// 人数
                .setLabel("人数")
                .addMiddle(mNumberInputView)//
                .setAlign(1)//
        );

        // The button raises the showNumber action, which onAction handles by showing the counter
        // values in a toast.
        Button btn = ViewHelper.createCommonButton(mActivity, new CommonButtonData().setAction("showNumber").setText("查看人数"));

        mAdapter.add(new LineViewData()// 查看人数
                .addMiddle(btn)//
        );

        // One array feeds both image grids below, and three of its four entries are the same
        // value, so that file fills several cells.
        JSONArray array = new JSONArray();
        array.add("003ce5de572e4e7986a80c7d713812c5");
        array.add("0088fcbbeb694c9bb1a9399a7bbfa349");
        array.add("0088fcbbeb694c9bb1a9399a7bbfa349");
        array.add("0088fcbbeb694c9bb1a9399a7bbfa349");

        // The grid view is added to the adapter directly, without a LineViewData wrapper, so it
        // has no label.
        mAdapter.add(new Grid9ImageView(this, new Grid9ImageViewData().setColumnNum(3).setFiles(array)));

        mAdapter.add(new LineViewData()//
                .setLabel("9格图片展示")//
                .addMiddle(new Grid9ImageView(this, new Grid9ImageViewData().setColumnNum(3).setFiles(array)))//
                .setMinHeight(300)//
        );

        mListView.setAdapter(mAdapter);

        // Without this, the list would never be shown, because it is added only to the content
        // view supplied by the base class.
        this.getContentView().addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    }

    /**
     * Each check is a separate if rather than an else-if, so the branches do not stop one another,
     * and every call ends by returning the result of super.onAction.
     */
    @Override
    public boolean onAction(String action, SysEvent se) {
        if (action.equals("dopay")) {
            // A type of 100 and an amount of 0.1 go into the order, and the callback only reports
            // success or failure in a toast.
            PayInfo pi = new PayInfo();
            pi.setType(100);
            pi.setAmount(0.1d);
            PayHelper.createPayOrder(this, pi, new PayCallback() {

                @Override
                public void callback(boolean isPaySuc, JSONObject orderInfo, JSONObject param) {
                    if (isPaySuc)
                        showToast("支付成功");
                    else
                        showToast("支付失败");
                }
            });
        }

        if (action.equals("dotestdb")) {
            // The record is saved under the name test; a failure is logged and no toast is shown.
            try {
                JSONObject json = new JSONObject();
                json.put("name", "foo");
                DbHelper.get().saveOrUpdate("test", json);
                showToast("保存数据库记录成功：" + json);
            } catch (Exception e) {
                Globals.log(e);
            }

        }

        if (action.equals("dolistedita")) {
            // The child page is opened with request code 1, and its sels extra is shown on
            // RESULT_OK; concatenating it with an empty string makes a missing extra show as the
            // text null.
            ViewHelper.openPage(this, SampleCheckBoxActivity.class, 1, null, null, new ActivityResultHandler() {

                @Override
                public void execute(Context context, int requestCode, int resultCode, Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        showToast("" + intent.getStringExtra("sels"));
                    }
                }
            });
        }

        if (action.equals("seladdr")) {
            JSONObject params = new JSONObject();
            params.put("city", "厦门市");
            // The params travel to the address page under the key addrParams, and the returned
            // data map's toString becomes the text of the seladdr row.
            ViewHelper.openPage(mActivity, GetAddressActivity.class, 1, "addrParams", params, new ActivityResultHandler() {

                @Override
                public void execute(Context context, int requestCode, int resultCode, Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        Map addr = (Map) intent.getExtras().get("data");
                        mAdapter.setLineData("seladdr", addr.toString());
                    }
                }
            });
        }

        if (action.equals("testimage")) {
        }

        if (action.equals("dopaydialog")) {
            DialogHelper.inputPayPwd(this, new PayPwdDialogCallback() {

                @Override
                public void afterInput(String pwd) {
                    showToast("pwd:" + pwd);
                }
            });
        }

        if (action.equals("dodialog")) {
            DialogHelper.showTipDialog(this, "当前操作需登录，是否继续？", "继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The which argument tells the dialog buttons apart, so that each button shows
                    // its own toast.
                    switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:// 取消按钮
                        dialog.dismiss();
                        showToast("你点击了取消按钮.");
                        break;
                    case DialogInterface.BUTTON_POSITIVE:// 确认按钮
                        dialog.dismiss();
                        showToast("你点击了确定按钮.");
                        break;
                    default:
                        break;
                    }
                }
            });
        }

        if ("selAct".equals(action)) {
            ViewHelper.openPage(mActivity, UserActListActivity.class, 1, null, null, new ActivityResultHandler() {

                @Override
                public void execute(Context context, int requestCode, int resultCode, Intent intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        Map rs = (Map) intent.getExtras().get("actInfo");
                        // The selAct row is updated only when the result carries an actInfo map,
                        // and its title entry is used.
                        if (rs != null)
                            mAdapter.setLineData("selAct", rs.get("title"));
                    }
                }
            });
        }

        if ("showNumber".equals(action)) {
            showToast(mNumberInputView.getValues().toJSONString());
        }

        if ("reply".equals(action)) {
            // The question id is passed as the string 7 under the extra key questionId.
            ViewHelper.openPage(mActivity, UserQuestionReplyingActivity.class, 1, "questionId", "7");
        }

        if ("doMsg".equals(action)) {
            // The event is posted with null as its first argument, under the event name
            // ON_RECIVED_MESSAGE.
            SysEventHelper.post(null, "ON_RECIVED_MESSAGE", new SysEvent());
        }
        return super.onAction(action, se);
    }

    @Override
    public Object getTitleBar() {
        // Both tab actions, tabRelation and tabCircle, have no branch here, so they reach
        // super.onAction.
        return VTypeFactory.create(this, "tab", JSON.parseArray("[{text:'关系',action:'tabRelation'},{text:'活动',action:'tabCircle'}]"));
    }

    @Override
    public Action[] getRightActions() {

        // Two actions at the top level: a search entry, and an Action that groups five menu items,
        // with mAction as the last of them.
        return new Action[] { new Action("搜索", 2130838045),
                new Action(new Action[] { new Action("more", 2130837991, "测试打印"), //
                        new Action("getfield", 2130837980, "获取字段"),//
                        new Action("reply", 2130837980, "回复咨询"),// 测试按钮
                        new Action("doMsg", 2130837980, "发送消息"),// 测试按钮
                        mAction }) };
    }

}
