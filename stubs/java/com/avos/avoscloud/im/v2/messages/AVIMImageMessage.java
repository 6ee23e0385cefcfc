/* Stand-in for LeanCloud's AVIMImageMessage (the IM SDK can't be had here): a picture message, kind -2, with its width and height; the picture is copied into the stand-in's file store (the cloud's) and carried by its file: url. */
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public class AVIMImageMessage extends AVIMTypedMessage {

	public AVIMImageMessage() {
		super(-2);
	}

	public AVIMImageMessage(String localPath) throws IOException {
		super(-2);
		file = keep(localPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(localPath, options);
		width = options.outWidth;
		height = options.outHeight;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public AVFile getAVFile() {
		return file;
	}

	/**
	 * Copies the file with a file: url; LeanCloud's SDK uploads it instead.
	 */
	static AVFile keep(String localPath) throws IOException {
		File store = new File(System.getProperty("java.io.tmpdir"), "avfiles");
		store.mkdirs();
		File kept = new File(store, UUID.randomUUID().toString());
		Files.copy(new File(localPath).toPath(), kept.toPath());
		return new AVFile("file://" + kept.getAbsolutePath());
	}
}
