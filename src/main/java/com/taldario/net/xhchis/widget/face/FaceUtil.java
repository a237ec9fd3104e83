package com.taldario.net.xhchis.widget.face;

import android.graphics.Rect;

/**
 * Geometry of detected faces.
 */
public class FaceUtil {
    /**
     * Turns a box in a width x height landscape frame a quarter turn clockwise, into the
     * height x width portrait frame the screen shows.
     */
    public static Rect RotateDeg90(Rect r, int width, int height) {
        return new Rect(height - r.bottom, r.left, height - r.top, r.right);
    }
}
