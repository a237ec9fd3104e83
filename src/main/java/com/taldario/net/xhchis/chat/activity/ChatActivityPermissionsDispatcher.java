/*
 * Runs ChatActivity.needsPermission only once audio recording, camera, and both storage
 * permissions are all held, and asks the user for them when any one is missing. The activity must
 * pass its permission results to onRequestPermissionsResult. That method matches request code 0
 * and calls needsPermission only if every permission was granted, so a denial leaves it uncalled.
 */
package com.taldario.net.xhchis.chat.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChatActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDSPERMISSION = 0;

  private static final String[] PERMISSION_NEEDSPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ChatActivityPermissionsDispatcher() {
  }

  static void needsPermissionWithPermissionCheck(ChatActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
      target.needsPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
    }
  }

  static void onRequestPermissionsResult(ChatActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needsPermission();
        }
        break;
      default:
        break;
    }
  }
}
