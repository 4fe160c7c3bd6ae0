package com.raldara.tabs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * The permission name starts with the application ID, com.raldara.tabprofree.
   */
  public static final class permission {
    /**
     * Permission required for receive GCM notification
     */
    public static final String C2D_MESSAGE="com.raldara.tabprofree.permission.C2D_MESSAGE";
  }
}
