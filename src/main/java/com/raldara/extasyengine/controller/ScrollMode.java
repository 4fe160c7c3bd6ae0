/*
 * Scroll modes; the controller sends each constant's ordinal, so order matters.
 */
package com.raldara.extasyengine.controller;

public enum ScrollMode {
  HORIZONTAL, VERTICAL, PAGE
}
