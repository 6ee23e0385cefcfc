/*
 * A date form field built on BaseFormFieldAdapter. Its middle view is a TextView holding the
 * value. Tapping the field opens a date picker, and the chosen date is written back to both that
 * text and the field's ViewData, then posted as an event. The text is stored as a date string, and
 * the picker parses it again when it reopens.
 */
package com.evvenor.app.ui.view.list.viewtype;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

import java.sql.Date;
import java.util.Calendar;

/**
 * 日期选择控件
 * <code>
 *  	"val":"", //输入值
 *  	"action":"", //选中后发送的命令
 * </code>
 */
public class DateFieldAdapter extends BaseFormFieldAdapter {

	/**
	 * The tag under which the picker dialog is registered with the fragment manager.
	 */
	public static final String DATEPICKER_TAG = "datepicker";
	public static final String TIMEPICKER_TAG = "timepicker";
	
	@Override
	public View getView(Object data, int position, View convertView, ViewGroup pparent,
			Context context, final LayoutAdapter parentAdapter) {
		JSONObject tmpData;
		if(data == null){
			tmpData = new JSONObject();
		}else{
			tmpData = (JSONObject)data;
		}
		// A record without action gets "selectdate" filled in before the base class builds the
		// view.
		if(!tmpData.containsKey("action")){
			tmpData.put("action", "selectdate");
		}
		return super.getView(data, position, convertView, pparent, context, parentAdapter);
	}

	@Override
	public View createMiddleView(JSONObject jo, int position, View convertView, ViewGroup parent,	Context context, final LayoutAdapter parentAdapter, View rootView) {
		TextView tv = new TextView(context);
		tv.setText(jo.containsKey("val") ? jo.getString("val") : "");		
		tv.setTextAppearance(context, R.style.TextViewStyleNormal);
		return tv;
	}
	
	@Override
	public boolean onClick(final JSONObject comp, int position, View convertView, ViewGroup parent, final Context context, LayoutAdapter parentAdapter, final View rootView) {
		// rootView's tag must be a ViewData whose inner view is the TextView made by
		// createMiddleView.
		final TextView innerView = (TextView) ((ViewData)rootView.getTag()).getInnerView();
		Calendar cal= Calendar.getInstance(); //取当前日期
		long nts = System.currentTimeMillis();
		// Empty text opens the picker on today. Otherwise Date.valueOf parses the text, and it
		// throws IllegalArgumentException if the text is not in yyyy-[m]m-[d]d form.
		if(!TextUtils.isEmpty(innerView.getText())){
			nts = Date.valueOf(""+innerView.getText()).getTime();
		}
		cal.setTimeInMillis(nts);
		int year = cal.get(Calendar.YEAR); //获取年月日
		int month= cal.get(Calendar.MONTH); //获取到的月份是从0开始计数
		int day = cal.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePickerDialog dialog, int year,
								  int month, int day) {
				// The picker's month is zero-based, so 1 is added; toString then pads month and
				// day to two digits, so the stored value is always yyyy-mm-dd.
				Date dt = Date.valueOf(year+"-"+(month+1)+"-"+day);
				
				innerView.setText(dt.toString());
				((ViewData)rootView.getTag()).setValue(""+innerView.getText()); //加入值
				SysEventHelper.post(context, comp.getString("action"), new SysEvent(dt.toString()));
			}
			}, year, month, day);
		dpd.setVibrate(true);
		dpd.setYearRange(1940, 2028);
		// context must be a FragmentActivity; otherwise this cast fails.
		dpd.show(((FragmentActivity)context).getSupportFragmentManager(), DATEPICKER_TAG);
		return true;
	}
	
}
