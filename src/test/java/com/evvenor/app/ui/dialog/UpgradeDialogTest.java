package com.evvenor.app.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.FragmentHost;
import com.evvenor.app.R;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

public class UpgradeDialogTest extends AppTestCase {

	/** Puts a release's package on the backend's file store; answers its URL. */
	static String upload(byte[] apk) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url().replace("/appinvoke", "/upload")).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(apk);
		}
		String name = JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("name");
		return backend.url().replace("/appinvoke", "/file/" + name);
	}

	@Test
	public void aNewerVersionOfferedByTheBackendDownloadsWithProgressAndThenInstalls() throws Exception {
		byte[] apk = new byte[20000];
		Arrays.fill(apk, (byte) 7);
		JSONObject release = new JSONObject();
		release.put("versionCode", 99);
		release.put("versionName", "2.0");
		release.put("url", upload(apk));
		backend.publish(release);
		Environment.getExternalStorageDirectory().mkdirs();

		final FragmentHost page = FragmentHost.host(a -> new Fragment());
		final UpgradeDialog[] shown = new UpgradeDialog[1];
		page.mRequestTask.invoke("SysPropAction.checkVersion", null, new RequestListener() {
			@Override
			public void execute(TaskData data) {
				JSONObject version = (JSONObject) data.getData();
				shown[0] = new UpgradeDialog(page, "发现新版本V" + version.getString("versionName"), version.getString("url"));
				shown[0].show();
			}
		});
		waitUntil(() -> shown[0] != null);
		final UpgradeDialog dialog = shown[0];
		assertEquals("发现新版本V2.0", ((android.widget.TextView) dialog.findViewById(R.id.title)).getText().toString());

		dialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals(View.VISIBLE, dialog.mDownloadProgressBar.getVisibility());
		waitUntil(() -> dialog.isFinish);
		assertEquals(apk.length, dialog.mDownloadProgressBar.getMax());
		assertEquals(apk.length, dialog.mDownloadProgressBar.getProgress());
		assertEquals("立即安装", dialog.mCancelButton.getText().toString());

		dialog.mCancelButton.performClick();
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}
}
