package com.melbevan.etis.runtime.services.datasources.coordination.utils;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * This class contains the application completion status dictionary and supports
 * updating its values.
 * 
 *
 */
public final class CompletionStatus {

	/**
	 * Static and shared by all callers; Hashtable synchronizes each put.
	 */
	private static Dictionary<String, String> statusMap = new Hashtable<String, String>();

	private CompletionStatus() {

	}

	/**
	 * This method updates the "known" map of completion status entries.
	 * 
	 * @param fileName
	 *            This is a string that contains an app name and state
	 *            description.
	 * @param value
	 *            The value stored for this app and state.
	 */
	public static void updateCompletionStatus(final String fileName,
			final String value) {
		// Hashtable throws NullPointerException on a null key or value; a repeated key replaces
		// the earlier status.
		statusMap.put(fileName, value);
	}
}
