/*
 * Drives the scan loop for the capture screen. The CameraManager camera must be open before
 * construction. The constructor sets the decode hints, starts the preview and asks for one frame.
 * onPreviewFrame decodes that frame and posts a success or failure message to this same handler.
 * handleMessage passes a result to the activity, or asks for the next frame after a failure or
 * restart request, so frames are decoded one at a time. quitSynchronously stops the preview and
 * drops queued messages.
 */
package com.evvenor.app.ui.decode.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.evvenor.app.R;
import com.evvenor.app.ui.decode.CaptureActivity;
import com.evvenor.app.ui.decode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码页面的消息处理：取预览帧解码，解出后交给页面，否则取下一帧
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

	private final CaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// Hints are added only when given, so with nulls the reader uses its default formats and
		// charset.
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode_succeeded) {
			activity.handleDecode((Result) message.obj, null);
		} else if (message.what == R.id.restart_preview || message.what == R.id.decode_failed) {
			restartPreviewAndDecode();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		try {
			// The whole frame is used as the crop (0, 0, width, height) rather than only the
			// viewfinder square, and the frame is not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
			// decodeWithState reuses the hints set in the constructor instead of resetting them on
			// each call.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			obtainMessage(R.id.decode_succeeded, result).sendToTarget();
		} catch (ReaderException e) {
			obtainMessage(R.id.decode_failed).sendToTarget();
		} catch (RuntimeException e) {
			obtainMessage(R.id.decode_failed).sendToTarget();
		} finally {
			// Runs on every path, clearing the reader's state before the next frame.
			reader.reset();
		}
	}

	private void restartPreviewAndDecode() {
		CameraManager.get().requestPreviewFrame(this);
		// The overlay is redrawn on each attempt.
		activity.drawViewfinder();
	}

	public void quitSynchronously() {
		CameraManager.get().stopPreview();
		// Queued results are dropped so a decode that finished just before quitting does not reach
		// the activity.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.restart_preview);
	}
}
