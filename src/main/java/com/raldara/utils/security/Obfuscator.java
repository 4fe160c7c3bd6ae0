/*
 * Turns a string into stored text and back; the decoding side throws ValidationException when the
 * stored text is not something the matching encoding side wrote.
 */
package com.raldara.utils.security;

/**
 * Turns values into a form that can be stored on the device and back.
 */
public interface Obfuscator {

    String obfuscateString(String original);

    String unobfuscateString(String obfuscated) throws ValidationException;
}
