/*
 * Drives an app upgrade end to end. A package is uploaded to the backend's file store, and a
 * release pointing at it is published. The settings page's update check then opens the upgrade
 * dialog. Tapping download shows a progress bar that ends at the package's byte count. The cancel
 * button then reads 立即安装 and starts an installer intent whose file holds exactly the uploaded
 * bytes.
 */
package com.evvenor.app.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.AppTestCase;
import com.evvenor.app.R;
import com.evvenor.app.ui.settings.SettingsActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
		// The upload URL is made from the backend's URL by swapping the path, and the name in the
		// response gives the file's download path the same way.
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url().replace("/appinvoke", "/upload")).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(apk);
		}
		// The \A delimiter makes the scanner return the whole response body as one token.
		String name = JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("name");
		return backend.url().replace("/appinvoke", "/file/" + name);
	}

	@Test
	public void aNewerVersionOfferedByTheBackendDownloadsWithProgressAndThenInstalls() throws Exception {
		// 20000 bytes of a single value give a package whose length the progress bar's max and
		// progress must both equal.
		byte[] apk = new byte[20000];
		Arrays.fill(apk, (byte) 7);
		JSONObject release = new JSONObject();
		// The test expects a release with version code 99 to be offered as newer than the app.
		release.put("versionCode", 99);
		release.put("versionName", "2.0");
		release.put("content", "修复了一些问题");
		release.put("url", upload(apk));
		backend.publish(release);
		// The external storage directory is created so the downloaded file has somewhere to go.
		Environment.getExternalStorageDirectory().mkdirs();

		final SettingsActivity_ page = open(SettingsActivity_.class, null);
		page.findViewById(R.id.check_updata_rl).performClick();// 检查更新
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();// 立即更新
		final UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本V2.0\n修复了一些问题", ((android.widget.TextView) dialog.findViewById(R.id.title)).getText().toString());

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
