package com.evvato.rms.client.util;

/**
 * Stand-in for the client library's string helpers.
 */
public class StringUtil {
	public static boolean isNotNullorEmpty(String value) {
		return value != null && !value.isEmpty();
	}
}
