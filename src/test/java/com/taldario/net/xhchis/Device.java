package com.taldario.net.xhchis;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.taldario.net.xhchis.widget.dialog.MyAlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** What a phone gives an installed app and Robolectric leaves out. */
public final class Device {
    private Device() {
    }

    /**
     * An installed app is signed (the main screen reads its certificate), and a phone without the
     * SDK-sandbox activity flag launches embedded activities (the main screen's tabs) plainly.
     * A phone also starts the app in a fresh process, while Robolectric keeps its statics from test
     * to test: the shared alert that an earlier test left up lies in a window since reset, so it is let go.
     */
    public static void setUp() throws ReflectiveOperationException {
        ReflectionHelpers.setStaticField(MyAlertDialog.class, "myAlertDialog", null);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082010a0282010100c0ffee")};
        Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        Object platform = field.get(null);
        field.set(null, Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(), new Class[]{FeatureFlags.class},
                (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                        ? Boolean.FALSE : method.invoke(platform == null ? new com.android.sdksandbox.flags.FeatureFlagsImpl() : platform, args)));
    }

    /** On Wi-Fi: Robolectric's default network has no type name, which the app reads as offline.
     * The shared alert that an earlier test left up is let go, as in {@link #setUp}. */
    public static void onWifi() {
        ReflectionHelpers.setStaticField(MyAlertDialog.class, "myAlertDialog", null);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }
}
