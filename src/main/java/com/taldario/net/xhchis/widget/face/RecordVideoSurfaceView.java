/*
 * Hands the camera's lifecycle to the RecordVideoInterface singleton fetched from the view's
 * context, and surface callbacks alone drive it. surfaceChanged is empty, so a resize leaves the
 * running preview as it is.
 */
package com.taldario.net.xhchis.widget.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview: opens the front camera when its surface appears and closes it when the
 * surface goes.
 */
public class RecordVideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static final int FRONT_CAMERA = 1;

    public RecordVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering itself is what makes the surface callbacks below fire; without it the camera
        // is never opened.
        getHolder().addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        RecordVideoInterface.getInstance(getContext()).doOpenCamera(holder, FRONT_CAMERA);
        RecordVideoInterface.getInstance(getContext()).doStartPreview(holder, 1.333f);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RecordVideoInterface.getInstance(getContext()).doDestroyCamera();
    }
}
