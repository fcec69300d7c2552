/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.fentano.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fentano.app.permission.JPUSH_MESSAGE";
  }
}
