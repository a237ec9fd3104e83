/*
 * Fetches one URL to a file when run. The answer must be 200, and the body is then copied to the
 * path in buffered chunks. The listener hears of success or failure on the thread that ran it.
 */
package com.taldario.net.xhchis.chat.utils.downfile;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file to a path on a worker thread and reports the saved file, or the failure
 * (a non-200 answer is an HttpStatusException), to the listener on that thread.
 */
public class HttpFileUtil extends HttpCommon {
    private final String mUrl, mPath;
    private final HttpFileListener mListener;

    public HttpFileUtil(String url, String path, HttpFileListener listener, Context context) {
        mUrl = url;
        mPath = path;
        mListener = listener;
    }

    @Override
    public void run() {
        File file = new File(mPath);
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(TIMEOUT_SHORT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS).build();
        // try-with-resources closes the response on every path, including when the status
        // exception is thrown.
        try (Response response = client.newCall(new Request.Builder().url(mUrl).build()).execute()) {
            if (response.code() != 200) {
                throw new HttpStatusException("HTTP " + response.code() + " " + mUrl);
            }
            // Parent folders are created so that a path in a new folder can be written.
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[BUFFERED_READER_SIZE];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            mListener.onSaveSuccess(file);
        } catch (Exception e) {
            // A failed or half-written download is deleted before the failure is reported, so a
            // partial file is not left at the path.
            file.delete();
            mListener.onSaveFailed(file, e);
        }
    }
}
