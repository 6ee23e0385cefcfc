/*
 * System settings screen. On setup it sets the title, hides the exit button for user id 0, and
 * shows the version name and the current cache size. One click handler sends each row to its
 * action. Cache clearing asks for confirmation first and then runs on an AsyncTask. Logout asks in
 * a dialog and, after the server's logout callback, clears local user data and closes.
 */
package com.evvenor.app.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.OnDialogListener;
import com.evvenor.app.ui.PreviewActivity;
import com.evvenor.app.utils.AppUtils;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.helper.CacheHelper;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.helper.UpdateHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 设置
 * 包括清除缓存
 */
@EActivity(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {

	@ViewById(R.id.common_tv)
	TextView mTitleTexView;
	@ViewById(R.id.versionname)
	TextView mVersionNameTextView;
	@ViewById(R.id.cache_tv)
	TextView mCacheSizeTextView; //缓存大小
	@ViewById(R.id.exit_btn)
	Button mExitButton; // 退出

	@AfterViews
	void buildComponent() {
		mTitleTexView.setText("系统设置");
		// A user id of 0 hides the exit button, so logout cannot be started.
		if (Globals.getUserId(mActivity) == 0) {
			mExitButton.setVisibility(View.GONE);
		}
		mVersionNameTextView.setText("V" + AppUtils.getVersionName(mActivity));
		mCacheSizeTextView.setText(CacheHelper.getTotalCacheSize(mActivity));
	}

	@Click({R.id.check_updata_rl, R.id.cache_rl, R.id.feedback_rl, R.id.privacy_rl, R.id.about_rl, R.id.exit_btn, R.id.want_phone_btn})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.privacy_rl: //隐私
				Intent intent = new Intent(mActivity, PreviewActivity.class);
				// Passes a "finish" extra to PreviewActivity; how it is used is decided there.
				intent.putExtra("finish", "finish");
				startActivity(intent);
				break;
			case R.id.cache_rl: //点击清除缓存
				// The cache is deleted only after the user confirms in the tip dialog.
				DialogHelper.showTipDialog(mActivity, "是否确认删除？", "删除", new OnDialogListener() {
					@Override
					public void execute() {
						clearCache();
					}
				});
				break;
			case R.id.check_updata_rl:
				UpdateHelper.checkRegrade(mActivity, true);
				break;
			case R.id.feedback_rl: // 反馈
				FeedBackActivity_.intent(mActivity).start();
				break;
			case R.id.about_rl: //关于
				AboutActivity_.intent(mActivity).start();
				break;
			case R.id.exit_btn:
				exitClick();
				break;
			case R.id.want_phone_btn:
				// ACTION_CALL places the call directly instead of opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				startActivity(intent2);
				break;
		}

	}

	/**
	 * 删除缓存
	 */
	void clearCache() {
		// doInBackground deletes the files on a worker thread, while onPreExecute and
		// onPostExecute run on the UI thread and can touch the progress dialog and views.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				CacheHelper.clearAllCache(mActivity);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				dismissProgressDialog();
				showToast("删除成功");
				// The size label is hidden rather than recomputed after deletion.
				mCacheSizeTextView.setVisibility(View.GONE);
			}
		}.execute();
	}

	private void exitClick() {
		DialogHelper.showTipDialog(mActivity, "这就走啦？再陪小美玩会呗", "再待会", "走了，下次再来", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed for any button; only BUTTON_POSITIVE goes on to log out.
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Sends no parameters. Local user data is cleared and the screen closed only
					// once the request's callback runs.
					mActivity.mRequestTask.invoke("LoginAction.loginOut", null, new RequestListener() {
						@Override

						public void execute(TaskData taskData) {
							showToast("退出成功。");
							Globals.clearUserCache(mActivity);
							finish();
						}
					});
				}
			}
		});
	}

}
