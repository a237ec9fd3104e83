/*
 * Checks the three permissions that needsPermission requires and calls it at once if they are
 * held; otherwise it asks the user under request code 1. When results come back for that code,
 * needsPermission runs only if every permission was granted. Denial and unknown request codes do
 * nothing.
 */
package com.taldario.net.xhchis.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityGroupPermissionsDispatcher {
  private static final int REQUEST_NEEDSPERMISSION = 1;

  private static final String[] PERMISSION_NEEDSPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};

  private MainActivityGroupPermissionsDispatcher() {
  }

  static void needsPermissionWithPermissionCheck(MainActivityGroup target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
      target.needsPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
    }
  }

  static void onRequestPermissionsResult(MainActivityGroup target, int requestCode,
                                         int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSION:
      // Returns false for empty results as well as for any denied permission.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needsPermission();
      }
      break;
      default:
      break;
    }
  }
}
