package com.melbevan.utils;

import java.util.Date;

/**
 * Utility class for Date related functions
 */
public final class DateUtil
{
	private DateUtil()
	{
	}

	/**
	 * Defensive copy of a mutable Date.
	 *
	 * @param date the date to copy, may be null
	 * @return a new Date for the same instant, or null for null
	 */
	public static Date copyOf(Date date)
	{
		// Copies the millisecond value, so a later setTime on either Date leaves the other
		// unchanged.
		return date == null ? null : new Date(date.getTime());
	}
}
