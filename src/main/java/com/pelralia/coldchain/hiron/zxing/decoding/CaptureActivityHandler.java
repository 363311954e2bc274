/*
 * Two handlers pass messages in a loop: this one on the main thread, and decodeHandler on its own
 * HandlerThread. Construction sets up the reader's hints, starts the thread and the preview, and
 * requests a frame. The camera sends each frame to decodeHandler, which decodes it and posts
 * SUCCEEDED with the result, or FAILED, back here. FAILED requests another frame, SUCCEEDED stops
 * the loop and hands the result to the activity, and restartPreviewAndDecode starts the loop
 * again. CameraManager must already be initialised and open.
 */
package com.pelralia.coldchain.hiron.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture;
import com.pelralia.coldchain.hiron.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan on the main thread: starts the preview, sends each preview frame to a decode
 * thread (ZXing), hands a found code to the capture screen, else asks for the next frame.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1, SUCCEEDED = 2, FAILED = 3;
    private final MipcaActivityCapture activity;
    private final HandlerThread thread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Hints are added only when given, so null or empty formats leave the reader with its
        // default set of formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        reader.setHints(hints);
        thread.start();
        decodeHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Result result = null;
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                            CameraManager.get().buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2)));
                    result = reader.decodeWithState(bitmap);
                } catch (ReaderException | RuntimeException e) {
                    // no code in this frame
                } finally {
                    // Resetting after every frame, whether it decoded or threw, makes each
                    // decodeWithState start fresh.
                    reader.reset();
                }
                // Either outcome is posted back, so every frame that arrives leads to one reply
                // here.
                Message.obtain(CaptureActivityHandler.this, result != null ? SUCCEEDED : FAILED, result).sendToTarget();
            }
        };
        // The preview must already be running, because requestPreviewFrame does nothing otherwise.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /** Looks for a code again (after one that was not taken). */
    public void restartPreviewAndDecode() {
        running = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies still queued after quit or after a success are ignored, so no extra frame is
        // requested.
        if (!running) return;
        if (msg.what == SUCCEEDED) {
            // Clearing running before the hand-over makes later FAILED replies do nothing until
            // restartPreviewAndDecode sets it again.
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == FAILED) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        // Quitting the decode looper drops any frame still waiting there.
        thread.quit();
        // Replies already posted to the main queue are removed, and running being false covers one
        // that is posted later.
        removeMessages(SUCCEEDED);
        removeMessages(FAILED);
    }
}
