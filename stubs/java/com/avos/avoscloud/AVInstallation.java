/* Stand-in for LeanCloud's AVInstallation (the SDK can't be had here): this device's installation record, kept only on the device; its id is made once and stored in the app's preferences. */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation {

	private static final String PREFS_NAME = "com.avos.avoscloud.installation";
	private static final String KEY_INSTALLATION_ID = "installationId";

	private static AVInstallation currentInstallation;

	private final String installationId;

	private AVInstallation(String installationId) {
		this.installationId = installationId;
	}

	public static synchronized AVInstallation getCurrentInstallation() {
		if (currentInstallation == null) {
			SharedPreferences prefs = AVOSCloud.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			String id = prefs.getString(KEY_INSTALLATION_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_INSTALLATION_ID, id).commit();
			}
			currentInstallation = new AVInstallation(id);
		}
		return currentInstallation;
	}

	public String getInstallationId() {
		return installationId;
	}

	/** There is no push server to register with: the record is already stored on the device, so the save succeeds. */
	public void saveInBackground(SaveCallback callback) {
		callback.done(null);
	}
}
