/* Stand-in for LeanCloud's AVFile (the file store can't be had here): a file a message carries, kept by the IM stand-in under a file: url. */
package com.avos.avoscloud;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AVFile {

	private final String url;

	public AVFile(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/** Reads the kept file; the error when it is gone. */
	public void getDataInBackground(GetDataCallback callback) {
		try {
			callback.done(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), null);
		} catch (IOException e) {
			callback.done(null, new AVException());
		}
	}
}
