package com.taldario.net.xhchis.util;

import android.app.Application;
import android.support.annotation.StringRes;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 日志管理
 */
public class LogUtils {
    /**
     * Declaration order is the filter: log() drops a message whose level comes before mLogLevel
     * here. EVERYTHING and VERBOSE both let every message through, and NOTHING drops them all.
     * Because INFO is declared before DEBUG, a level of DEBUG drops INFO messages while a level of
     * INFO still lets DEBUG ones through. Reordering these constants changes what gets printed.
     */
    public enum TAG {
        /**
         * log all messages
         */
        EVERYTHING,
        /**
         * log all messages
         */
        VERBOSE,
        /**
         * log the INFO messages
         */
        INFO,
        /**
         * log the DEBUG messages
         */
        DEBUG,
        /**
         * log the WARNING messages
         */
        WARM,
        /**
         * log the ERROR messages
         */
        ERROR,
        /**
         * log nothing
         */
        NOTHING
    }


    private static WeakReference<Application> mContext;

    // log level, default EVERYTHING

    private static TAG mLogLevel = TAG.EVERYTHING;

    // prevent instantiation
    private LogUtils() {
        // Throwing here also blocks instantiation through reflection; every member is static.
        throw new Error("Do not need instantiate!!!");
    }


    /**
     * please call {@code init ( Application application, TAG level )} in the Application class
     *
     * @param application the application
     * @param level       the log level
     */
    public static void init(Application application, TAG level) {
        // Must run before any @StringRes overload is used; calling it again replaces both the
        // context and the level.
        mContext = new WeakReference<>(application);
        // Until init() runs the level stays EVERYTHING, so every message is printed.
        mLogLevel = level;
    }


    /**
     * log a VERBOSE message
     *
     * @param msg message to be logged
     */
    public static void v(String msg) {
        // Each overload without a tag must call getDefaultTag() itself, directly from the public
        // method. The tag is read at a fixed stack depth, so putting another helper between them
        // would name the wrong method.
        v(getDefaultTag(), msg);
    }


    /**
     * log a VERBOSE message
     *
     * @param msg message to be logged
     */
    public static void v(@StringRes int msg) {
        // Throws NullPointerException before init(), because resolving a resource id needs the
        // Application.
        v(getDefaultTag(), getString(msg));
    }


    /**
     * log a VERBOSE message
     *
     * @param msg message to be logged
     * @param err throwable type
     */
    public static void v(String msg, Throwable err) {
        v(getDefaultTag(), msg, err);
    }


    /**
     * log a VERBOSE message
     *
     * @param msg message to be logged
     * @param err throwable type
     */
    public static void v(@StringRes int msg, Throwable err) {
        v(getDefaultTag(), getString(msg), err);
    }


    /**
     * log a VERBOSE message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void v(String tag, String msg) {
        // A null throwable is passed through, so only the message is printed with no stack trace.
        v(tag, msg, null);
    }


    /**
     * log a VERBOSE message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void v(@StringRes int tag, String msg) {
        v(getString(tag), msg, null);
    }


    /**
     * log a VERBOSE message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void v(String tag, @StringRes int msg) {
        v(tag, getString(msg), null);
    }


    /**
     * log a VERBOSE message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void v(@StringRes int tag, @StringRes int msg) {
        v(getString(tag), getString(msg), null);
    }


    /**
     * log a VERBOSE message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void v(String tag, String msg, Throwable err) {
        // Every VERBOSE overload ends here; the tag is decorated and the level checked in log().
        log(TAG.VERBOSE, tag, msg, err);
    }


    /**
     * log a VERBOSE message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void v(@StringRes int tag, String msg, Throwable err) {
        log(TAG.VERBOSE, getString(tag), msg, err);
    }


    /**
     * log a VERBOSE message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void v(String tag, @StringRes int msg, Throwable err) {
        log(TAG.VERBOSE, tag, getString(msg), err);
    }


    /**
     * log a VERBOSE message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void v(@StringRes int tag, @StringRes int msg, Throwable err) {
        log(TAG.VERBOSE, getString(tag), getString(msg), err);
    }

    /**
     * log a INFO message
     *
     * @param msg message to be logged
     */
    public static void i(String msg) {
        i(getDefaultTag(), msg);
    }


    /**
     * log a INFO message
     *
     * @param msg message to be logged
     */
    public static void i(@StringRes int msg) {
        i(getDefaultTag(), getString(msg));
    }


    /**
     * log a INFO message
     *
     * @param msg message to be logged
     * @param err throwable type
     */
    public static void i(String msg, Throwable err) {
        i(getDefaultTag(), msg, err);
    }


    /**
     * log a INFO message
     *
     * @param msg message to be logged
     * @param err throwable type
     */
    public static void i(@StringRes int msg, Throwable err) {
        i(getDefaultTag(), getString(msg), err);
    }


    /**
     * log a INFO message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }


    /**
     * log a INFO message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void i(@StringRes int tag, String msg) {
        i(getString(tag), msg, null);
    }


    /**
     * log a INFO message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void i(String tag, @StringRes int msg) {
        i(tag, getString(msg), null);
    }


    /**
     * log a INFO message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void i(@StringRes int tag, @StringRes int msg) {
        i(getString(tag), getString(msg), null);
    }


    /**
     * log a INFO message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void i(String tag, String msg, Throwable err) {
        log(TAG.INFO, tag, msg, err);
    }


    /**
     * log a INFO message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void i(@StringRes int tag, String msg, Throwable err) {
        log(TAG.INFO, getString(tag), msg, err);
    }


    /**
     * log a INFO message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void i(String tag, @StringRes int msg, Throwable err) {
        log(TAG.INFO, tag, getString(msg), err);
    }


    /**
     * log a INFO message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void i(@StringRes int tag, @StringRes int msg, Throwable err) {
        log(TAG.INFO, getString(tag), getString(msg), err);
    }


    /**
     * log a DEBUG message
     *
     * @param msg the message to be logged
     */
    public static void d(String msg) {
        d(getDefaultTag(), msg);
    }


    /**
     * log a DEBUG message
     *
     * @param msg the message to be logged
     */
    public static void d(@StringRes int msg) {
        d(getDefaultTag(), getString(msg));
    }


    /**
     * log a DEBUG message
     *
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void d(String msg, Throwable err) {
        d(getDefaultTag(), msg, err);
    }


    /**
     * log a DEBUG message
     *
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void d(@StringRes int msg, Throwable err) {
        d(getDefaultTag(), getString(msg), err);
    }


    /**
     * log a DEBUG message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }


    /**
     * log a DEBUG message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void d(@StringRes int tag, String msg) {
        d(getString(tag), msg, null);
    }


    /**
     * log a DEBUG message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void d(String tag, @StringRes int msg) {
        d(tag, getString(msg), null);
    }

    /**
     * log a DEBUG message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void d(@StringRes int tag, @StringRes int msg) {
        d(getString(tag), getString(msg), null);
    }


    /**
     * log a DEBUG message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void d(String tag, String msg, Throwable err) {
        log(TAG.DEBUG, tag, msg, err);
    }


    /**
     * log a DEBUG message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void d(@StringRes int tag, String msg, Throwable err) {
        log(TAG.DEBUG, getString(tag), msg, err);
    }


    /**
     * log a DEBUG message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void d(String tag, @StringRes int msg, Throwable err) {
        log(TAG.DEBUG, tag, getString(msg), err);
    }


    /**
     * log a DEBUG message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void d(@StringRes int tag, @StringRes int msg, Throwable err) {
        log(TAG.DEBUG, getString(tag), getString(msg), err);
    }


    /**
     * log a WARNING message
     *
     * @param msg the message to be logged
     */
    public static void w(String msg) {
        w(getDefaultTag(), msg);
    }


    /**
     * log a WARNING message
     *
     * @param msg the message to be logged
     */
    public static void w(@StringRes int msg) {
        w(getDefaultTag(), getString(msg));
    }


    /**
     * log a WARNING message
     *
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void w(String msg, Throwable err) {
        w(getDefaultTag(), msg, err);
    }


    /**
     * log a WARNING message
     *
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void w(@StringRes int msg, Throwable err) {
        w(getDefaultTag(), getString(msg), err);
    }


    /**
     * log a WARNING message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }


    /**
     * log a WARNING message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void w(@StringRes int tag, String msg) {
        w(getString(tag), msg, null);
    }


    /**
     * log a WARNING message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void w(String tag, @StringRes int msg) {
        w(tag, getString(msg), null);
    }


    /**
     * log a WARNING message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void w(@StringRes int tag, @StringRes int msg) {
        w(getString(tag), getString(msg), null);
    }


    /**
     * log a WARNING message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void w(String tag, String msg, Throwable err) {
        log(TAG.WARM, tag, msg, err);
    }


    /**
     * log a WARNING message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void w(@StringRes int tag, String msg, Throwable err) {
        log(TAG.WARM, getString(tag), msg, err);
    }


    /**
     * log a WARNING message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void w(String tag, @StringRes int msg, Throwable err) {
        log(TAG.WARM, tag, getString(msg), err);
    }


    /**
     * log a WARNING message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void w(@StringRes int tag, @StringRes int msg, Throwable err) {
        log(TAG.WARM, getString(tag), getString(msg), err);
    }


    /**
     * log a ERROR message
     *
     * @param msg the message to be logged
     */
    public static void e(String msg) {
        e(getDefaultTag(), msg);
    }


    /**
     * log a ERROR message
     *
     * @param msg the message to be logged
     */
    public static void e(@StringRes int msg) {
        e(getDefaultTag(), getString(msg));
    }


    /**
     * log a ERROR message
     *
     * @param err throwable type
     */
    public static void e(Throwable err) {
        // Only the message is logged, not the stack trace. err must be non-null, and its message
        // may itself be null.
        e(getDefaultTag(), err.getMessage());
    }


    /**
     * log a ERROR message
     *
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void e(String msg, Throwable err) {
        e(getDefaultTag(), msg, err);
    }


    /**
     * log a ERROR message
     *
     * @param msg the message to be logged
     * @param err throwable type
     */
    public static void e(@StringRes int msg, Throwable err) {
        e(getDefaultTag(), getString(msg), err);
    }


    /**
     * log a ERROR message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }


    /**
     * log a ERROR message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void e(@StringRes int tag, String msg) {
        e(getString(tag), msg, null);
    }


    /**
     * log a ERROR message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void e(String tag, @StringRes int msg) {
        e(tag, getString(msg), null);
    }


    /**
     * log a ERROR message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     */
    public static void e(@StringRes int tag, @StringRes int msg) {
        e(getString(tag), getString(msg), null);
    }


    /**
     * log a ERROR message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable message
     */
    public static void e(String tag, String msg, Throwable err) {
        log(TAG.ERROR, tag, msg, err);
    }


    /**
     * log a ERROR message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable message
     */
    public static void e(@StringRes int tag, String msg, Throwable err) {
        log(TAG.ERROR, getString(tag), msg, err);
    }


    /**
     * log a ERROR message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable message
     */
    public static void e(String tag, @StringRes int msg, Throwable err) {
        log(TAG.ERROR, tag, getString(msg), err);
    }


    /**
     * log a ERROR message
     *
     * @param tag the tag of the message
     * @param msg the message to be logged
     * @param err throwable message
     */
    public static void e(@StringRes int tag, @StringRes int msg, Throwable err) {
        log(TAG.ERROR, getString(tag), getString(msg), err);
    }


    /**
     * log message
     *
     * @param level the log level
     * @param tag   the tag of the message
     * @param msg   the message to be logged
     * @param err   throwable type
     */
    private static void log(TAG level, String tag, String msg, Throwable err) {
        // the tag
        tag = formatTag(tag);

        //  check whether to log the message
        if (mLogLevel.compareTo(level) > 0) {
            // Reached when level comes before mLogLevel in TAG's order, e.g. VERBOSE while
            // mLogLevel is WARM. formatTag() has already walked the stack at this point, so a
            // dropped message still pays for that walk.
            return;
        }

        // EVERYTHING and NOTHING are thresholds only. No public method logs at them, and if they
        // reach this switch nothing is printed.
        switch (level) {
            case EVERYTHING:
                break;
            case VERBOSE:
                Log.v(tag, msg, err);
                break;
            case INFO:
                Log.i(tag, msg, err);
                break;
            case DEBUG:
                Log.d(tag, msg, err);
                break;
            case WARM:
                Log.w(tag, msg, err);
                break;
            case ERROR:
                Log.e(tag, msg, err);
                break;
            case NOTHING:
                break;
        }
    }


    /**
     * get the default the tag
     *
     * @return the default the tag
     */
    private static String getDefaultTag() {
        // On Android's runtime the frames are [0] VMStack.getThreadStackTrace, [1]
        // Thread.getStackTrace, [2] this method, [3] its caller and [4] that caller's caller. When
        // called from a public overload such as d(String), [4] is the application code. When
        // called from formatTag(), [4] is log().
        StackTraceElement thisMethodStack = Thread.currentThread().getStackTrace()[4];
        // Example: MainActivity.onCreate calling d("x") gets the fully qualified class name plus
        // ".onCreate" as its tag.
        return String.format(Locale.getDefault(), "%s.%s",
                thisMethodStack.getClassName(), thisMethodStack.getMethodName());
    }


    /**
     * format the tag name
     *
     * @param tag message tag
     * @return formatted tag name
     */
    private static String formatTag(String tag) {
        // get the caller codes location and full name
        for (StackTraceElement stack : Thread.currentThread().getStackTrace()) {
            // ignore unnecessary stack location
            if (!stack.getClassName().contains("dalvik.system.VMStack")
                    && !stack.getClassName().equals(Thread.class.getName())
                    && !getDefaultTag().contains(stack.getClassName())) {
                // add the class and line number log information
                tag = String.format(Locale.getDefault(), "%s(%s:%s)",
                        tag, stack.getFileName(), stack.getLineNumber());
                break;
            }
        }

        // If no frame qualifies, the tag is returned unchanged.
        return tag;
    }


    /**
     * get string with given resource id
     *
     * @param stringRes string resource id
     * @return string with given resource id
     */
    private static String getString(@StringRes int stringRes) {
        // Fails with a hint when init() has not run.
        if (null == mContext) {
            throw new NullPointerException("please call init() in the Application class");
        }

        // If the WeakReference has been cleared, get() returns null and this line throws
        // NullPointerException.
        return mContext.get().getString(stringRes);
    }

}
