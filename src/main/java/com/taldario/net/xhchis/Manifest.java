/*
 * Holds the app's custom permission name as a string constant.
 */
package com.taldario.net.xhchis;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.taldario.net.xhchis.permission.MIPUSH_RECEIVE";
  }
}
