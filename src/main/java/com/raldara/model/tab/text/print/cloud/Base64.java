package com.raldara.model.tab.text.print.cloud;

/**
 * Base64 encoding of the page handed to the print dialog; the platform's encoder does the work.
 */
public final class Base64 {

	private Base64() {
	}

	/**
	 * flags are android.util.Base64 flags; 0 is the default, with line breaks every 76 characters.
	 */
	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
