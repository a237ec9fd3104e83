/*
 * Reads the signed-in user's details from the private preferences file named by Constant.USER, and
 * keeps one static progress dialog that dialog replaces and dismissDialog clears. The rest are
 * stateless helpers: query-string URLs, timestamps, folders and paths under the app's files
 * directory, JPEG saving and downscaled decoding, audio length, and speaker, screen-wake and
 * keyboard control.
 */
package com.taldario.net.xhchis.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.PowerManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.taldario.net.xhchis.app.Constant;
import com.taldario.net.xhchis.app.XHApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The signed-in user's stored details, the shared progress dialog, and small device helpers.
 */
public class Tools {
    /**
     * The one dialog shared by every screen; it is null when none is showing or when the last show
     * failed.
     */
    private static ProgressDialog progressDialog;

    /**
     * A missing key yields the default "", so every getter below returns "" rather than null for a
     * user who never stored that value.
     */
    private static String user(Context context, String key) {
        return context.getSharedPreferences(Constant.USER, Context.MODE_PRIVATE).getString(key, "");
    }

    /** A user is signed in while a user guid is stored. */
    public static boolean isUserLogin(Context context) {
        return CheckUtils.isNotNull(getHGUI(context));
    }

    public static String getHGUI(Context context) {
        return user(context, Constant.USER_GUID);
    }

    public static String getUserName(Context context) {
        return user(context, Constant.USERNAME);
    }

    public static String getPhone(Context context) {
        return user(context, Constant.PHONE);
    }

    public static String getAvatar(Context context) {
        return user(context, Constant.USERHEAD);
    }

    public static String getUserPWD(Context context) {
        return user(context, Constant.USER_PASSWORD);
    }

    public static String getDEVICEID(Context context) {
        return user(context, Constant.DEVICEID);
    }

    public static String getDocName(Context context) {
        return user(context, Constant.DOC_NAME);
    }

    public static String getDocIMG(Context context) {
        return user(context, Constant.DOC_IMG);
    }

    public static String getCallType(Context context) {
        return user(context, Constant.CALL_TYPE);
    }

    public static String getRoomId(Context context) {
        return user(context, Constant.DOC_ROOMID);
    }

    public static void dialog(Context context) {
        dialog(context, "加载中...");
    }

    /** Shows the one progress dialog, replacing any that is still up. */
    public static void dialog(Context context, String message) {
        // Closing the previous dialog first keeps at most one on screen, so a later dismissDialog
        // never leaves an older one showing.
        dismissDialog(context);
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
            // If building or showing throws, the field is cleared so that dismissDialog does not
            // try to close a dialog that never appeared.
            progressDialog = null;
        }
    }

    public static void dismissDialog(Context context) {
        if (progressDialog != null) {
            try {
                // Errors from dismiss are swallowed, and the field is cleared either way, so
                // calling this twice is harmless.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
            progressDialog = null;
        }
    }

    public static void alertDialog(String title, String message, Context context) {
        // The positive button has no listener, so pressing it only closes the alert.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).show();
    }

    /** Milliseconds since the epoch, as sent in the "t" parameter of page addresses. */
    public static String getTimeStame() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getTime() {
        // Fourteen digits, from the year down to the second, in the device's time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /** The address followed by the parameters as a URL-encoded query. */
    public static String getUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        // An address that already has a query gets its parameters after "&". For example, "a?x=1"
        // with {k: "a b"} becomes "a?x=1&k=a+b".
        String separator = url.contains("?") ? "&" : "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Keys are appended as given and only values are encoded. Parameters follow the map's
            // iteration order.
            builder.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
            separator = "&";
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty parameter, "k=".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The text before the separator, or the whole text when it has none. */
    public static String getSplit(String text, String separator) {
        int index = text.indexOf(separator);
        // An empty separator is found at index 0, so the result is "".
        return index < 0 ? text : text.substring(0, index);
    }

    private static File appDir(String type) {
        // The external files folder can be null when shared storage is unavailable. In that case
        // the same-named folder under internal storage is used.
        File dir = XHApplication.getApp().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(XHApplication.getApp().getFilesDir(), type);
        }
        // Makes sure the folder exists before a path inside it is returned; the result of mkdirs
        // is not checked.
        dir.mkdirs();
        return dir;
    }

    public static String createFilePath(String fileName) {
        return new File(appDir("download"), fileName).getAbsolutePath();
    }

    public static String createImagePath(String name) {
        return new File(appDir("image"), name + ".jpg").getAbsolutePath();
    }

    /** Saves the bitmap as a JPEG named after name; returns its path, or "" when it fails. */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(createImagePath(name));
        // The same name always maps to the same path, so an earlier image of that name is
        // overwritten. The stream is closed by try-with-resources on both paths.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Decodes the image scaled down by powers of two until both sides are at most 1000 pixels. */
    public static Bitmap revitionImageSize(String path) throws IOException {
        if (path == null || !new File(path).exists()) {
            throw new IOException("no image at " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Doubles the sample size until both sides fit. For example, 3000x2000 gives scale 2
        // (1500x1000, still too wide) and then 4 (750x500).
        while (options.outWidth / scale > 1000 || options.outHeight / scale > 1000) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The length of an audio file in whole seconds, rounded up; 0 when it can't be read. */
    public static int getAudioFileTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in milliseconds; adding 999 before dividing rounds up, so 1500 ms
            // gives 2 and 1000 ms gives 1.
            return millis == null ? 0 : (int) ((Long.parseLong(millis) + 999) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // The retriever is released on every path, including the early return, and any
                // error from release is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static void setSpeakerPhoneOn(Context context, boolean on) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With on, the normal mode and the loudspeaker are used; with off, the communication mode
        // is used with the loudspeaker off.
        audioManager.setMode(on ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(on);
    }

    /** Turns the screen on for a moment, as a call or push arrives. */
    public static void wakeUpAndUnlock(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, not only keeping it
        // on.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "xhchis:wake");
        // The timeout releases the lock by itself after 10 seconds, so no release call is needed.
        wakeLock.acquire(10000);
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            hideSoftKeyboard(view);
        }
    }

    public static void hideSoftKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
