/*
 * Loads the picture at the "path" extra into a ClipView and lets the user place it under a frame.
 * On confirm it saves the framed area with Tools.saveBitmap and returns the saved path. ClipView
 * keeps a single Matrix as its placement state: fit sets it, drags and pinches post changes to it,
 * and both onDraw and clip draw through it, so the saved image matches what was on screen.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;

import java.io.IOException;

/**
 * 裁剪头像: the picture can be moved and zoomed under a square frame; "确定" saves what the frame
 * shows and returns its path in the "crop_image" extra.
 */
public class ClipImageActivity extends BaseBlankActivity implements View.OnClickListener {
    private ClipView mClipView;

    /**
     * Opened for a result; the caller reads the "crop_image" extra when RESULT_OK comes back.
     */
    public static void startActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        mClipView = findById(R.id.clip_view);
        findById(R.id.tv_clip_cancel).setOnClickListener(this);
        findById(R.id.tv_clip_ok).setOnClickListener(this);
        try {
            // If the picture can't be read, the user sees a toast and the screen closes without a
            // result.
            mClipView.setBitmap(Tools.revitionImageSize(getIntentStringData("path")));
        } catch (IOException e) {
            ToastUtil.shortAlert(this, "图片读取失败");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clip_ok) {
            // Output is a 400-pixel square from clip().
            String path = Tools.saveBitmap(mClipView.clip(), "crop_image");
            // If saving gives no path, no result is set, so the caller receives RESULT_CANCELED.
            if (CheckUtils.isNotNull(path)) {
                setResult(RESULT_OK, new Intent().putExtra("crop_image", path));
            }
        }
        // Cancel and confirm both end the screen.
        finish();
    }

    /** Shows the picture under a centred square frame; one finger moves it, two zoom it. */
    public static class ClipView extends View {
        /**
         * Side of the saved square, in pixels.
         */
        private static final int OUT_SIZE = 400;
        /**
         * Maps bitmap pixels to view pixels; this is all the placement there is.
         */
        private final Matrix mMatrix = new Matrix();
        private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final ScaleGestureDetector mScaleDetector;
        private Bitmap mBitmap;
        private float mLastX, mLastY;

        public ClipView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Zooms around the pinch focus, so the point between the fingers stays still.
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    invalidate();
                    return true;
                }
            });
        }

        void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            // setBitmap can run before layout, when the size is 0; onSizeChanged then fits the
            // picture again with the real size.
            fit(getWidth(), getHeight());
        }

        /** The frame: the largest centred square that leaves a margin. */
        private RectF frame(int width, int height) {
            // The side is 80% of the shorter view edge; e.g. 1080×1920 gives 864, with the frame
            // from (108, 528) to (972, 1392).
            float side = Math.min(width, height) * 0.8f;
            return new RectF((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        }

        /** Scales the picture to cover the frame and centres it. */
        private void fit(int width, int height) {
            if (mBitmap == null) {
                return;
            }
            if (width == 0 || height == 0) {
                // With no size yet, a square the size of the bitmap's shorter side stands in for
                // the view.
                width = height = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            }
            RectF frame = frame(width, height);
            // The larger ratio makes the picture cover the frame; e.g. a 2000×1000 bitmap and an
            // 864 frame give scale 0.864, so 1728×864.
            float scale = Math.max(frame.width() / mBitmap.getWidth(), frame.height() / mBitmap.getHeight());
            mMatrix.setScale(scale, scale);
            // Centres the scaled picture in the view; with the numbers above on 1080×1920, the
            // offset is (-324, 528).
            mMatrix.postTranslate((width - mBitmap.getWidth() * scale) / 2, (height - mBitmap.getHeight() * scale) / 2);
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            fit(w, h);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            // Only one-finger moves drag; during a pinch the scale detector alone changes the
            // matrix.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                invalidate();
            }
            // The last point is saved on every event, including DOWN, so the first move drags only
            // from where the finger touched.
            mLastX = event.getX();
            mLastY = event.getY();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mBitmap == null) {
                return;
            }
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            RectF frame = frame(getWidth(), getHeight());
            Path shade = new Path();
            shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            // The outer rectangle runs clockwise and the frame counterclockwise, so under the
            // default non-zero fill the frame stays a hole and only the area around it is shaded.
            shade.addRect(frame, Path.Direction.CCW);
            Paint paint = new Paint();
            // Translucent black over everything outside the frame.
            paint.setColor(0x99000000);
            canvas.drawPath(shade, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawRect(frame, paint);
        }

        /** What the frame shows, as an OUT_SIZE pixel square. */
        Bitmap clip() {
            int width = getWidth(), height = getHeight();
            // The same fallback size as in fit, so the frame here matches the one used to place
            // the picture.
            if (width == 0 || height == 0) {
                width = height = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            }
            RectF frame = frame(width, height);
            Bitmap out = Bitmap.createBitmap(OUT_SIZE, OUT_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // The scale and translate map the frame's top-left to (0, 0) and its side to OUT_SIZE;
            // e.g. an 864 frame is scaled by about 0.463.
            canvas.scale(OUT_SIZE / frame.width(), OUT_SIZE / frame.height());
            canvas.translate(-frame.left, -frame.top);
            // A white background fills any part of the frame the picture leaves uncovered.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            return out;
        }
    }
}
