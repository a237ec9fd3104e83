/*
 * Fetches a package from a URL with the shared OkHttp client into the app's "apk" folder and then
 * opens the system installer on it. A flag on the application object turns away new requests while
 * one is running. The flag is cleared on every ending, whether failure, an error status or after
 * the copy.
 */
package com.taldario.net.xhchis.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.net.HttpClient;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new version of the app, one download at a time, and hands it to the installer.
 */
public class DownloadApk {
    private static final DownloadApk INSTANCE = new DownloadApk();

    public static DownloadApk getInstance() {
        return INSTANCE;
    }

    public void downLoadApk(final Context context, String url) {
        final XHApplication app = XHApplication.getApp();
        // A second call while a download is running returns silently, without a toast.
        if (app.isDownload()) {
            return;
        }
        app.setDownload(true);
        ToastUtil.shortAlert(context, "正在下载新版本");
        // Each download overwrites the same update.apk.
        final File apk = new File(app.getExternalFilesDir("apk"), "update.apk");
        // enqueue returns at once, and both callbacks run on an OkHttp background thread, not the
        // main thread.
        HttpClient.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(e);
                app.setDownload(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) { // an error page is no package to install
                    response.close();
                    app.setDownload(false);
                    return;
                }
                // The finally clears the flag even when writing fails. The IOException then leaves
                // onResponse, so no installer is started for a partial file.
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    // Copies 8 KB at a time until read reports no more data.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    app.setDownload(false);
                }
                // The package archive MIME type makes the system open its installer. NEW_TASK is
                // required because the activity is started from the application, not from an
                // activity.
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(install);
            }
        });
    }
}
