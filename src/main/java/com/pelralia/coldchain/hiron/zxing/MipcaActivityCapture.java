/*
 * Runs a barcode scanning screen: the camera preview feeds a CaptureActivityHandler, and each
 * decoded text is checked against a rule list fetched through the presenter before a query is
 * sent. init reads the intent extras, initialises CameraManager and requests the rules. onResume
 * and surfaceCreated open the camera and build the handler, which onPause quits and drops.
 * handleDecode stores the code and either matches it at once or waits for showCodes.
 * processScanResult picks a product query or an in/out query by scanType, and the presenter
 * answers through showScanResult, showInOutResult, showCode or onScanFinished.
 */
package com.pelralia.coldchain.hiron.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.ui.activity.scan.ProductInfoParser;
import com.pelralia.coldchain.hiron.ui.activity.scan.ScanResultMsgActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.ScanPresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.ScanOperationView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;
import com.pelralia.coldchain.hiron.zxing.camera.CameraManager;
import com.pelralia.coldchain.hiron.zxing.decoding.CaptureActivityHandler;
import com.pelralia.coldchain.hiron.zxing.decoding.InactivityTimer;
import com.pelralia.coldchain.hiron.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Serves as its own presenter view (createView returns this) and as the callback of the preview
 * surface.
 */
public class MipcaActivityCapture extends BaseActivity<ScanPresenter, ScanOperationView> implements SurfaceHolder.Callback, ScanOperationView {
    /**
     * Read from the "is_for_result" extra; decides whether an in/out result is returned to the
     * caller and whether the code dialog resumes scanning here or relaunches the screen.
     */
    private boolean isForResult = false;
    private int scanType = 0; //0扫描
    protected ScanOperationView createScanView(){
        return this;
    }
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; initCamera uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Only ever assigned null in this class, so the handler is always built with null formats and
     * character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Null until the list arrives, and also when it arrives empty; handleDecode refetches while it
     * is null.
     */
    private List<String> scanRules;
    /**
     * True while a decoded code waits for the rule list; showCodes consumes it.
     */
    private boolean pendingQuery;
    private String scanCode;
    private Button flashButton;


    protected ScanPresenter createScanPresenter(@Nullable Bundle savedInstanceState) {
        return new ScanPresenter();
    }

    @Override
    protected ScanPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return createScanPresenter(savedInstanceState);
    }

    @Override
    protected ScanOperationView createView() {
        return createScanView();
    }

    /**
     * Uses request code 6; on RESULT_OK the caller gets the ScanResuleInOutBean under "code_key".
     */
    public static void startForResult(Activity pActivity, Boolean pIsForResult,int pScanType) {
        Intent intent = new Intent(pActivity, MipcaActivityCapture.class);
        intent.putExtra("is_for_result", pIsForResult);
        intent.putExtra("scanType", pScanType);
        pActivity.startActivityForResult(intent, 6);
    }
    /**
     * No extras, so init falls back to isForResult false and scanType 0.
     */
    public static void start(Activity pActivity){
        Intent intent = new Intent(pActivity, MipcaActivityCapture.class);
        pActivity.startActivity(intent);
    }
    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        isForResult = getIntent().getBooleanExtra("is_for_result", false);
        scanType = getIntent().getIntExtra("scanType",0);
        initTitleBar();//显示标题
        flashButton = findViewById(R.id.flashTouchBtn);
        viewfinderView = findViewById(R.id.viewfinder_view);
        // Must run before any CameraManager.get() call in openCamera, onPause and the flash
        // listener.
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // The list comes back through showCodes; a decode that arrives before it sets
        // pendingQuery.
        presenter.requestCodeList(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }
    private void initTitleBar() {
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.scan));
        titleView.setTextColor(getResources().getColor(R.color.black_44));
        ImageView closeView = findViewById(R.id.iv_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause closes the driver, so the camera is reopened on every resume.
        initCamera();
    }

    private void initCamera() {
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.preview_view))
                .getHolder();
        if (this.hasSurface) {
            // A handler still running (the code dialog in result mode) is stopped, and it is
            // cleared so openCamera builds a fresh CaptureActivityHandler.
            if (this.handler != null) {
                this.handler.quit();
            }
            this.handler = null;
            openCamera(surfaceHolder);
        } else {
            // Without a surface the camera opens later, from surfaceCreated.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.decodeFormats = null;
        this.characterSet = null;
        this.playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate modes turn the beep off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            this.playBeep = false;
        }
        initBeepSound();
        this.vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and dropped before the driver closes; initCamera on resume
        // builds a new one.
        if (this.handler != null) {
            this.handler.quit();
            this.handler = null;
        }
        CameraManager.get().closeDriver();
        // Closing the driver ends any torch, so the label goes back to the open-flash text.
        flashButton.setText(getResources().getString(R.string.flash_open));
    }

    @Override
    protected void onDestroy() {
        this.inactivityTimer.shutdown();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        super.onDestroy();
    }

    public void handleDecode(Result rawResult, Bitmap barcode) {
        String resultString = rawResult.getText();
        // An empty text only shows a toast; scanCode and pendingQuery stay unchanged.
        if (resultString.equals("")) {
            Toast.makeText(MipcaActivityCapture.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            // Example: with scanRules null the code is kept, the list is requested again and
            // pendingQuery becomes true; showCodes then matches the most recent scanCode.
            pendingQuery = false;
            scanCode = resultString;
            if(scanRules==null){
                //重新刷新查询列表
                presenter.requestCodeList(this);
                pendingQuery =true;
            }else{
                processScanResult();
            }
        }
    }

    private void openCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails, the toast is shown and the method returns before a handler exists,
            // so nothing decodes until the next resume.
            CameraManager.get().openDriver(surfaceHolder);
            flashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Camera.Parameters parameters = CameraManager.get().camera.getParameters();
                    // A null list of flash modes means the camera has no flash.
                    if (parameters.getSupportedFlashModes() == null) {
                        showToast("设备不支持照明");
                    } else {
                        // Toggles the mode: off becomes torch and anything else becomes off.
                        // Example: off → torch, and the label then reads flash_close for the next
                        // press.
                        parameters.setFlashMode(parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF) ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                        flashButton.setText(getResources().getString(parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF) ? R.string.flash_open : R.string.flash_close));
                        CameraManager.get().camera.setParameters(parameters);
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.open_camera_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The null check keeps repeated openCamera calls from stacking handlers.
        if (this.handler == null) {
            this.handler = new CaptureActivityHandler(this, this.decodeFormats, this.characterSet);
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy opens the camera.
        if (!this.hasSurface) {
            this.hasSurface = true;
            openCamera(holder);
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return this.viewfinderView;
    }

    /**
     * Null while the camera is closed or failed to open.
     */
    public Handler getHandler() {
        return this.handler;
    }

    public void drawViewfinder() {
        this.viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // Built once; when the ringer is silenced the player is skipped, and a later initCamera
        // with a normal ringer creates it.
        if (this.playBeep && this.mediaPlayer == null) {
            // The volume keys adjust the beep's stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnCompletionListener(this.beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                this.mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                this.mediaPlayer.setVolume(0.1F, 0.1F);
                this.mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves the player null, so there is no beep and the next
                // initCamera tries again.
                this.mediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the player so the next beep plays from the start.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void showScanResult(final ScanResultInfo pResult, int pType) {
        // A product result opens the message screen and closes this one.
        ScanResultMsgActivity.start(this,R.string.scan,pResult);
        finish();
    }

    @Override
    public void showInOutResult(ScanResuleInOutBean scanResult, int type) {
        // Outside result mode an in/out answer changes nothing on this screen.
        if(isForResult){
            Intent resultIntent = new Intent();
            resultIntent.putExtra("code_key",scanResult);
            setResult(RESULT_OK,resultIntent);
            finish();
        }
    }

    @Override
    public void showCode(String pTitle, String pMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MipcaActivityCapture.this);
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // In result mode scanning resumes in place, since initCamera quits and rebuilds
                // the handler. Otherwise a fresh copy is started without extras, which resets
                // scanType to 0.
                if(isForResult){
                    hideLoading();
                    initCamera();
                }else{
                    start(MipcaActivityCapture.this);
                    finish();
                }
            }
        });
        builder.setTitle(pTitle);
        builder.setMessage(pMsg);
        builder.create().show();
    }

    @Override
    public void showCodes(List<String> list) {
        scanRules = list;
        // An empty list is stored as null so the next decode fetches it again.
        if(scanRules==null || scanRules.size()==0){
            scanRules = null;
        }
        // A scan taken while the list was loading is matched now, once: a second list answer
        // finds nothing pending.
        if(pendingQuery) {
            pendingQuery = false;
            //执行扫描结果
            processScanResult();
        }
    }

    @Override
    public void onScanFinished() {
        ConfirmDialog.showMessage(this,getResources().getString(R.string.msg_network_error));
    }

    private void processScanResult(){
        // A return of -1 means no rule matched the code; any other value leads to a query.
        int match = ProductInfoParser.matchesAny(scanCode, scanRules);
        if (match == -1) {
            ConfirmDialog.showMessage(this,getResources().getString(R.string.dialog_identification_title));
            // Decoding stopped at the unmatched code: look for the next one.
            if (handler != null) handler.restartPreviewAndDecode();
        }else{
            // scanType 0 sends a product query with type 1; any other scanType is passed on as the
            // type of the in/out query. Both send the code after parseProductCode has applied the
            // rules.
            if(scanType==0){
                presenter.queryScanResult(this, ProductInfoParser.parseProductCode(scanCode,scanRules),1);
            }else{
                presenter.queryInOutResult(this, ProductInfoParser.parseProductCode(scanCode,scanRules),scanType);
            }
        }

    }
}
