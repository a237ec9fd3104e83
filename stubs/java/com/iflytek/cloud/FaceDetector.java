// Stand-in for the iFlytek face detection SDK (a device-side detector, not served here): reports
// one face, centred in the frame with its five landmarks, whenever the frame holds a picture (its
// brightness plane is not uniform), and no face for a blank frame. Answers in the SDK's JSON.
package com.iflytek.cloud;

import android.content.Context;

public class FaceDetector {
    private boolean destroyed;

    public static FaceDetector createDetector(Context context, String params) {
        return new FaceDetector();
    }

    /** Tracks faces in an NV21 frame, at most one frame per 33 ms as the camera delivers them. */
    public String trackNV21(byte[] nv21, int width, int height, int isAlign, int direction) {
        try {
            Thread.sleep(33);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (destroyed || nv21 == null || nv21.length < width * height) {
            return "{\"ret\":10106}";
        }
        boolean picture = false;
        for (int i = 1; i < width * height && !picture; i += 97) {
            picture = nv21[i] != nv21[0];
        }
        if (!picture) {
            return "{\"ret\":0,\"face\":[]}";
        }
        int cx = width / 2, cy = height / 2, r = Math.min(width, height) / 4;
        return "{\"ret\":0,\"face\":[{\"position\":{\"left\":" + (cx - r) + ",\"top\":" + (cy - r) + ",\"right\":" + (cx + r)
                + ",\"bottom\":" + (cy + r) + "},\"landmark\":{"
                + point("left_eye_center", cx - r / 2, cy - r / 3) + "," + point("right_eye_center", cx + r / 2, cy - r / 3) + ","
                + point("nose_top", cx, cy) + "," + point("mouth_left_corner", cx - r / 3, cy + r / 2) + ","
                + point("mouth_right_corner", cx + r / 3, cy + r / 2) + "}}]}";
    }

    private static String point(String name, int x, int y) {
        return "\"" + name + "\":{\"x\":" + x + ",\"y\":" + y + "}";
    }

    public void destroy() {
        destroyed = true;
    }
}
