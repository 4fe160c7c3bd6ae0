/*
 * Holds a single static byte array and no behaviour; callers read the constant directly.
 */
package com.raldara.billing;

/**
 * The salt that stored purchases are obfuscated with (PurchaseDAO).
 */
public class Security {
    public static final byte[] SALT = new byte[]{
            -59, 123, -114, 55, 47, -104, 25, -117, 91, 24, 42, 29, -36, -48, -110, 63, -34, 95, -76, -12
    };
}
