/*
 * One shared instance, made by init and returned by get, owns the camera, and get returns null
 * until init has run. openDriver opens the camera once, binds it to the preview surface, rotates
 * the display by 90 degrees and turns the flash off where that mode is supported. startPreview and
 * stopPreview track a previewing flag, so repeated calls do nothing. requestPreviewFrame works
 * only while previewing, and closeDriver stops the preview before releasing the camera.
 */
package com.pelralia.coldchain.hiron.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/** The scanner's camera: opens it on the preview surface, starts/stops the preview, hands out preview frames. */
public final class CameraManager {
    private static CameraManager instance;
    public Camera camera;
    private boolean previewing;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (instance == null) instance = new CameraManager();
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null on a phone with no back-facing camera, which the
            // IOException below reports.
            camera = Camera.open();
            if (camera == null) throw new IOException("no camera");
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                // Parameters are written back only when flash-off is supported, so a camera
                // without flash modes keeps its defaults.
                camera.setParameters(parameters);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping first also clears any pending one-shot callback before the camera is
            // released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the one-shot callback stops a pending frame request from firing after the
            // preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as message what, with the frame's width and height as arg1/arg2. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // A one-shot callback fires for the next frame only, so each decode round must request
            // again.
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                // The frame size is read from the camera when the frame arrives, so the decoder
                // gets the width and height that match the bytes. The byte array travels as obj.
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop covers the whole frame, from 0,0 at full width and height, and the image is not
        // flipped horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
