/*
 * Parses the detector's JSON into one FaceRect per entry of "face", in array order. Any missing or
 * mistyped required field makes the whole answer null rather than partial.
 */
package com.taldario.net.xhchis.widget.face;

import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the face detector's answer: {"ret":0,"face":[{"position":{"left":..,"top":..,"right":..,
 * "bottom":..},"landmark":{"name":{"x":..,"y":..},...}},...]}.
 */
public class ParseResult {
    /** The faces found, or null when the answer is empty, an error or unreadable. */
    public static FaceRect[] parseResult(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(result);
            // A missing "ret" counts as -1, so only an explicit 0 is treated as success.
            if (root.optInt("ret", -1) != 0) {
                return null;
            }
            JSONArray faces = root.optJSONArray("face");
            if (faces == null) {
                return null;
            }
            // One slot per face, filled at the same index as in the JSON array.
            FaceRect[] rects = new FaceRect[faces.length()];
            for (int i = 0; i < faces.length(); i++) {
                JSONObject face = faces.getJSONObject(i);
                // position and its four ints are required: getJSONObject and getInt throw, and the
                // catch below turns that into null.
                JSONObject position = face.getJSONObject("position");
                FaceRect rect = new FaceRect();
                rect.bound.set(position.getInt("left"), position.getInt("top"), position.getInt("right"), position.getInt("bottom"));
                // landmark is optional; without it, point stays null.
                JSONObject landmark = face.optJSONObject("landmark");
                if (landmark != null) {
                    rect.point = new Point[landmark.length()];
                    int n = 0;
                    // Points are stored in the order keys() yields the landmark names, and n
                    // advances once per key, so the array is filled exactly.
                    for (Iterator<String> keys = landmark.keys(); keys.hasNext(); n++) {
                        JSONObject p = landmark.getJSONObject(keys.next());
                        rect.point[n] = new Point(p.getInt("x"), p.getInt("y"));
                    }
                }
                rects[i] = rect;
            }
            return rects;
        } catch (JSONException e) {
            return null;
        }
    }
}
