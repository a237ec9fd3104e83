/*
 * Clips an image view's drawing to a rectangle with rounded corners and center-crops the image.
 */
package com.taldario.net.xhchis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners.
 */
public class CornersImage extends ImageView {
    private final Path clip = new Path();
    private final float radius;

    public CornersImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Six density-independent pixels in pixels, so 18 px at density 3.
        radius = 6 * context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The rounded rectangle covers the whole view, rebuilt on each draw so it follows size
        // changes.
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
