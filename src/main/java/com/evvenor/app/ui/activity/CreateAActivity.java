/*
 * Builds a form screen for creating an activity and keeps every entered value in one JSONObject,
 * `model`. Row taps reach `onAction` as action strings. Most open a sub-page whose result handler
 * merges into `model` and then calls `resetModel` to redraw the row texts. The three time rows
 * instead run a two-step date-then-time picker. "submit" checks the widgets and `model` in a fixed
 * order, then sends `model` through `mRequestTask`. The type list is fetched while the form is
 * built and is used only to turn the selected type ids into names. A "reback" event asks for
 * confirmation when `isEdited` reports input, and a tip dialog appears one second after creation.
 */
package com.evvenor.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.main.circle.MyCircleActivity;
import com.evvenor.app.ui.user.UserCreditActivity;
import com.evvenor.app.ui.view.EditTextWithDel;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.MyButton;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.CommonButtonData;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.UploadPictureViewData;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHandler;
import com.evvenor.app.utils.event.SysEventHelper;
import com.evvenor.app.utils.map.GetAddressActivity;
import com.evvenor.app.utils.msg.MsgHelper;
import com.evvenor.app.utils.net.InvokeConfig;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.AfterSelectDate;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.wrap.UploadPhotoMiddleViewWraper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 创建活动
 */
@SuppressLint("SimpleDateFormat")
public class CreateAActivity extends BaseFormActivity2 { 

    private EditTextWithDel mTitleEditTextWithDel;
    MyToggleButton mIsPublicMyToggleButton;
    /**
     * Built in `buildComponent` with a limit of one picture; its file ids decide both the cover
     * check on submit and the `isEdited` result.
     */
    private UploadPhotoMiddleViewWraper mUploadPhotoMiddleViewWraper;

    /**
     * Single source of form state; it becomes an empty object at the end of `buildComponent`.
     * Every result handler mutates this same object and passes it back to `resetModel`.
     */
    JSONObject model = null;
    /**
     * Each element is read as an object with "id" and "name"; it is replaced only when the type
     * request returns non-null data, so until then type ids resolve to no names.
     */
    JSONArray types = new JSONArray();
    /**
     * Display-only format of month, day, hour and minute without a year; stored times are epoch
     * milliseconds, so only the row text uses this pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

    @Override
    public boolean isTitleToLeft() {
        return true;
    }

    @Override
    public Object getTitleBar() {
        return "创建活动";
    }

    @Override
    public boolean onAction(final String action, SysEvent event) {
        // Stays false; a failed submit check returns it directly and skips `super.onAction`, while
        // every other path ends in the `super` call.
        boolean handled = false;
        // The action name is also the `model` key that the picked time is written to, so these
        // three strings must match the keys read in `resetModel` and the submit checks.
        if ("lastReportTime".equals(action) || "startTime".equals(action) || "endTime".equals(action)) {
            setActivityTime(action);
        } else
        {
            if ("activity_number".equals(action)) {
            	// Passes the whole current `model` so the sub-page starts from values already
            	// entered; its returned "data" JSON is merged back by `NumberPhoneResultHandler`.
            	ViewHelper.openPage(mActivity, ANumPhoneActivity.class, 0x10, "data",model.toJSONString(),new NumberPhoneResultHandler(this));
            } else if ("do_activity_detail".equals(action)) {
                // Only the current "detailContent" string is sent; the edited text comes back as
                // "data" and replaces that key.
                ViewHelper.openPage(mActivity, EditActDetailContent.class, 0x12, "param",model.getString("detailContent"),
                        new DetailContentResultHandler(this));
            }else if ("activity_addr".equals(action)) {
            	// Starts the address picker with empty parameters; the chosen location is applied
            	// only when it returns `RESULT_OK`.
            	ViewHelper.openPage(mActivity, GetAddressActivity.class, 0x14,"addrParams", new JSONObject(), new AddressResultHandler(this));
			} else if ("activity_type".equals(action)) {
				// Sends all loaded types plus the current comma-separated selection under "sels",
				// which is null when nothing has been chosen yet.
				JSONObject object = new JSONObject();
                object.put("types", types);
                object.put("sels", model.getString("types"));
                ViewHelper.openPage(this, SelActTypeActivity.class, 0x01,"param", object.toJSONString(), new TypesResultHandler(this));

            }
            else if ("submit".equals(action)) {
                // Checks run in a fixed order: cover, title present, title length, start, end,
                // report deadline, address. The first failure shows one error and stops, so the
                // request is never sent with an unmet check.
                JSONArray fileIds = mUploadPhotoMiddleViewWraper.getFileIds();
                if (fileIds == null || fileIds.isEmpty()) {
                    showError("请设置活动封面。");
                    return handled;
                }
                String editTextStr = getEditTextStr(mTitleEditTextWithDel);
                if (TextUtils.isEmpty(editTextStr)) {
                    showError("请输入活动标题。");
                    return handled;
                }
                // Counts Java chars, so a title of 40 characters passes and one of 41 is rejected.
                if (editTextStr.length() > 40) {
                    showError("活动标题不能超过40个字符");
                    return handled;
                }
                if(Globals.isNull(model.get("startTime"))){
                    showError("请输入活动开始时间。");
                    return handled;
                }
                if(Globals.isNull(model.get("endTime"))){
                    showError("请输入活动结束时间。");
                    return handled;
                }
                if(Globals.isNull(model.get("lastReportTime"))){
                    showError("活动报名时间不能为空");
                    return handled;
                }
                if(Globals.isNull(model.getString("address"))){
                    showError("活动地址不能为空");
                    return handled;
                }
                
                // Only the first uploaded file id becomes "photo"; with the upload limit of one
                // there is no other.
                model.put("photo", fileIds.get(0));
                model.put("title", editTextStr);
                model.put("openFlag", mIsPublicMyToggleButton.isChecked());
                
                // Sends `model` as it stands, including keys added by sub-pages such as "lonlat",
                // "city", "detailContent", "types" and the fields from the number page.
                mRequestTask.invoke("ActivityAction.createActivity", model,
                        new RequestListener() {
                    @Override
                    public void onFailure(String errMsg) {
                        super.onFailure(errMsg);
                    }

                    @Override
                    public void execute(TaskData taskData) {
                    	// The response must carry "id"; "needcheck" true shows a message page
                    	// instead of opening the new activity's detail page.
                    	JSONObject object = (JSONObject) taskData.getData();
                    	if(object.getBooleanValue("needcheck")){
                    		MsgHelper.openMsgPage(mActivity,"创建成功",null,"活动创建成功，需要审核后才能对外发布");
                    	}else{
                    		// 打开活动详情
                    		ActivityService.openDetailPage(mActivity, object.getLong("id"),false);
                    	}
                    	// Both branches end here, returning `RESULT_OK` and the new id to whoever
                    	// opened this form.
                    	ViewHelper.finish(mActivity, RESULT_OK, "id",object.getLong("id"));
                    }
                });
            } else if (action.equals("seltemplate")) {
            	// Opens the circle list in selection mode; its result carries the picked id as a
            	// string extra, converted to `Long` before fetching that template.
            	ViewHelper.openPage(this, MyCircleActivity.class, 0x01, "forselflag", "true", new ActivityResultHandler() {
                    @Override
                    public void execute(Context context, int requestCode, int resultCode, Intent intent) {
                    	if(resultCode == RESULT_OK){
                       	 Long id = Long.valueOf(intent.getStringExtra("id"));
                       	 mRequestTask.invoke("ActivityAction.getTemplateData", id, new RequestListener() {
							@SuppressWarnings("unchecked")
							@Override
							public void execute(TaskData taskData) {
								final JSONObject jsonObject = (JSONObject)taskData.getData();
								if(jsonObject!=null){
									DialogHelper.showTipDialog(mActivity, "是否确定使用模板数据覆盖？", "确定", new DialogOkCallback() {
										
										@Override
										public void execute() {
											// `putAll` overwrites only keys present in the
											// template and keeps the others. `resetModel` then
											// redraws the rows whose keys exist.
											model.putAll(jsonObject);
											resetModel(model);
										}
									});
								}
							}
						});
                       }
                    }
                });
            }
        }

        return super.onAction(action, event);
    }

    @Override
    public Action[] getRightActions() {
        return new Action[]{new Action("seltemplate", "选择模板"), }; 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        buildComponent();
        
        // Intercepts the back event and returns true so it is consumed here. Leaving without input
        // finishes at once; otherwise only the positive button finishes.
        SysEventHelper.setHandler(this, "reback", new SysEventHandler() {
            @Override
            public boolean onMessage(SysEvent event) {
                if (isEdited()) {
                    DialogHelper.showTipDialog(mActivity, "小主，返回将导致你编辑的活动信息全部丢失喔，请三思呐",
                    		"确定", new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            finish();
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //取消
                                            break;
                                    }
                                }
                            });
                } else {
                    finish();
                }
                return true;
            }
        });
        
        // The `Handler` is created on the UI thread in `onCreate`, so the tip dialog is shown on
        // it 1000 ms after the form is built.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {	
				DialogHelper.showActivityTipDialog(mActivity);
			}
		}, 1000);
    }

    /**
     * Rows are added top to bottom in display order. The ids given here are the keys `resetModel`
     * passes to `setLineData`, so renaming one breaks its row update.
     */
    private void buildComponent () {
        mUploadPhotoMiddleViewWraper = new UploadPhotoMiddleViewWraper(this,
                new UploadPictureViewData().setMaxNum(1));
        addLine(new LineViewData().setLabel("活动封面").addMiddle(
                mUploadPhotoMiddleViewWraper.getView()).setAlign(2).setAction(
                "activity_img").setMinHeight(90));

        addLine(new SpaceLineView(mActivity, new SpaceLineViewData().setHeight(6)));

        mIsPublicMyToggleButton = new MyToggleButton(this);
        mTitleEditTextWithDel = new EditTextWithDel(mActivity);
        mTitleEditTextWithDel.setHint("请输入活动标题");
        addLine(new LineView(mActivity, new LineViewData().setLabel("活动标题").setHasSplitLine(
                true).addMiddle(mTitleEditTextWithDel).setAlign(3)));
        addLine(new LineViewData().setId("activity_addr").setLabel("活动地址").setAlign(
        		2).setAction("activity_addr"));
        addLine(new LineViewData().setId("activity_type").setLabel("活动主题").setAlign(
        		2).setAction("activity_type"));
        addLine(new LineViewData().setId("do_activity_detail").setLabel("活动详情").setAction("do_activity_detail"));
        // "last_report_time", "start_time" and "end_time" are the keys `resetModel` uses for these
        // rows; the actions are the `model` keys for the times.
        addLine(new LineViewData("last_report_time").setLabel("截止报名时间").setAction("lastReportTime"));
        addLine(new LineViewData("start_time").setLabel("活动开始时间").setAction("startTime"));
        addLine(new LineViewData("end_time").setLabel("活动结束时间").setAction("endTime"));

        addLine(new SpaceLineView(mActivity, new SpaceLineViewData().setHeight(6)));
        addLine(new LineViewData().setLabel("费用、人数、联系电话").setId("activity_action").setAlign(
                2).setAction("activity_number"));
        addLine(new LineViewData().setId("activity_public").setLabel("是否公开").addMiddle(
                mIsPublicMyToggleButton).setAlign(2));
        // Set unchecked before the listener is attached, so building the form never triggers the
        // credit check.
        mIsPublicMyToggleButton.setChecked(false);
        mIsPublicMyToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on is checked. Any response other than `Boolean.TRUE`, including
                // null, offers the verification page. Any other button, or that page returning
                // without `RESULT_OK`, turns the toggle back off.
                if (isChecked) {
                    //1,判断是否认证过，没有认证过就提示开启认证。 
                    mRequestTask.invoke("IndustryAction.hasCredit", null,
                            new RequestListener() {
                        @Override
                        public void execute(TaskData taskData) {
                            if (!Boolean.TRUE.equals(taskData.getData())) {
                                DialogHelper.showTipDialog(mActivity, "发布公开活动需要实名认证，是否提交认证资料？", "去认证",
                                        new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ViewHelper.openPageInLogin(mActivity,
                                                        UserCreditActivity.class, 0x01, null, null,
                                                        new ActivityResultHandler() {
                                                            @Override
                                                            public void execute(Context context,
                                                                    int requestCode,
                                                                    int resultCode, Intent intent) {
                                                                if (resultCode != RESULT_OK) {
                                                                    mIsPublicMyToggleButton
                                                                            .setChecked(false);
                                                                }
                                                            }
                                                        });
                                                break;
                                            default:
                                                mIsPublicMyToggleButton.setChecked(false);
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });

        addLine( new SpaceLineView(mActivity, new SpaceLineViewData().setTxt(
                "  公开活动需要审核，非公开活动仅好友可见。").setGravity(
                Gravity.CENTER_VERTICAL | Gravity.LEFT).setHeight(45)));

        // The type list is cached per page and shows a progress indicator; `types` is replaced
        // only with non-null data.
        mRequestTask.invoke("ActivityTypeAction.findAllType", null, new RequestListener() {
            @Override
            public void execute(TaskData taskData) {
                if(taskData.getData()!=null){
                	types = (JSONArray)taskData.getData();
                }
            }
        },new InvokeConfig().setPageCacheAble(true).setShowProcessFlag(true));

        MyButton button = new MyButton(this, new CommonButtonData().setAction("submit").setText(
                "发布活动"));

        // -1 and -2 are `MATCH_PARENT` and `WRAP_CONTENT`, so the button spans the width with 10
        // dp converted to pixels on every side.
        LinearLayout.LayoutParams params_button = new LinearLayout.LayoutParams(-1, -2);
        int margin = DensityUtils.dp2px(this, 10);
        params_button.leftMargin = margin;
        params_button.rightMargin = margin;
        params_button.topMargin = margin;
        params_button.bottomMargin = margin;

        LinearLayout layout = new LinearLayout(mActivity);
        layout.addView(button, new LinearLayout.LayoutParams(-1, -2));

        addLine(layout, params_button);
        addLine(new LineViewData().setLabel("").setMinHeight(10));
        
        // Creates the empty `model` and sets the detail and number rows to their "not edited" and
        // "not set" texts.
        resetModel(null);
    }

    final void resetModel(JSONObject dvmodel) {
        // Callers other than the initial call and the template path pass `model` itself, so this
        // assignment usually keeps the same object; null starts a fresh one.
        model = (dvmodel == null) ? new JSONObject() : dvmodel;
        // "photo" is a comma-separated id list. The widget is cleared first so redraws do not add
        // the same picture twice, and empty pieces are skipped, so "a,,b" adds two items.
        if (model.containsKey("photo")) {
        	mUploadPhotoMiddleViewWraper.clearAll();
            String[] split = model.getString("photo").split(",");
            for (String str : split) {
                if(!Globals.isNull(str)){
                    mUploadPhotoMiddleViewWraper.addOneItem(str);
                }
            }
        }
        if (model.containsKey("title")) {
            mTitleEditTextWithDel.setText(model.getString("title"));
        }
        // Each time is stored as epoch milliseconds and shown through `sdf`; rows for absent keys
        // keep their current text.
        if (model.containsKey("lastReportTime")) {
        	setLineData("last_report_time", sdf.format(new Date(model.getLongValue("lastReportTime"))));
        }
        if (model.containsKey("startTime")) {
        	setLineData("start_time", sdf.format(new Date(model.getLongValue("startTime"))));
        }
        if (model.containsKey("endTime")) {
        	setLineData("end_time", sdf.format(new Date(model.getLongValue("endTime"))));
        }
        if (model.containsKey("address")) {
        	setLineData("activity_addr", model.getString("address"));
        }
        // Ids are joined into names through `findTypeName`. For "3,,7" with both ids known, the
        // empty piece is skipped and the row shows the two names joined by a comma. Unknown ids
        // add nothing, and if none match, null is passed.
        if (model.containsKey("types")) {
            String[] ids = model.getString("types").split(",");
            String str = null;
            for (String id : ids) {
                if(!Globals.isNull(id)){
                	str = findTypeName(str, id);
                }
            }
            setLineData("activity_type", str);
        }
        if (model.containsKey("openFlag")) {
            mIsPublicMyToggleButton.setChecked(model.getBooleanValue("openFlag"));
        }
        // These two rows only report state: the presence of "detailContent" or "maxNum" alone
        // decides the text, not their values.
        if (model.containsKey("detailContent")) {
        	setLineData("do_activity_detail", "已编辑");
        }else{
        	setLineData("do_activity_detail", "未编辑");
        }
        if (model.containsKey("maxNum")) {
        	setLineData("activity_action", "已设置");
        }else{
        	setLineData("activity_action", "未设置");
        }
        
    }

    /**
     * Appends the name of the type with the given id to the comma separated names;
     * returns the names unchanged when no such type with a name exists.
     */
    private String findTypeName(String names, String id) {
        // Linear scan in list order; the first element whose id matches is used.
        for (int i = 0; i < types.size(); i++) {
            JSONObject jsonObject = types.getJSONObject(i);
            // Ids are compared as `Long` values, so the string "07" matches a type whose id is 7.
            if (jsonObject.getLong("id").equals(Long.valueOf(id))) {
                String name = jsonObject.getString("name");
                if (name == null) {
                    return names;
                }
                return names == null ? name : names + "," + name;
            }
        }
        return names;
    }

	  private void setActivityTime(final String action) {
		// The action string is handed on as the `model` key the picked time will be stored under.
		ViewHelper.selectDate(this, null, 0x01, new DateSelectedCallback(this, action));
	 }
	  
	 /**
	  * Returns false only when there is no cover, the title is blank, all three times are unset
	  * and there is no address. Any one of these counts as edited; types, details, the number page
	  * and the public flag are not considered.
	  */
	 final boolean isEdited(){
		 JSONArray fileIds = mUploadPhotoMiddleViewWraper.getFileIds();
	     if (fileIds == null || fileIds.isEmpty()) {
	         String str = getEditTextStr(mTitleEditTextWithDel);
	         // The `trim` check makes a title of only spaces count as not edited.
	         if((TextUtils.isEmpty(str) ||"".equals(str.trim())) && Globals.isNull(model.get("startTime")) && Globals.isNull(model.get("endTime")) 
	        		 && Globals.isNull(model.get("lastReportTime"))&& Globals.isNull(model.getString("address"))){
	       	  return false;
	         }
	     } 
	     return true;
	 }

    /**
     * Static class that holds its form through an explicit field rather than an implicit outer
     * reference; `key` is the `model` key the result goes to.
     */
    static class DateSelectedCallback
        implements AfterSelectDate
    {
        final CreateAActivity activity;
        private final String key;

        DateSelectedCallback(CreateAActivity activity, String key)
        {
            this.activity = activity;
            this.key = key;
        }

        public void callback(final String date)
        {
            // the date is picked first, the time of day is asked for next
            if (!TextUtils.isEmpty(date))
                ViewHelper.selectDate(this.activity.mActivity, null, 3, new AfterSelectDate()
                {
                    public void callback(String time)
                    {
                        if (!TextUtils.isEmpty(time))
                        {
                            // The joined text must match "yyyy-MM-dd HH:mm:ss", so the two picker
                            // results have to be a date in that form and a time with seconds. A
                            // parse failure is logged and leaves `model` unchanged.
                            String dateTime = date + " " + time;
                            Globals.log("dtime:" + dateTime + ":" + key);
                            try
                            {
                                long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime();
                                // Stored as a `Long` of epoch milliseconds, which `resetModel`
                                // reads back with `getLongValue`.
                                activity.model.put(key, Long.valueOf(millis));
                                // the start time follows right after the last report time
                                if (key.equals("lastReportTime"))
                                    activity.model.put("startTime", Long.valueOf(millis + 1L));
                                // Redraws all rows so the new time, and the adjusted start time,
                                // appear at once. For a deadline of 1000 ms the start becomes 1001
                                // ms, replacing any earlier start value.
                                activity.resetModel(activity.model);
                            }
                            catch (Exception e)
                            {
                                Globals.log(e);
                            }
                        }
                    }
                });
        }
    }

    /**
     * Ignores `resultCode` and acts whenever an `Intent` comes back, merging the returned "data"
     * JSON object key by key into `model`.
     */
    static class NumberPhoneResultHandler
        implements ActivityResultHandler
    {
        final CreateAActivity activity;

        NumberPhoneResultHandler(CreateAActivity activity)
        {
            this.activity = activity;
        }

        public void execute(Context context, int requestCode, int resultCode, Intent intent)
        {
            if (intent != null)
            {
                String data = intent.getStringExtra("data");
                // Returned keys overwrite the same keys in `model`; a returned "maxNum" is what
                // switches that row to "set".
                this.activity.model.putAll(JSONObject.parseObject(data));
                this.activity.resetModel(this.activity.model);
            }
        }
    }

    /**
     * Acts whenever an `Intent` comes back, storing the "data" extra as "detailContent"; the key's
     * presence alone marks the detail row as edited.
     */
    static class DetailContentResultHandler
        implements ActivityResultHandler
    {
        final CreateAActivity activity;

        DetailContentResultHandler(CreateAActivity activity)
        {
            this.activity = activity;
        }

        public void execute(Context context, int requestCode, int resultCode, Intent intent)
        {
            if (intent != null)
            {
                String content = intent.getStringExtra("data");
                this.activity.model.put("detailContent", content);
                this.activity.resetModel(this.activity.model);
            }
        }
    }

    static class AddressResultHandler
        implements ActivityResultHandler
    {
        final CreateAActivity activity;

        AddressResultHandler(CreateAActivity activity)
        {
            this.activity = activity;
        }

        public void execute(Context context, int requestCode, int resultCode, Intent intent)
        {
            // -1 is `Activity.RESULT_OK`, so cancelling the picker leaves the address untouched.
            if (resultCode == -1)
            {
                Map location = (Map)intent.getSerializableExtra("data");
                // Only "address" is shown on the form. "lonlat" is built as longitude, a comma,
                // then latitude, and is stored with "city" only for the submit request.
                this.activity.model.put("address", location.get("addr"));
                this.activity.model.put("lonlat", location.get("lon") + "," + location.get("lat"));
                this.activity.model.put("city", location.get("city"));
                this.activity.resetModel(this.activity.model);
            }
        }
    }

    static class TypesResultHandler
        implements ActivityResultHandler
    {
        final CreateAActivity activity;

        TypesResultHandler(CreateAActivity activity)
        {
            this.activity = activity;
        }

        public void execute(Context context, int requestCode, int resultCode, Intent intent)
        {
            // On `RESULT_OK`, a null or empty selection removes "types" from `model`; otherwise
            // the comma-separated id string replaces it before the redraw.
            if (resultCode == -1)
            {
                String types = intent.getStringExtra("types");
                if (Globals.isNull(types))
                    this.activity.model.remove("types");
                else
                    this.activity.model.put("types", types);
                this.activity.resetModel(this.activity.model);
            }
        }
    }
}
