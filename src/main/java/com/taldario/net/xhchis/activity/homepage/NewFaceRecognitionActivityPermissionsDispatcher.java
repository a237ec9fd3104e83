/*
 * Checks CAMERA, RECORD_AUDIO and VIBRATE together for the activity. needsPermission runs at once
 * if all three are held; otherwise a request with code 3 goes out.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class NewFaceRecognitionActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDSPERMISSION = 3;

  private static final String[] PERMISSION_NEEDSPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.VIBRATE"};

  private NewFaceRecognitionActivityPermissionsDispatcher() {
  }

  static void needsPermissionWithPermissionCheck(NewFaceRecognitionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
      target.needsPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
    }
  }

  static void onRequestPermissionsResult(NewFaceRecognitionActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSION:
      // needsPermission runs only when every grant succeeded; a denial or any other request code
      // leads to no further action.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needsPermission();
      }
      break;
      default:
      break;
    }
  }
}
