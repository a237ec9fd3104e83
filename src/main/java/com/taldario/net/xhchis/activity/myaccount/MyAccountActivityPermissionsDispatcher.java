/*
 * Checks and requests the camera and storage permissions for MyAccountActivity, and calls its
 * requestPermission once all of them are held.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MyAccountActivityPermissionsDispatcher {
  /**
   * Request code matched in onRequestPermissionsResult; results arriving under any other code are
   * ignored.
   */
  private static final int REQUEST_REQUESTPERMISSION = 2;

  private static final String[] PERMISSION_REQUESTPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private MyAccountActivityPermissionsDispatcher() {
  }

  static void requestPermissionWithPermissionCheck(MyAccountActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTPERMISSION)) {
      target.requestPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTPERMISSION, REQUEST_REQUESTPERMISSION);
    }
  }

  static void onRequestPermissionsResult(MyAccountActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTPERMISSION:
      // Every listed permission must be granted; a partial grant or a denial does nothing and
      // shows nothing.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestPermission();
      }
      break;
      default:
      break;
    }
  }
}
