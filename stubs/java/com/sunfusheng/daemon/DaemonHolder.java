// Stand-in for the keep-alive daemon library (not served here): remembers the service to keep
// running and starts it; no process watchdog.
package com.sunfusheng.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

public final class DaemonHolder {
    private static Context context;
    private static Class<? extends Service> serviceClass;

    private DaemonHolder() {
    }

    public static void init(Context appContext, Class<? extends Service> service) {
        context = appContext.getApplicationContext();
        serviceClass = service;
    }

    public static void startService() {
        if (context != null && serviceClass != null) {
            context.startService(new Intent(context, serviceClass));
        }
    }
}
