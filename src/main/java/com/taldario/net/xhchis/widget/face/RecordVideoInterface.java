package com.taldario.net.xhchis.widget.face;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera and the recorder of the face screen: opens the camera, keeps its latest 640x480
 * NV21 preview frame for the face detector, and records a short clip of the face.
 */
public class RecordVideoInterface implements Camera.PreviewCallback {
    public static final int PREVIEW_WIDTH = 640;
    public static final int PREVIEW_HEIGHT = 480;
    private static RecordVideoInterface sInstance;

    private Context mContext;
    /** The latest preview frame (written under its own lock) and the detector's copy of it. */
    private final byte[] mNv21 = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
    private final byte[] mBuffer = new byte[mNv21.length];
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private File mRecordDir;
    private File mVecordFile;

    /** The one instance, working in the application of the given context. */
    public static synchronized RecordVideoInterface getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecordVideoInterface();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void createRecordDir() {
        mRecordDir = new File(mContext.getFilesDir(), "record");
        mRecordDir.mkdirs();
    }

    public void doOpenCamera(SurfaceHolder holder, int cameraId) {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(cameraId < Camera.getNumberOfCameras() ? cameraId : 0);
        } catch (RuntimeException e) {
            mCamera = null;
        }
    }

    public void doStartPreview(SurfaceHolder holder, float ratio) {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            parameters.setPreviewFormat(ImageFormat.NV21);
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data != null) {
            synchronized (mNv21) {
                System.arraycopy(data, 0, mNv21, 0, Math.min(data.length, mNv21.length));
            }
        }
    }

    /** [0] the detector's working buffer, [1] the latest frame. */
    public List<Object> getPreviewDate() {
        List<Object> list = new ArrayList<>();
        list.add(mBuffer);
        list.add(mNv21);
        return list;
    }

    public Camera getCameraInstance() {
        return mCamera;
    }

    /** Starts recording the (already unlocked) camera into the record folder. */
    public void initRecord(RecordVideoSurfaceView surfaceView) throws IOException {
        if (mRecordDir == null) {
            createRecordDir();
        }
        mVecordFile = new File(mRecordDir, "face_record.mp4");
        mRecorder = new MediaRecorder();
        if (mCamera != null) {
            mRecorder.setCamera(mCamera);
        }
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setVideoSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
        mRecorder.setOrientationHint(270);
        mRecorder.setPreviewDisplay(surfaceView.getSurfaceHolder().getSurface());
        mRecorder.setOutputFile(mVecordFile.getAbsolutePath());
        mRecorder.prepare();
        mRecorder.start();
    }

    public void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any frame was written
            }
        }
    }

    public void releaseRecord() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void doDestroyCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** Lets go of whatever the camera side still holds: the recorder and the camera. */
    public void doDestroyCameraInterface() {
        releaseRecord();
        doDestroyCamera();
    }

    public File getmVecordFile() {
        return mVecordFile;
    }

    public void delFile() {
        if (mVecordFile != null && mVecordFile.exists()) {
            mVecordFile.delete();
        }
    }
}
