/*
 * Process-wide wrapper around one Camera for scanning. init must run before get, which otherwise
 * returns null. Callers then call openDriver with the preview surface, start and stop the preview,
 * request single frames, and call closeDriver to release the camera. Each method except openDriver
 * does nothing while no camera is open.
 */
package com.evvenor.app.ui.decode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览、取一帧预览图像、关闭
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private Camera camera;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null when the device has no back-facing camera, which is turned
			// into an IOException.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			// The surface is bound only when the camera is first opened; a later call with another
			// holder keeps the first surface.
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * 取下一帧预览图像
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null) {
			// A one-shot callback receives only the next frame, so each further decode attempt
			// must request again.
			camera.setOneShotPreviewCallback(callback);
		}
	}
}
