/*
 * Declares the app's custom permission name as a string constant.
 */
package com.norberex.partner;

public final class Manifest {
  public static final class permission {
    public static final String partner="getui.permission.GetuiService.com.jibu.partner";
  }
}
