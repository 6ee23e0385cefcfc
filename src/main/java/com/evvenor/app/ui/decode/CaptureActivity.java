/*
 * Camera scanner screen: it opens the camera once a preview surface exists, hands decoding to
 * CaptureActivityHandler, and acts on decoded results. Camera setup starts from surfaceCreated or,
 * when the surface survived a pause, from onResume. onPause stops the handler and closes the
 * driver, so each resume builds a new handler. Every result beeps and vibrates. A QR code routes
 * its text to a member page, a team-chat join screen or an activity detail page. An EAN-13 result
 * restarts the preview after one second.
 */
package com.evvenor.app.ui.decode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.service.ActivityService;
import com.evvenor.app.ui.chat.AddMutilChatActivity;
import com.evvenor.app.ui.decode.camera.CameraManager;
import com.evvenor.app.ui.decode.decoding.CaptureActivityHandler;
import com.evvenor.app.ui.decode.decoding.InactivityTimer;
import com.evvenor.app.ui.decode.view.ViewfinderView;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.view.ViewHelper;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and scans codes. It draws a viewfinder to
 * help the user place the barcode correctly.
 */
public class CaptureActivity extends BaseHeadActivity implements
        SurfaceHolder.Callback {

    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate.
     */
    private static final long VIBRATE_DURATION = 200L;
    
	public static final String FROM_ADAPTER = "from_adapter";

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to decide whether to open
     * the camera at once or wait for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    private ViewfinderView viewfinderView;
    private CaptureActivityHandler handler;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    private TextView mResultTextView;

    /**
     * Starts true and is set false after a QR result, so the next Back press restarts scanning
     * instead of leaving.
     */
    private boolean isSuc = true;

    @Override
    public Object getTitleBar() {
        return "扫一扫";
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        addToContentView(R.layout.activity_decode_list);

        // Must run before any CameraManager.get() call, which initCamera and onPause both make.
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        mResultTextView = (TextView) findViewById(R.id.result);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore surfaceCreated() won't be called, so init the camera
            // here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Old Android versions require this surface type for a camera preview; newer versions
            // ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Both values are passed to CaptureActivityHandler when initCamera creates it.
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode, so silent and vibrate modes mute it.
        // Vibration stays on in every mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped before the camera driver is closed. Clearing it lets
        // initCamera create a fresh handler on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * When openDriver throws an IOException or a RuntimeException, this returns without creating a
     * handler, so no decoding starts. A handler is created only if none exists yet.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the surface callback fires again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Reset so the next onResume waits for surfaceCreated instead of using a surface that is
        // gone.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while paused or when the camera failed to open.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Handles a scan result
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        // The format is compared by its enum name. QR_CODE is processed; EAN_13 restarts the
        // preview after 1000 ms; other formats get only the beep and vibration.
        String code = result.getBarcodeFormat().toString();
        if ("QR_CODE".equals(code)) {
            processScanData(result.getText());
            isSuc = false;
        } else if("EAN_13".equals(code)){
            restartPreviewAfterDelay(1000);
        }
        
    }

    /**
     * Opens the page that matches the scanned text and closes the scanner.
     */
    private void processScanData(String text) {
        if (text != null) {
            if(text.startsWith("mj://member/")){
                try {
                    ViewHelper.startHomeActivity(this, Long.valueOf(text.substring(12)));
                    ViewHelper.finish(this, Activity.RESULT_OK, null, null);
                } catch (NumberFormatException e) {
                }
            }else if(text.startsWith("http") && text.indexOf("teamconv/") > 0
                    && text.lastIndexOf("/") >= text.indexOf("teamconv/")+"teamconv/".length()){
                String memberId = text.substring(text.lastIndexOf("/")+1);
                String convId = text.substring(text.indexOf("teamconv/")+"teamconv/".length(), text.lastIndexOf("/"));
                Globals.log("memberId:"+memberId+",convId:"+convId);
                
                Intent open = new Intent(mActivity,
        				AddMutilChatActivity.class);
                open.putExtra("CONV_ID", convId);
                open.putExtra("MEMBER_ID", memberId);
        		startActivity(open);
            }else if(text.indexOf("activityId") > 0){
            	try {
            		long activityId = Long.parseLong(text.substring(text.lastIndexOf("=")+1));
            		ActivityService.openDetailPage(mActivity, activityId, false);
            	} catch (NumberFormatException e) {
            	}
            }
    		finish();
        }
    }

    /**
     * Takes everything after the first "?" (the whole string if there is none) and splits it on
     * "&". For each part containing the field name, it keeps the text after the name plus one
     * character. The last match wins, and the result is empty if nothing matches. Example:
     * ("a?x=1&y=2", "y") returns "2".
     */
    private String getValues(String values, String feildname) {
        String schemeSpecificPart = values.substring(values.indexOf("?") + 1);

        String[] parts = schemeSpecificPart.split("&");

        String result = "";
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].indexOf(feildname) != -1) {
                result = parts[i].substring(feildname.length() + 1,
                        parts[i].length());
            }

        }
        return result;

    }

    /**
     * Creates the player once, and only when beeping is enabled. On an IOException the player is
     * set back to null, so playBeepSoundAndVibrate skips the sound.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // MediaPlayer keeps its own reference to the data, so the descriptor can be closed
                // once setDataSource has returned.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Volume scale from 0 to 1, applied to both channels.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinding after each play lets the next start() replay the beep from the beginning.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Posts the restart_preview message to the decode handler after the delay. It does nothing
     * while the handler is null.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(
                    R.id.restart_preview, delayMS);
        }
    }

    @Override
    public void onBackPressed() {
        // After a QR result, the first Back press restarts the preview and resets the prompt
        // instead of leaving. Otherwise Back sets result code 1002 and leaves.
        if (!isSuc) {
            restartPreviewAfterDelay(1000);
            mResultTextView.setText("请扫描二维码");
            isSuc = true;

        } else {
            setResult(1002);
            super.onBackPressed();
        }
    }
}
