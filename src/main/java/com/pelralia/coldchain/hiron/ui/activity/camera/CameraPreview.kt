/*
 * Shows a Camera's live preview on a SurfaceView: when the surface is created, the camera is bound
 * in portrait orientation and started, and each later size change rebinds and restarts it.
 * Stopping and releasing the camera are left to the caller.
 */
package com.pelralia.coldchain.hiron.ui.activity.camera

import android.content.Context
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView

class CameraPreview(context: Context, private val camera: Camera): SurfaceView(context), SurfaceHolder.Callback {


    init {
        holder.addCallback(this)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }


    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (holder.surface == null) {
            return
        }
        // The preview is stopped before the surface is rebound, then restarted with a single
        // autofocus whose result is ignored.
        camera.stopPreview()
        try {
            camera.setPreviewDisplay(getHolder())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        camera.startPreview()
        camera.autoFocus { _, _ -> }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            camera.setDisplayOrientation(90)
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
