/*
 * Shows a camera preview and passes each preview frame the camera delivers to a
 * LightCommController for decoding. The surface lifecycle drives the camera. When the surface is
 * created, the view opens camera id 1 unless a camera was passed to the constructor. It then asks
 * for a 640x480 preview at 30 fps, rotates the displayed preview by 90 degrees, binds it to this
 * surface, starts it and registers the frame callback. When the surface is destroyed, the camera
 * is stopped and released. The hosting context must be a SynchroActivity; it is handed to the
 * controller and used for the exit path when setup finds the camera already released.
 */
package com.zenravio.lightcomm;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenravio.goccia.activity.Capture;
import com.zenravio.goccia.activity.SynchroActivity;
import com.zenravio.goccia.common.MyLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LightCommView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = LightCommView.class.getSimpleName();

    /**
     * Same object as the constructor's context, cast in initView; shared with mController and
     * passed to the exit routine in initCamera.
     */
    private SynchroActivity mActivity;
    private SurfaceHolder mHolder;
    /**
     * Stays null until surfaceCreated opens a camera, unless the two-argument constructor supplied
     * one; reset to null on release so the next surface creation opens a fresh instance.
     */
    private Camera mCamera;
    /**
     * Created once per view and never replaced, so it outlives camera release and reopen cycles.
     */
    private LightCommController mController;

    class LightCommCameraFrameCallBack implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            // The array holds the frame in the camera's current preview format, which is never
            // changed here, so it is the Camera API default NV21 unless the device says otherwise.
            mController.onYUVFrame(bytes);
        }
    }

    public LightCommView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast throws ClassCastException if the view is inflated in any context other than a
        // SynchroActivity.
        initView((SynchroActivity)context);
    }

    public LightCommView(Context context, Camera camera) {
        super(context);
        // A camera given here is used as is; surfaceCreated only opens its own when this is null.
        mCamera = camera;
        initView((SynchroActivity)context);
    }

    public LightCommView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView((SynchroActivity)context);
    }

    private void initView(SynchroActivity context) {
        mActivity = context;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Needed for camera preview on very old platform versions; the platform ignores it from
        // API 11 on.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        mController = new LightCommController();
        mController.setContext(mActivity);
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            // Any failure is swallowed, whether the camera is busy or id 1 does not exist, so
            // callers get null and must check for it.
            c = Camera.open(1); // attempt to get a Camera instance
        }
        catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    public void releaseCamera(){
        if (mCamera != null){
            // Preview is stopped and the callback cleared before release, so no frame reaches the
            // controller through a released camera.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            if (mCamera == null) {
                // Reopens the camera after surfaceDestroyed released it, for example when the
                // surface is recreated.
                mCamera = getCameraInstance();
            }
            initCamera();
        } catch (IOException e) {
            // The IOException comes from setPreviewDisplay; it is only logged, and the preview is
            // not started.
            log("Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Size changes are ignored; the preview keeps the size chosen when the surface was created.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    private void log(String str) {
        MyLogger.getLogger("Decoder").d(TAG, str);
    }

    private void initCamera() throws IOException {
        // initialize the preview
        if (mCamera != null) {

            try {
                // Both calls can throw RuntimeException. Only the after-release message ends
                // setup; any other RuntimeException is swallowed, and setup continues with
                // whatever size and rate the camera already has.
                setDesiredPreviewSize(640, 480);
                setDesiredPrevewFrameRate(30);
            } catch (RuntimeException e) {
                // Matches the exact message text of the exception, so any other wording falls
                // through to normal setup.
                if ("Method called after release()".equals(e.getMessage())) {
                    mCamera = null;
                    Capture.displayFrameworkBugMessageAndExit(mActivity);
                    return;
                }
            }

            // Rotates only the on-screen preview; the byte arrays given to onPreviewFrame keep the
            // sensor orientation.
            mCamera.setDisplayOrientation(90);
            // The Surface has been created, now tell the camera where to draw
            // the preview.
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            mCamera.setPreviewCallback(new LightCommCameraFrameCallBack());
        }
    }

    /**
     * Only logs the supported preview formats; no parameter is changed.
     */
    private void setDesiredPreviewFormat() {
        Camera.Parameters params = mCamera.getParameters();
        List<Integer> formats =  params.getSupportedPreviewFormats();
        for (int  format : formats) {
            switch(format) {
                case ImageFormat.JPEG:
                    log("Support JPEG");
                    break;
                case ImageFormat.NV16:
                    log("Support NV16");
                    break;
                case ImageFormat.NV21:
                    log("Support NV21");
                    break;
                case ImageFormat.YUY2:
                    log("Support YUY2");
                    break;
                case ImageFormat.YV12:
                    log("Support YV12");

                    break;
                case ImageFormat.RGB_565:
                    log("Support RGB_565");
                    break;
                case ImageFormat.YUV_420_888:
                    log("Support YUV_420_888");
                    break;
                default:
                    log("Supported format: Unknown)");
                    break;
            }

        }
    }

    private void setDesiredPreviewSize(int width, int height) {
        Camera.Parameters params = mCamera.getParameters();
        String currentSize = params.getPreviewSize().width+ "x" + params.getPreviewSize().height;
        log("Preview size before setting: " + currentSize);
        // The skip test compares with the literal "640x480", not with the arguments; initCamera
        // passes the same size.
        if (!currentSize.equals("640x480")) {
            List<Camera.Size> availableSizes = params.getSupportedPreviewSizes();
            // Only an exact width and height match is applied, and the first one found wins; with
            // no match the camera keeps its current size.
            for (Camera.Size s : availableSizes) {
                log(s.width + "x" + s.height);
                if ((s.width == width) && (s.height == height)) {
                    params.setPreviewSize(width, height);
                    mCamera.setParameters(params);
                    log("preview size best matchwidth=" + s.width);
                    return;
                }
            }
            log("failed to set desired preview size");
        }
    }

    private void setDesiredExposure() {
        Camera.Parameters params = mCamera.getParameters();
        int minEC = params.getMinExposureCompensation();
        // Uses the lowest exposure compensation but never below -4; for example, a minimum of -12
        // is raised to -4.
        if (minEC < -4) {
            log("MinEC is too low, reset to -4. minEC = " + minEC);
            minEC = -4;
        }

        try {
            params.setExposureCompensation(minEC);
            mCamera.setParameters(params);
            log("Set to min EC: " + minEC);
        } catch(RuntimeException e) {
            log("Failed to set EC to " + params.getMinExposureCompensation());
            // Parameters are re-read so the rejected exposure value is not sent again with the
            // focus area.
            params = mCamera.getParameters();
            for (String mode: params.getSupportedFocusModes()) {
                log("Supported mode: " + mode);
            }
            // Camera.Area coordinates span -1000 to 1000 across the frame, so this is a small
            // centred square; 1000 is the highest allowed weight.
            Camera.Area area = new Camera.Area(new Rect(-50, -50, 50, 50), 1000);
            List<Camera.Area> list = new ArrayList<>();
            list.add(area);
            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(list);
                try {
                    mCamera.setParameters(params);
                    log("Set focus area to (-50, -50, 50, 50), weight 1000");
                } catch (RuntimeException re) {
                    log("Failed to set focus area");
                    re.printStackTrace();
                }
            } else {
                log("Focus Area not supported");
            }
        }
    }

    private void setDesiredMetering() {
        Camera.Parameters params = mCamera.getParameters();
        // Sets a raw parameter key; a rejection is only logged.
        params.set("metering-areas", "center");
        try {
            mCamera.setParameters(params);
        } catch (RuntimeException e) {
            log("failed to set metering to center");
            e.printStackTrace();
        }
        // Re-reads the parameters so a rejected raw key is not resent with the metering area.
        params = mCamera.getParameters();
        if (params.getMaxNumMeteringAreas() > 0) {
            Camera.Area area = new Camera.Area(new Rect(-50, -50, 50, 50), 1000);
            List<Camera.Area> list = new ArrayList<>();
            list.add(area);
            params.setMeteringAreas(list);
            try {
                mCamera.setParameters(params);
                log("Set metering area to (-50, -50, 50, 50), weight 1000");
            } catch (RuntimeException e) {
                log("failed to set metering to center");
                e.printStackTrace();
            }
        } else {
            log("metering area not supported");
        }
    }

    private void setDesiredPrevewFrameRate(int frameRate) {
        Camera.Parameters params = mCamera.getParameters();
        log("Before :: PreviewFrameRate=" + params.getPreviewFrameRate());
        List<Integer> rates = params.getSupportedPreviewFrameRates();
        // First tries the single-rate API and returns on success; after the first exact match the
        // loop stops, even if setting it failed.
        for (int rate : rates) {
            log("supported preview rate: " + rate);
            if (rate == frameRate) {
                params.setPreviewFrameRate(frameRate);
                try {
                    mCamera.setParameters(params);
                    log("Set frame rate to 30");
                    return;
                } catch (RuntimeException e) {
                    log("NOT Supported setting - preview frame rate: " + rate);
                    e.printStackTrace();
                }
                break;
            }
        }

        // Re-read so a rejected rate is not resent. Ranges are in thousandths of a frame, so for
        // 30 a range whose lower or upper end is 30000, such as (15000, 30000), is chosen, the
        // first match in list order.
        params = mCamera.getParameters();
        int[] prevewFrameRateRange = new int[2];
        params.getPreviewFpsRange(prevewFrameRateRange);
        log("Before :: PreviewFrameRateRange=" +
                prevewFrameRateRange[0] + " :: " + prevewFrameRateRange[1]);
        List<int[]> rangeList = params.getSupportedPreviewFpsRange();
        for (int[] range: rangeList) {
            log("supported frame rate range: " + range[0] + " :: " + range[1]);
            if (range[0] == frameRate*1000 || range[1] == frameRate*1000) {
                params.setPreviewFpsRange(range[0], range[1]);
                try {
                    mCamera.setParameters(params);
                    log("set range to (" + range[0] + ", " + range[1] + ")");
                } catch (RuntimeException e) {
                    log("Unsupported frame range: (" + range[0] + " " + range[1] +")");
                    e.printStackTrace();
                }
                break;
            }
        }

    }
}
