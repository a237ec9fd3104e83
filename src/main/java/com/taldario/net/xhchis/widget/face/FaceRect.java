package com.taldario.net.xhchis.widget.face;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One detected face: its box and its landmark points, in preview-frame pixels.
 */
public class FaceRect {
    public Rect bound = new Rect();
    public Point[] point;
}
