/*
 * Builds an about screen as a list of tappable rows plus two footer texts pinned to the bottom,
 * and routes row taps back through onAction. Each row is created with a key and an action code
 * that are the same string. That lets onAction match the tap, and lets setLineData later rewrite
 * the row's middle text, as the cache row does after clearing. The version name read from the
 * package manager appears in both the header view and the update row.
 */
package com.evvenor.app.ui.sys;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.utils.helper.UpdateHelper;
import com.evvenor.app.utils.command.ActionHelper;
import com.evvenor.app.utils.dialog.DialogHelper;
import com.evvenor.app.utils.dialog.DialogOkCallback;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.helper.CacheHelper;
import com.evvenor.app.utils.page.BaseFormActivity2;
import com.evvenor.app.utils.view.LineViewData;
import com.evvenor.app.utils.view.ViewHelper;

public class AboutActivity extends BaseFormActivity2 {
	@Override
	protected void onCreate(Bundle bundle) {
		// The base form activity has to be set up first, because initComponent adds rows to it and
		// reads its content view's parent.
		super.onCreate(bundle);
		initComponent();
	}
	
	private void initComponent() {
		View titleView = LayoutInflater.from(this).inflate(R.layout.aboutview,null);
		TextView textView = (TextView) titleView.findViewById(R.id.Ext01);
		// If the version name cannot be read, getVersionName returns an empty string, so this
		// shows only the version label.
		textView.setText(this.getString(R.string.miDetail_version)+this.getVersionName() );
		addLine(new LineViewData().addMiddle(titleView).setAlign(3)
				.setHaspadding(false).setMinHeight(150));
		addLine(new LineViewData("funDesc").setLabel("欢迎页")
				.setAction("funDesc"));
		addLine(new LineViewData("checkVersion").setLabel("检查新版本")
				.setAction("checkVersion").addMiddle("V" + this.getVersionName()));
		addLine(new LineViewData("feedback").setLabel("建议与反馈")
				.setAction("feedback"));
		// The size is read once here and is refreshed only by the clear-cache confirmation in
		// onAction.
		String cache = CacheHelper.getTotalCacheSize(AboutActivity.this);
		addLine(new LineViewData("clearCache").setLabel("清除缓存")
				.setAction("clearCache").addMiddle(cache));
		addLine(new LineViewData("servicePhone").setLabel("客服电话")
				.addMiddle("400-000-0000").setAction("servicePhone"));
		TextView tv01 = new TextView(this);
		tv01.setText("使用条款和隐私政策");
		tv01.setGravity(Gravity.CENTER_HORIZONTAL);
		tv01.setTextColor(getResources().getColor(R.color.content_blue));
		tv01.setTextSize(14);
		tv01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				JSONObject obj = new JSONObject();
				obj.put("title", "使用条款和隐私政策");
				obj.put("url", "http://app.sample.example/wx/agreement.html");
				ActionHelper.processAction(mActivity, "_open_url", obj);
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = dp2px(80);
		// The footers are added to the content view's parent so they are positioned against that
		// container's bottom edge rather than added as form rows. The parent must be a
		// RelativeLayout or this cast throws ClassCastException.
		RelativeLayout relativeLayout = (RelativeLayout) getContentView()
				.getParent();
		relativeLayout.addView(tv01, params);
		
		TextView tv02 = new TextView(this);
		tv02.setText("Copyright © 示例工作室\n All Rights Reserved");
		tv02.setGravity(Gravity.CENTER_HORIZONTAL);
		tv02.setTextColor(getResources().getColor(R.color.gray2));
		tv02.setTextSize(12);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params1.bottomMargin = dp2px(40);
		relativeLayout.addView(tv02, params1);
	}

	private String getVersionName() {
		String version = null;
		// Any lookup failure is swallowed and, like a null versionName, ends as an empty string.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
		}
		return version == null ? "" : version;
	}

	@Override
	public Object getTitleBar() {
		return "关于美聚";
	}

	@Override
	public boolean onAction(String actionCode, SysEvent e) {
		// The checks are independent ifs, and each code matches at most one branch. The event is
		// always passed on to the base class afterwards.
		if ("checkVersion".equals(actionCode)){
			checkRegrade();
		}
		if ("feedback".equals(actionCode)) {
			ViewHelper.openPage(this, UserFeedbackActivity.class);
		}
		
		if ("clearCache".equals(actionCode)) {
			DialogHelper.showTipDialog(this, "您是否确定要删除缓存？ ", "确定", new DialogOkCallback() {
				@Override
				public void execute() {
					CacheHelper.clearAllCache(AboutActivity.this);
					String cache = CacheHelper.getTotalCacheSize(AboutActivity.this);
					setLineData("clearCache", cache);
				}
			});
		}
		
		if("funDesc".equals(actionCode)){
			ViewHelper.openPage(this,GuideActivity.class);
		}
		
		if ("servicePhone".equals(actionCode)) {
			ViewHelper.phone(mActivity, "4000000000");
		}
		return super.onAction(actionCode, e);
	}

	private void checkRegrade(){
		UpdateHelper.checkRegrade(this, true);
	}
}
