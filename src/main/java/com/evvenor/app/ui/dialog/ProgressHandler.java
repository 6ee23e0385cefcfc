/*
 * Applies download events from UpgradeDialog's DownloadThread to the dialog's views. The handler
 * is created inside the dialog with the default Handler constructor, so these view updates run on
 * the looper of the thread that built the dialog, not on the download thread.
 */
package com.evvenor.app.ui.dialog;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.evvenor.app.R;

class ProgressHandler extends Handler {
	final UpgradeDialog upgradeDialog;

	ProgressHandler(UpgradeDialog upgradeDialog) {
		this.upgradeDialog = upgradeDialog;
	}

	@Override
	public void handleMessage(final Message msg) {

		switch (msg.what) {
			case UpgradeDialog.DownloadThread.BEGIN_DOWNLOAD:
                // arg1 carries the response's content length, cast to int, which becomes the bar's
                // maximum.
                upgradeDialog.mDownloadProgressBar.setMax(msg.arg1);
				break;

			case UpgradeDialog.DownloadThread.UPDATE_PROGRESS:
                upgradeDialog.mDownloadProgressBar.setProgress(msg.arg1);
				break;

			case UpgradeDialog.DownloadThread.FINISH_DOWNLOAD:
                upgradeDialog.mDownloadProgressBar.setProgress(msg.arg1);
				Resources res = upgradeDialog.mContext.getResources();
				upgradeDialog.mCancelButton.setBackgroundColor(res.getColor(R.color.button_loginout));
                upgradeDialog.mCancelButton.setTextColor(res.getColor(android.R.color.white));
                upgradeDialog.mCancelButton.setText("立即安装");
				// Restyling the cancel button as an install button and setting isFinish changes
				// UpgradeDialog.onClick: it will now launch the installer instead of stopping the
				// download.
				upgradeDialog.isFinish = true;
				break;
		}
	}
}
