/*
 * Finds the package name of the app now in the foreground and compares it with the caller's own
 * package. getTopAppPackageName picks a lookup by SDK level and hands levels above Lollipop to
 * getLollipopRecentTask. Every failure becomes an empty string. isCurrentApp builds on that
 * result, so a failed lookup there simply yields false.
 */
package com.taldario.net.xhchis.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

public class CommonUtils
{
    /**
     * 获取当前最顶部APP包名
     */
    public static String getTopAppPackageName(Context context)
    {
        // Stays empty when a branch finds nothing or throws, because the empty catch below leaves
        // this default in place.
        String pkgName = "";
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        try
        {
            // Below API 21 the package comes from the top activity of the single newest task. An
            // empty task list throws IndexOutOfBoundsException, which the catch turns into "".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                ActivityManager.RunningTaskInfo runningTaskInfo = activityManager
                        .getRunningTasks(1).get(0);
                pkgName = runningTaskInfo.topActivity.getPackageName();
            }
            else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
            {
                // 取第一个前台进程的进程名
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
                if (appProcesses.size() != 0)
                {
                    for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcesses)
                    {
                        // Only the first foreground process counts. The value taken is its process
                        // name, which equals the package name only for a process running under its
                        // default name.
                        if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        {
                            pkgName = appProcessInfo.processName;
                            break;
                        }
                    }
                }
            }
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            {
                // android 5.0后获取栈顶APP包名的方法
                pkgName = getLollipopRecentTask(context);
            }
        }
        catch (Exception e)
        {
        }

        return pkgName;
    }

    /**
     * 获取Lollipop系统栈顶APP包名
     */
    public static String getLollipopRecentTask(Context context)
    {
        try
        {
            // Any failure is printed and yields "". That includes a missing processState field, or
            // a null process list making the loop throw.
            Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");

            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcesses)
            {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    // The hidden field is read reflectively on each process. The first foreground
                    // process whose processState reads 2 supplies the first entry of its package
                    // list.
                    if (processStateField.getInt(appProcessInfo) == 2)
                    {
                        return appProcessInfo.pkgList[0];
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 判断 当前apk是否位于系统最上方 在前台运行
     *
     * @return true：在前台运行<br>
     * false：不在前台运行<br>
     */
    public static boolean isCurrentApp(Context context)
    {
        boolean result = false;

        // getTopAppPackageName runs twice, once for the log line and once for the comparison, so
        // the two calls can see different foreground states.
        LogUtils.i(getTopAppPackageName(context) + "   " + context.getPackageName());

        if (getTopAppPackageName(context).equals(context.getPackageName()))
        {
            result = true;
        }

        return result;
    }

}
