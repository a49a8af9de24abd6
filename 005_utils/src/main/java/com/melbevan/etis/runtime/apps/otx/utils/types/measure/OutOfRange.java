/*
 * Maps the out-of-range states to the integer codes 0, 1 and 2, and maps those codes back.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.measure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum OutOfRange {

	NOT(0),
	HIGH(1),
	LOW(2);

	private final int value;

	private static final Logger LOG = LoggerFactory.getLogger(OutOfRange.class);



	OutOfRange(final int value) {
		this.value = value;
	}



	public int getValue() {
		return value;
	}

	/**
	 * Scans every constant for a matching code; an unknown code such as 3 is logged as an error
	 * and returns null.
	 */
	public static OutOfRange fromValue(final int value) {
		for (OutOfRange outOfRange : OutOfRange.values()) {
			if (outOfRange.getValue() == value) {
				return outOfRange;
			}
		}

		LOG.error("No outOfRange key found for value {}", value);
		return null;
	}
}
