/*
 * Builds a question form from a JSON array of rows, each holding a type, label and val, plus
 * optional options, action and nullable, and shows it as lines in a ShowGridView backed by a
 * LayoutAdapter. Passing data to the constructor or to setData runs reset. In read-only mode reset
 * adds plain text lines. In edit mode it adds input widgets or tappable picker lines and records
 * each row's editor or current value in valMap under its label. Action names reach onAction, whose
 * pickers write the chosen value into both the adapter and valMap, and getFormVal copies those
 * values back into the rows and returns them.
 */
package com.evvenor.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.city.CityActivity2;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.ToastHelper;
import com.evvenor.app.utils.event.ActivityResultHandler;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.map.GetAddressActivity;
import com.evvenor.app.utils.view.AfterSelectDate;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.MyToggleButton;
import com.evvenor.app.utils.view.OptionItemClickCallback;
import com.evvenor.app.utils.view.ViewHelper;

import java.util.HashMap;
import java.util.Map;

public class QuestionPanel extends LinearLayout {

	/**
	 * Only the four-argument constructor sets this. The other constructors leave data null and
	 * skip reset, so getView returns null until setData is called.
	 */
	private boolean edit = false;

	private JSONArray data;

	private ShowGridView view;

	public QuestionPanel(Context context) {
		super(context);
	}

	public QuestionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuestionPanel(Context context, JSONArray data, boolean edit) {

		super(context);

		this.data = data;

		this.edit = edit;

		reset();
	}

	/**
	 * Lazily built and shared by all instances. Each value equals its key, so a non-null lookup
	 * just means the type is supported.
	 */
	private static Map<String, String> map = null;

	/**
	 * Keyed by label. It holds a String for picker rows, an EditTextWithDel for txt and int rows,
	 * and a MyToggleButton for bool rows. When labels repeat, only the last row's entry is kept.
	 */
	Map<String, Object> valMap = null;

	public static final String TYPE_TXT = "txt";

	public static final String TYPE_INT = "int";

	public static final String TYPE_DATE = "date";

	public static final String TYPE_TIME = "time";

	public static final String TYPE_BOOL = "bool";

	public static final String TYPE_CITY = "city";

	public static final String TYPE_ADDR = "addr";

	public static final String TYPE_LIsT = "list";

	public static final String JSON_KEY_TYPE = "type";

	public static final String JSON_KEY_LABEL = "label";

	public static final String JSON_KEY_VAL = "val";

	public static final String JSON_KEY_NOTES = "notes";

	public static final String JSON_KEY_NULLABLE = "nullable";

	public static final String JSON_KEY_OPTION = "options";

	// field types that the panel can display
	private static Map<String, String> getMap() {
		if (map == null) {
			map = new HashMap<>();
			map.put(TYPE_DATE, TYPE_DATE);
			map.put(TYPE_TIME, TYPE_TIME);
			map.put(TYPE_BOOL, TYPE_BOOL);
			map.put(TYPE_TXT, TYPE_TXT);
			map.put(TYPE_INT, TYPE_INT);
			map.put(TYPE_CITY, TYPE_CITY);
			map.put(TYPE_ADDR, TYPE_ADDR);
			map.put(TYPE_LIsT, TYPE_LIsT);
		}
		return map;
	}

	/**
	 * The edit mode set by the constructor stays as it was. A new grid view is created, so callers
	 * must fetch getView again.
	 */
	public void setData(JSONArray data) {

		this.data = data;

		reset();
	}

	LayoutAdapter mAdapter;

	private void reset() {

		// A fresh grid, adapter and valMap on every call mean earlier lines are discarded rather
		// than appended to.
		view = new ShowGridView(getContext());

		view.setBackgroundResource(2131099653);

		mAdapter = new LayoutAdapter(getContext());

		view.setAdapter(mAdapter);

		valMap = new HashMap<>();

		if (data != null) {

			// Read-only rows never touch valMap, so it stays empty and getFormVal leaves each
			// row's val as it was.
			if (!edit) {

				for (int i = 0; i < data.size(); i++) {

					JSONObject row = (JSONObject) data.get(i);

					this.addStringLine(row);
				}

				return;

			} else {

				for (int i = 0; i < data.size(); i++) {

					JSONObject row = (JSONObject) data.get(i);

					String type = row.getString(JSON_KEY_TYPE);

					// A row with a missing or unknown type gets no line and no valMap entry, and
					// getFormVal skips it the same way.
					if (getMap().get(type) == null) {
						continue;
					}

					String label = row.getString(JSON_KEY_LABEL);

					// The label is also the constructor argument. The pickers key valMap by
					// line.getId() while getFormVal reads it by label, so the two must match for a
					// picked value to be returned.
					LineViewData line = new LineViewData(label).setLabel(label).setHaspadding(false)
							.setAlign(2).setHasSplitLine(true);

					if (TYPE_ADDR.equals(type)) {
						// A row may name its own action, but onAction only reacts to the five
						// default names.
						line.setAction(row.getString("action") == null ? "selectAddr" : row.getString("action"));
						String val = row.getString(JSON_KEY_VAL);
						if (val != null && !"".equals(val)) {
							line.addMiddle(val);
						}
						// The value is stored even when it is null or empty, so getFormVal writes
						// it back unchanged unless a picker replaces it.
						valMap.put(label, val);
					} else if (TYPE_CITY.equals(type)) {
						// City rows ignore any action given in the row.
						line.setAction("selectCity");
						String val = row.getString(JSON_KEY_VAL);
						if (val != null && !"".equals(val)) {
							line.addMiddle(val);
						}
						valMap.put(label, val);
					} else if (TYPE_DATE.equals(type)) {
						line.setAction(row.getString("action") == null ? "selectdate" : row.getString("action"));
						String val = row.getString(JSON_KEY_VAL);
						if (val != null && !"".equals(val)) {
							line.addMiddle(val);
						}
						valMap.put(label, val);
					} else if (TYPE_TIME.equals(type)) {
						line.setAction(row.getString("action") == null ? "selectTime" : row.getString("action"));
						String val = row.getString(JSON_KEY_VAL);
						if (val != null && !"".equals(val)) {
							line.addMiddle(val);
						}
						valMap.put(label, val);
					} else if (TYPE_BOOL.equals(type)) {
						MyToggleButton btn = new MyToggleButton(getContext());
						btn.setText("");
						btn.setTextOff("");
						btn.setTextOn("");
						// getBooleanValue yields false when val is missing, so the toggle then
						// starts off.
						btn.setChecked(row.getBooleanValue(JSON_KEY_VAL));
						line.addMiddle(btn);
						valMap.put(label, btn);
					} else if (TYPE_TXT.equals(type)) {
						EditTextWithDel edit = new EditTextWithDel(getContext());
						String val = row.getString(JSON_KEY_VAL);
						if (val != null && !"".equals(val)) {
							edit.setText(val);
						}
						// Align 3 replaces the align 2 set above, for editor lines only.
						line.addMiddle(edit).setAlign(3);
						valMap.put(label, edit);
					} else if (TYPE_INT.equals(type)) {
						EditTextWithDel edit = new EditTextWithDel(getContext());
						String val = row.getString(JSON_KEY_VAL);
						if (val != null && !"".equals(val)) {
							edit.setText(val);
						}
						// Same as txt, but the editor is switched to numeric input.
						edit.setInputTypeForNum();
						line.addMiddle(edit).setAlign(3);
						valMap.put(label, edit);
					} else if (TYPE_LIsT.equals(type)) {

						line.setAction(row.getString("action") == null ? "selectOpt" : row.getString("action"));

						JSONArray options = row.getJSONArray(JSON_KEY_OPTION);

						// The options travel with the line so actionSelectOpt can read them back
						// from the event's line.
						line.setData(options);
						String val = row.getString(JSON_KEY_VAL);
						if (val != null && !"".equals(val)) {
							line.addMiddle(val);
						}
						valMap.put(label, val);
					}

					mAdapter.add(line);

					Globals.log("表单信息|" + row.toString());
				}
			}

		}

	}

	public View getView() {
		return view;
	}

	/**
	 * Read-only lines use align 1 and a minimum height of 27. A bool row shows one of two fixed
	 * characters, for example 是 when val is true, while other types show val only when it is
	 * non-empty.
	 */
	private void addStringLine(JSONObject row) {
		String type = row.getString(JSON_KEY_TYPE);
		if (getMap().get(type) == null) {
			return;
		}
		LineViewData line = new LineViewData(row.getString(JSON_KEY_LABEL)).setLabel(row.getString(JSON_KEY_LABEL))
				.setAlign(1).setMinHeight(27);
		if (TYPE_BOOL.equals(row.getString(JSON_KEY_TYPE))) {
			if (row.getBooleanValue(JSON_KEY_VAL)) {
				line.addMiddle("是");
			} else {
				line.addMiddle("否");
			}
		} else {
			String val = row.getString(JSON_KEY_VAL);
			if (val != null && !"".equals(val)) {
				line.addMiddle(val);
			}
		}

		mAdapter.add(line);
	}

	/**
	 * Rows of data are updated in place, so the returned array holds the same objects. For
	 * example, an int row labelled Age whose editor holds 30 gets val "30".
	 */
	public JSONArray getFormVal() {

		JSONArray ret = new JSONArray();

		for (int i = 0; i < data.size(); i++) {

			JSONObject row = data.getJSONObject(i);

			if (map.get(row.getString(JSON_KEY_TYPE)) == null) {
				continue;
			} else {
				Object obj = valMap.get(row.getString(JSON_KEY_LABEL));

				if (obj instanceof String) {
					// A pick result that is neither a String nor a known widget, such as a
					// non-String option, leaves val unchanged.
					row.put(JSON_KEY_VAL, obj);
				} else if (obj instanceof EditTextWithDel) {
					row.put(JSON_KEY_VAL, ((EditTextWithDel) obj).getText().toString());
				} else if (obj instanceof MyToggleButton) {
					row.put(JSON_KEY_VAL, ((MyToggleButton) obj).isChecked());
				}

				// When nullable is true, a null or blank value shows the label followed by a
				// cannot-be-empty message and returns null. Rows checked before this one keep
				// their updated values. A bool value reads back as "true" or "false", so it never
				// fails here.
				if (row.getBooleanValue(JSON_KEY_NULLABLE)) {
					if (row.getString(JSON_KEY_VAL) == null || "".equals(row.getString(JSON_KEY_VAL).trim())) {
						ToastHelper.showToast(getContext(), row.getString(JSON_KEY_LABEL) + "不能为空");
						return null;
					}
				}

				ret.add(row);
			}

		}

		return ret;

	}

	/**
	 * An unrecognised action is ignored.
	 */
	public void onAction(String action, SysEvent event) {
		if ("selectCity".equals(action)) {
			actionSelectCity(event);
		} else if ("selectAddr".equals(action)) {
			actionSelectAddr(event);
		} else if ("selectdate".equals(action)) {
			actionSelectDate(event);
		} else if ("selectTime".equals(action)) {
			actionSelectTime(event);
		} else if ("selectOpt".equals(action)) {
			actionSelectOpt(event);
		}
	}

	private void actionSelectCity(final SysEvent event) {
		// On RESULT_OK the "selpath" extra becomes the line's text and value, and it is also
		// remembered as the city for the address picker.
		ViewHelper.openPage(getContext(), CityActivity2.class, 1, null, null, new ActivityResultHandler() {
			@Override
			public void execute(Context context, int requestCode, int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					LineViewData line = (LineViewData) event.getData();
					String city = data.getStringExtra("selpath");
					mAdapter.setLineData(line.getId(), city);
					mCityName = city;
					valMap.put(line.getId(), city);
				}
			}
		});
	}

	/**
	 * Last city picked in this panel. It stays null until one is chosen, and is passed as the
	 * "city" parameter to the address page.
	 */
	String mCityName;

	private void actionSelectAddr(final SysEvent event) {
		JSONObject params = new JSONObject();
		params.put("city", mCityName);
		ViewHelper.openPage(getContext(), GetAddressActivity.class, 1, "addrParams", params,
				new ActivityResultHandler() {
					@Override
					public void execute(Context context, int requestCode, int resultCode, Intent data) {
						if (resultCode == Activity.RESULT_OK) {
							Bundle bl = (Bundle) data.getExtras();
							// The result carries a map under "data", and only its "addr" entry is
							// shown and stored.
							Map<String, Object> addr = (Map<String, Object>) bl.get("data");
							LineViewData line = (LineViewData) event.getData();
							mAdapter.setLineData(line.getId(), addr.get("addr").toString());
							valMap.put(line.getId(), addr.get("addr").toString());
						}
					}
				});
	}

	private void actionSelectDate(final SysEvent event) {
		ViewHelper.selectDate(getContext(), null, 1, new AfterSelectDate() {
			@Override
			public void callback(String value) {
				LineViewData line = (LineViewData) event.getData();
				mAdapter.setLineData(line.getId(), value);
				valMap.put(line.getId(), value);
			}
		});
	}

	private void actionSelectTime(final SysEvent event) {
		// Same picker as the date action, but with mode 3 instead of 1.
		ViewHelper.selectDate(getContext(), null, 3, new AfterSelectDate() {
			@Override
			public void callback(String value) {
				LineViewData line = (LineViewData) event.getData();
				mAdapter.setLineData(line.getId(), value);
				valMap.put(line.getId(), value);
			}
		});
	}

	private void actionSelectOpt(final SysEvent event) {
		final LineViewData line = (LineViewData) event.getData();
		JSONArray options = (JSONArray) line.getData();
		// The context must be a BaseActivity, or this cast throws ClassCastException. The chosen
		// option object is stored in valMap as it is.
		ViewHelper.popMenu((BaseActivity) getContext(), options.toArray(), new OptionItemClickCallback() {
			public void execute(Context context, Object data) {
				JSONObject obj = new JSONObject();
				mAdapter.setLineData(line.getId(), data);
				valMap.put(line.getId(), data);
			}
		});
	}

}
