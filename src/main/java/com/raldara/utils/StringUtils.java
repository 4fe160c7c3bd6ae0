/*
 * Static text helpers: word capitalization, applying typefaces to TextViews, and zero-padded
 * lowercase hex MD5 and SHA-1 digests.
 */
package com.raldara.utils;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class StringUtils {

	private static final int MD5_PADDING = 32;
	private static final int SHA1_PADDING = 40;

	/**
	 * Uppercases the first character and every character that follows a space, leaving the rest
	 * unchanged, e.g. "rock and roll" becomes "Rock And Roll"; tabs and other whitespace do not
	 * start a word.
	 */
	public static String getCapitalize(String s) {
		StringBuilder sb = new StringBuilder();
		int n = s.length();

		char cc = ' ';

		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);

			if (cc == ' ') {
				sb.append(("" + c).toUpperCase(Locale.US));
			} else {
				sb.append(c);
			}

			cc = c;
		}
		String t = sb.toString();

		sb.delete(0, sb.length());

		return t;
	}

	public static String capitalizeFirst(String s) {

		// Each slash-separated part gets its first letter uppercased and the rest lowercased, e.g.
		// "ROCK/pop" becomes "Rock/Pop".
		String[] parts = s.split("/");
		StringBuilder result = new StringBuilder("");

		for (String part : parts) {
			if (result.length() > 0 && parts.length > 1) {
				result.append("/");
			}
			if(part.length() == 1) {
				result.append(part.toUpperCase(Locale.US));
			} else {
				result.append(part.substring(0, 1).toUpperCase(Locale.US) + part.substring(1).toLowerCase(Locale.US));
			}
		}

		return result.toString();
	}

	public static void setTypefaceOnTextView(TextView target, Typeface font) {
		target.setTypeface(font);
		// Re-applies the current size in pixels, since getTextSize returns pixels, so the size is
		// not reinterpreted in another unit.
		target.setTextSize(TypedValue.COMPLEX_UNIT_PX, target.getTextSize());
	}

	public static void setTypefaceAndUpcaseOnTextView(TextView target, Typeface font) {
		target.setTypeface(font);
		target.setTextSize(TypedValue.COMPLEX_UNIT_PX, target.getTextSize());
		target.setText(target.getText().toString().toUpperCase(Locale.US));
	}

	public static void setTypefaceAndSizeOnTextView(TextView target, Typeface font, int textSize) {
		target.setTypeface(font);
		// This overload treats the size as scaled pixels (sp).
		target.setTextSize(textSize);
	}

	public static String getMd5(String input)
	{
		return getCryptoString(input, "MD5", MD5_PADDING);
	}

	public static String getSha1(String input)
	{
		return getCryptoString(input,"SHA-1", SHA1_PADDING);
	}

	private static String getCryptoString(String input, String algoritm, int padding)
	{
		try {
			MessageDigest md = MessageDigest.getInstance(algoritm);
			// getBytes() uses the platform default charset, so non-ASCII input hashes as that
			// encoding.
			byte[] messageDigest = md.digest(input.getBytes());
			// Signum 1 keeps the number non-negative, but toString(16) drops leading zeros, so the
			// loop pads to 32 hex digits for MD5 or 40 for SHA-1.
			BigInteger number = new BigInteger(1,messageDigest);
			String hashtext = number.toString(16);
			
			while (hashtext.length() < padding)
			{
				hashtext = "0" + hashtext;
			}
			
			return hashtext;
		}
		catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked so callers need no handler for a digest name that is missing.
			throw new RuntimeException(e);
		}
	}

}
