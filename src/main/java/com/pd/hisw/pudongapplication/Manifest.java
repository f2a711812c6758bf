/*
 * Declares the app's custom permission name as a string constant.
 */
package com.pd.hisw.pudongapplication;

public final class Manifest {
  public static final class permission {
    public static final String pudongapplication = "getui.permission.GetuiService.com.pd.hisw.pudongapplication";
  }
}
