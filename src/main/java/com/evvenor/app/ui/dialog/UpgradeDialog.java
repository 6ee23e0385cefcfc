/*
 * Offers to download an update package from a URL and then open it in the system installer. OK
 * hides that button, shows the progress bar and starts a DownloadThread. The thread streams the
 * HTTP body to external storage under the last URL segment and posts begin, progress and finish
 * messages to a ProgressHandler, which updates the bar. Dialog and thread share the isRunning and
 * isFinish flags. Cancel before the download finishes clears isRunning, so the copy loop stops;
 * cancel after it finishes launches the installer on the saved file.
 */
package com.evvenor.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.Globals;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Dialog offering an app update: downloads the package to external storage
 * and, once finished, lets the user install it.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {
	/**
	 * Minimum gap in milliseconds between progress messages, so the handler is not sent one for
	 * every 8 KB chunk.
	 */
	private static final long UPDATE_INTERVAL = 2000L;
	private static final int BUFFER_SIZE = 8192;

	private Button mDownloadButton;
	private TextView mMsgTextView;
	private DownloadThread mDownloadThread;
	Context mContext;
	ProgressBar mDownloadProgressBar;
	Button mCancelButton;
	/**
	 * Set by ProgressHandler only after a complete download; it decides whether cancel installs or
	 * aborts.
	 */
	boolean isFinish = false;
	/**
	 * Read by the download thread after each chunk; clearing it ends the copy loop on that check.
	 */
	boolean isRunning = true;
	Handler mHandler = new ProgressHandler(this);

	private String mTitle;
	private String mUrl;

	/**
	 * The title is stored before buildComponent, which shows it only when it is not empty. The
	 * lookup that follows sets it again, even when it is empty.
	 */
	public UpgradeDialog(Context context, String title, String url) {
		super(context, R.style.Dialog);
		mTitle = title;
		mUrl = url;
		buildComponent(context);

		mMsgTextView = (TextView) findViewById(R.id.title);
		mMsgTextView.setText(title);

		this.setCanceledOnTouchOutside(false);
	}

    /**
     * This constructor leaves mTitle and mUrl unset, so the title keeps the layout's text.
     */
    protected UpgradeDialog(BaseActivity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        buildComponent(context);
    }

	private void buildComponent(Context context) {
		mContext = context;

		setContentView(R.layout.upgrade_dialog);
        mDownloadProgressBar = (ProgressBar) this.findViewById(R.id.dialog_progress_bar);

		this.mMsgTextView = (TextView) this.findViewById(R.id.title);
		if(!TextUtils.isEmpty(mTitle)) {
			this.mMsgTextView.setText(mTitle);
		}
		
		this.mDownloadButton = (Button) findViewById(R.id.dialog_ok);
		mDownloadButton.setOnClickListener(this);

		mCancelButton = (Button)findViewById(R.id.dialog_cancel);
		mCancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_ok:
			download();
			break;
		case R.id.dialog_cancel:
			if(isFinish) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
				// mDownloadThread is set here because isFinish becomes true only through a
				// download started by OK. The file is handed to the installer by file Uri with the
				// package-archive MIME type.
				i.setDataAndType(Uri.fromFile(mDownloadThread.getFile()),"application/vnd.android.package-archive");
				mContext.startActivity(i);
			} else {
				isRunning = false;
			}
			// The dialog closes in both branches. A download in progress continues until the
			// thread next reads isRunning.
			this.dismiss();
			break;
		}
	}
	
	private void download() {
		// Hiding OK means the dialog can start only one download thread.
		mDownloadButton.setVisibility(View.GONE);
		mDownloadProgressBar.setVisibility(View.VISIBLE);
		mDownloadThread = new DownloadThread(this, mUrl);
		mDownloadThread.start();
	}

	public static class DownloadThread extends Thread {
		public final static int BEGIN_DOWNLOAD = 0x01;         	//加载资源
		public final static int UPDATE_PROGRESS = 0x02;       	//更新进度
		public final static int FINISH_DOWNLOAD = 0x03;       	//下载完成

		private String mUrl, mFileName;
		private File mFile;
	    private int mFileSize;
		final UpgradeDialog upgradeDialog;

		public DownloadThread(UpgradeDialog upgradeDialog, String url) {
			this.upgradeDialog = upgradeDialog;
			mUrl = url;
			// The file name is everything after the last slash, so a URL ending in /app-2.apk
			// gives app-2.apk. With no slash, lastIndexOf returns -1 and the whole URL becomes the
			// name.
			int lastSlashIndex = mUrl.lastIndexOf("/");
			mFileName = mUrl.substring(lastSlashIndex + 1);
		}

		public File getFile() {
			return mFile;
		}

		public void run() {
			try {
				// Only the http scheme is registered with the connection manager, so only plain
				// http URLs can be connected.
				HttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
				HttpGet get = new HttpGet(mUrl);
				HttpResponse response = client.execute(get);

				// The content length is -1 when the server sends none; the final size check in
				// transferData then cannot match a non-negative total.
				mFileSize = (int) response.getEntity().getContentLength();
				Message message = new Message();
				message.what = BEGIN_DOWNLOAD;
				message.arg1 = mFileSize;

	            upgradeDialog.mHandler.sendMessage(message);

				InputStream is = response.getEntity().getContent();
				mFile = new File(Environment.getExternalStorageDirectory() + File.separator + mFileName);
	            Globals.log(mFile.getAbsolutePath());
				RandomAccessFile randomOut = new RandomAccessFile(mFile, "rw");
				// Truncating to zero discards any earlier file of the same name before writing
				// starts.
				randomOut.setLength(0);
				transferData(is, randomOut);
			} catch (Exception ex) {
	            ex.printStackTrace();
			}
		}

		/**
		 * Copies in to out in 8 KB chunks, keeping a running byte total, and sends UPDATE_PROGRESS
		 * only after more than UPDATE_INTERVAL ms have passed since the last report. For example,
		 * with chunks arriving steadily for 5 s, reports go out shortly after 2 s and 4 s.
		 * FINISH_DOWNLOAD is sent only when the total equals the size reported at the start.
		 */
		public void transferData(InputStream in, RandomAccessFile out) {
			int total = 0;
			BufferedInputStream bis = null;

			try {
				byte buffer[] = new byte[BUFFER_SIZE];
				long updateTime = System.currentTimeMillis();
				long updateIntervalTime = 0L;
				bis = new BufferedInputStream(in, BUFFER_SIZE);
				int count=-1;
				while ((count= bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
			        out.write(buffer, 0, count);
			        total += count;
			        // updateIntervalTime was computed after the previous chunk, so the report is
			        // sent on the first chunk read after the interval has passed.
			        if(updateIntervalTime > UPDATE_INTERVAL) {
			        	Message message = new Message();
						message.what = UPDATE_PROGRESS;
						message.arg1 = total;
	                    upgradeDialog.mHandler.sendMessage(message);
						updateTime = System.currentTimeMillis();
			        }
			        updateIntervalTime = System.currentTimeMillis() - updateTime;

			        // Checked after the write, so the chunk just read is kept in the file when a
			        // cancel is seen.
			        if(!upgradeDialog.isRunning) {
			        	break;
			        }
				}
				if(mFileSize == total){
					Message message = new Message();
					message.what = FINISH_DOWNLOAD;
					message.arg1 = total;
	                upgradeDialog.mHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Both the raw stream and its buffered wrapper are closed; a failure while closing
				// is only printed.
				try {
					if (in != null) {
						in.close();
					}
					if (bis != null) {
						bis.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
