/*
 * Captures one photo to a path the caller supplies, with address and time text shown over the
 * preview, and returns RESULT_OK once the user accepts it. The camera is opened with the activity,
 * handed to CameraPreview for display, configured after layout, and released in onDestroy. A
 * capture runs focus, then takePicture, then pictureCallback, which writes the bytes, sets EXIF
 * orientation and shows the done and retake buttons. Retake restarts the preview, which stops
 * after each shot.
 */
package com.pelralia.coldchain.hiron.ui.activity.camera

import android.hardware.Camera
import android.media.ExifInterface
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.FrameLayout
import com.pelralia.coldchain.hiron.R
import com.pelralia.coldchain.hiron.ui.adapter.AddressCache
import kotlinx.android.synthetic.main.activity_water_camera.*
import java.io.File
import java.io.FileOutputStream

class WaterCameraActivity : AppCompatActivity() {

    /**
     * Opened when the activity object is constructed, before onCreate, and shared by the preview,
     * the capture callback and the buttons until onDestroy releases it.
     */
    private val camera = Camera.open()
    /**
     * Target file for the JPEG; it stays empty until onCreate reads the extra.
     */
    private var path: String = ""

    /**
     * Receives the JPEG bytes from camera.takePicture and overwrites any existing file at path.
     */
    private val pictureCallback = object : Camera.PictureCallback {
        override fun onPictureTaken(data: ByteArray, camera: Camera) {
            var fos: FileOutputStream? = null
            val imageFile = File(path)
            var saved = false
            try {
               fos = FileOutputStream(imageFile)
               fos.write(data)
               saved = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                fos?.let {
                    try {
                        it.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This runs in finally, after the stream is closed, so ExifInterface rewrites a
                // complete file. Retake appears even if the write failed; done only with the photo
                // written.
                fixExifOrientation(path)
                done.visibility = if (saved) View.VISIBLE else View.GONE
                clear.visibility = View.VISIBLE
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_water_camera)
        // Callers must pass a "path" extra; without it the screen closes.
        path = intent.getStringExtra("path") ?: return finish()
        // Called before AddressCache.time() is read for the overlay text.
        AddressCache.AddressCacheHolder.stampTime()
        // The preview size is fitted to the layout, so it is chosen once the layout has its size.
        preview_view.post { initPreview(preview_view) }
        water_text.text = AddressCache.address() + "\n" + AddressCache.time()
        this.camera_back.setOnClickListener {
            finish()
        }
        // Both actions stay hidden until a picture has been taken.
        done.visibility = View.GONE
        clear.visibility = View.GONE

        done.setOnClickListener {
            // No result Intent is attached; the photo exists only as the file at path.
            setResult(RESULT_OK)
            finish()
        }

        clear.setOnClickListener {
            done.visibility = View.GONE
            clear.visibility = View.GONE
            // The camera stops its preview after takePicture, so retaking needs it started again.
            camera.startPreview()
        }
    }

    private fun initPreview(frameLayout: FrameLayout?) {
        val cameraPreview = CameraPreview(this, camera)
        frameLayout?.addView(cameraPreview)
        // The picture size reuses the chosen preview dimensions; if setParameters rejects that
        // pair, the catch branch rereads the parameters and applies only the preview size and
        // focus mode.
        try {
            camera.run {
                val params = getParameters()
                frameLayout?.let {
                    val parameterPreviewSize = params.supportedPreviewSizes
                    val parameterPreviewSizeFit = chooseOptimalSize(parameterPreviewSize, frameLayout.width, frameLayout.height)
                    if (parameterPreviewSizeFit != null) {
                        params.setPreviewSize(parameterPreviewSizeFit.width, parameterPreviewSizeFit.height)
                        params.setPictureSize(parameterPreviewSizeFit.width, parameterPreviewSizeFit.height)
                    }
                }
                params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                setParameters(params)
            }
        } catch (e: Exception) {
            camera.run {
                val params = getParameters()
                frameLayout?.let {
                    val parameterPreviewSize = params.supportedPreviewSizes
                    val parameterPreviewSizeFit = chooseOptimalSize(parameterPreviewSize, frameLayout.width, frameLayout.height)
                    if (parameterPreviewSizeFit != null) {
                        params.setPreviewSize(parameterPreviewSizeFit.width, parameterPreviewSizeFit.height)
                    }
                }
                params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                setParameters(params)
            }
        }
    }

    // Prefers a size matching the layout's aspect ratio, otherwise falls back to the one closest in height.
    private fun chooseOptimalSize(sizes: List<Camera.Size>, width: Int, height: Int): Camera.Size? {
        // Layout height over width is compared with camera width over height because camera sizes
        // are landscape while the preview is rotated 90 degrees. Example: a 1080x1920 layout gives
        // 1.778; a 1920x1080 size also gives 1.778 and has height 1080 >= 1080, so it is taken,
        // while 1280x720 fails because 720 < 1080.
        val layoutRatio = height.toDouble() / width
        var optimalSize: Camera.Size? = null
        for (element in sizes) {
            val sizeRatio = element.width.toDouble() / element.height
            // Among sizes within 0.1 of the ratio, the tallest wins. The first one must be at least
            // as tall as the layout is wide (the size's short side against the layout's).
            if (Math.abs(sizeRatio - layoutRatio) <= 0.1 && element.height >= (optimalSize?.height ?: width)) {
                optimalSize = element
            }
        }
        // In the fallback, a strict comparison means the first size wins a tie. Example: with a
        // layout height of 1920, heights 1080 and 720 give diffs of 840 and 1200, so 1080 is
        // chosen.
        if (optimalSize == null) {
            var minDiff = Double.MAX_VALUE
            for (element in sizes) {
                if (Math.abs(element.height - height) < minDiff) {
                    optimalSize = element
                    minDiff = Math.abs(element.height - height).toDouble()
                }
            }
        }
        // This is null only when sizes is empty, since any size beats Double.MAX_VALUE in the
        // fallback.
        return optimalSize
    }

    fun takePicture(view: View) {
        // Cancelling first clears any focus cycle in progress, so the new autoFocus reports a
        // fresh result.
        camera.cancelAutoFocus()
        camera.autoFocus { focused, _ ->
            if (focused) {
                camera.takePicture(null, null, pictureCallback)
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // The preview is stopped and the callback detached before release, since the camera object
        // cannot be used after release.
        camera.stopPreview()
        camera.setPreviewCallback(null)
        camera.release()

    }

    /**
     * Marks the JPEG as needing a 90-degree rotation, matching setDisplayOrientation(90) in
     * CameraPreview, which turns only the on-screen preview and not the saved image. Failures,
     * such as a missing file after a failed write, are only logged.
     */
    fun fixExifOrientation(path: String){
        try {
            val ei = ExifInterface(path)
            ei.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            ei.saveAttributes()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
