/*
 * Builds a demo screen under the shared head bar. The screen has a fixed title, one right-hand
 * action with id "save", and a list whose rows come from a LayoutAdapter filled with two field
 * specs.
 */
package com.evvenor.app.ui.demo;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.app.vo.Action;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.utils.Globals;

/**
 * Demo screen showing a form built from a LayoutAdapter.
 */
public class DemoActivity extends BaseHeadActivity {
	private LayoutAdapter adapter;

	@Override
	public Object getTitleBar() {
		return "测试标题";
	}

	@Override
	public Action[] getRightActions() {
		return new Action[] { new Action("save", "保存") };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Each add call takes a type key and a spec parsed from a JSON string with fastjson.
			// The chain's result is stored as the adapter.
			adapter = new LayoutAdapter(this).add("edittext", JSONObject.parseObject("{label:'呢称',nullable:false}"))
					.add("datefield", JSONObject.parseObject("{label:'出生日期',val:'1980-01-01'}"));

			ListView listView = (ListView) this.getLayoutInflater().inflate(
					R.layout.layout_list, null);
			listView.setAdapter(adapter);
			// The inflated list is added to the content view supplied by the base class. Any
			// failure while building is only logged, and then no list is added.
			getContentView().addView(listView);
		} catch (Exception e) {
			Globals.log(e);
		}
	}

}
