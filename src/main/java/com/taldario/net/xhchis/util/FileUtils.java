/*
 * Creates, checks and deletes files and directories, resolves MIME and OkHttp media types, and
 * reads app assets. The path and URI overloads funnel into the File versions of createDir and
 * createFile, which call each other. A hidden directory gets an empty .nomedia file through
 * createFile, and createFile builds a missing parent through createDir. DIRS renders each managed
 * directory as a path under external storage and BASE_DIR, which cleanDir and cleanAllDir pass to
 * the recursive deleteFile.
 */
package com.taldario.net.xhchis.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.taldario.net.xhchis.net.MimeType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.Locale;

import okhttp3.MediaType;

public class FileUtils {

    /**
     * Middle path segment that DIRS.toString places under the external storage root.
     */
    public static final String BASE_DIR = "com.taldario.net.xhchis";

    public static boolean createDir(String pathname, boolean isHideDirectory) {
        return createDir(new File(pathname), isHideDirectory);
    }

    public static boolean createDir(URI uri, boolean isHideDirectory) {
        return createDir(new File(uri), isHideDirectory);
    }

    public static boolean createDir(File file, boolean isHideDirectory) {
        try {
            // Returns true without touching disk when anything already exists at the path, even a
            // plain file. Exceptions are logged and give false.
            boolean isOk = true;

            if (!isFileExists(file)) {
                isOk = file.mkdirs();

                LogUtils.d(String.format(Locale.getDefault(), "创建目录\"%s\"：%s", file.getAbsolutePath(), isOk ? "成功" : "失败"));

                if (isOk && isHideDirectory) {
                    // A .nomedia file makes Android's media scanner skip the directory. Its
                    // creation result does not affect isOk.
                    createFile(new File(file.getAbsolutePath(), ".nomedia"));
                }
            }

            return isOk;
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return false;
    }


    public static boolean createFile(String pathname) {
        return createFile(new File(pathname));
    }

    public static boolean createFile(URI uri) {
        return createFile(new File(uri));
    }

    public static boolean createFile(File file) {
        try {
            boolean isOk = true;

            if (!isFileExists(file)) {
                // getParentFile returns null for a bare relative name, and the
                // NullPointerException that follows is caught and yields false. The result of
                // createDir is ignored, but a parent that still doesn't exist makes createNewFile
                // throw IOException, which also yields false.
                if (!file.getParentFile().exists()) {
                    createDir(file.getParentFile(), false);
                }

                isOk = file.createNewFile();

                LogUtils.d(String.format(Locale.getDefault(), "创建文件\"%s\"：%s", file.getAbsolutePath(), isOk ? "成功" : "失败"));
            }
            return isOk;
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return false;
    }

    public static boolean isFileExists(String pathname) {
        // A null or empty path gives false without building a File.
        return !TextUtils.isEmpty(pathname) && isFileExists(new File(pathname));
    }

    public static boolean isFileExists(URI uri) {
        return uri != null && isFileExists(new File(uri));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            // A non-empty directory has its children removed first. The method then calls itself
            // on the now-empty directory, so the else branch deletes it. Delete results are only
            // logged.
            if (!file.isFile() && file.list().length != 0) {
                for (File f : file.listFiles()) {
                    deleteFile(f);
                }
                deleteFile(file);
            } else {
                LogUtils.d(String.format(Locale.getDefault(), "删除\"%s\"：%s", file.getAbsolutePath(), file.delete() ? "成功" : "失败"));
            }
        }
    }

    public static void cleanDir(DIRS dir) {
        // Removes the directory itself along with its contents, since deleteFile deletes whatever
        // path it is given.
        deleteFile(new File(dir.toString()));
    }

    public static void cleanAllDir() {
        for (DIRS dir : DIRS.values()) {
            cleanDir(dir);
        }
    }

    public static String getMimeType(File file) {
        String type = null;
        try {
            // Turns the file into a file: URL so that the same URL-based extension lookup applies.
            // Any exception is logged and gives null.
            type = getMimeType(file.toURI().toURL().toString());
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return type;
    }

    public static String getMimeType(String url) {
        String type = null;

        // The extension is read from the URL text, and an unrecognised extension leaves the type
        // null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        return type;
    }

    public static MediaType getMediaType(String url) {
        MediaType mediaType;
        String mimeType = getMimeType(url);

        // "photo.jpg" maps through "image/jpeg" to JPG. A name with no extension, or any type
        // other than the three images, falls to FILE.
        if (TextUtils.isEmpty(mimeType)) {
            mediaType = MimeType.FILE.Type();
        } else {
            switch (mimeType) {
                case "image/jpeg":
                    mediaType = MimeType.JPG.Type();
                    break;
                case "image/gif":
                    mediaType = MimeType.GIF.Type();
                    break;
                case "image/png":
                    mediaType = MimeType.PNG.Type();
                    break;
                default:
                    mediaType = MimeType.FILE.Type();
            }
        }

        return mediaType;
    }

    public enum DIRS {
        FILE("file"), IMAGE("image"), SCREENSHOT("screenshot");

        private String mDirPath;

        DIRS(String dirPath) {
            mDirPath = dirPath;
        }

        @Override
        public String toString() {
            return String.format(Locale.getDefault(), "%s/%s/%s/", Environment.getExternalStorageDirectory(), BASE_DIR, mDirPath);
        }
    }

    public static AssetFileDescriptor getAssetFileDescription(Context context, String filePath) throws IOException {
        AssetManager manager = context.getApplicationContext().getAssets();
        // openFd works only for assets stored uncompressed in the APK and throws otherwise.
        return manager.openFd(filePath);
    }

    /**
     * 获取json文件数据
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();

        BufferedReader bf;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // Lines are joined with no separators, so line breaks are dropped. An IOException is
            // printed, and whatever was read so far is returned, or "" if opening failed.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }
}
