/*
 * Checks and requests RECORD_AUDIO and CAMERA for `SFVideoActivity`. If both are already held,
 * `needsPermission` is called directly; otherwise they are requested with code 4. On the result,
 * it is called only for code 4 and only when every result is granted.
 */
package com.taldario.net.xhchis.chat.activity;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class SFVideoActivityPermissionsDispatcher {
    private static final int REQUEST_NEEDSPERMISSION = 4;
    private static final String[] PERMISSION_NEEDSPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};

    private SFVideoActivityPermissionsDispatcher() {
    }

    static void needsPermissionWithPermissionCheck(@NonNull SFVideoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
            target.needsPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
        }
    }

    static void onRequestPermissionsResult(@NonNull SFVideoActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSION:
                // A denial of either permission leaves `needsPermission` uncalled, with no other
                // callback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needsPermission();
                }
                break;
            default:
                break;
        }
    }
}
