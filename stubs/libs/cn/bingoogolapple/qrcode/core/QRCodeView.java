// Stands in for bga-qrcode-core's QRCodeView: camera preview whose frames are handed to the decoder.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    // 平均亮度低于这个值算暗
    private static final int DARK_LUMA = 60;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private Delegate delegate;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean surfaceReady;
    private boolean previewing;
    private boolean spotting;
    private boolean decoding;
    private boolean dark;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 打开摄像头，可在任何线程调用
     *
     * @param cameraFacing Camera.CameraInfo.CAMERA_FACING_BACK 或 CAMERA_FACING_FRONT
     */
    public void startCamera(int cameraFacing) {
        mainHandler.post(() -> openCamera(cameraFacing));
    }

    /**
     * 开始识别预览帧，识别出第一个结果后停止
     */
    public void startSpot() {
        mainHandler.post(() -> {
            spotting = true;
            if (camera != null) {
                camera.setPreviewCallback(this);
            }
        });
    }

    /**
     * 关闭摄像头并停止识别，可在任何线程调用
     */
    public void stopCamera() {
        mainHandler.post(this::releaseCamera);
    }

    /**
     * 在后台线程识别一帧 NV21 数据
     *
     * @return 识别出的文字，没有则为 null
     */
    protected abstract String processData(byte[] data, int width, int height);

    private void openCamera(int cameraFacing) {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            int cameraId = -1;
            for (int i = 0; i < Camera.getNumberOfCameras() && cameraId < 0; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFacing) {
                    cameraId = i;
                }
            }
            if (cameraId < 0) {
                throw new RuntimeException("no camera facing " + cameraFacing);
            }
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(displayOrientation(info));
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
        } catch (Exception e) {
            releaseCamera();
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        if (spotting) {
            camera.setPreviewCallback(this);
        }
        startPreview();
    }

    // 摄像头和 surface 都准备好了才开始预览
    private void startPreview() {
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException e) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    private void releaseCamera() {
        spotting = false;
        previewing = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_0..270 的值就是 0..3
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (!spotting || decoding) {
            return;
        }
        decoding = true;
        int width = previewWidth;
        int height = previewHeight;
        new Thread(() -> {
            String result = decode(data, width, height);
            boolean isDark = averageLuma(data, width, height) < DARK_LUMA;
            mainHandler.post(() -> {
                decoding = false;
                if (delegate == null) {
                    return;
                }
                if (isDark != dark) {
                    dark = isDark;
                    delegate.onCameraAmbientBrightnessChanged(isDark);
                }
                if (result != null && spotting) {
                    spotting = false;
                    if (camera != null) {
                        camera.setPreviewCallback(null);
                    }
                    delegate.onScanQRCodeSuccess(result);
                }
            });
        }).start();
    }

    // 残缺的帧当作没识别出
    private String decode(byte[] data, int width, int height) {
        try {
            return processData(data, width, height);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 每隔 10 个像素取一次 Y 值求平均
    private static int averageLuma(byte[] data, int width, int height) {
        long sum = 0;
        int count = 0;
        for (int i = 0; i < width * height && i < data.length; i += 10) {
            sum += data[i] & 0xff;
            count++;
        }
        return count == 0 ? 0 : (int) (sum / count);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseCamera();
        super.onDetachedFromWindow();
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
