/*
 * Names the color schemes; the controller sends each constant's name to native code.
 */
package com.raldara.extasyengine.controller;

public enum ColorScheme {
  Day, Night
}
