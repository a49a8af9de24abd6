package com.melbevan.etis.runtime.vci.j2534.api.service.params;

import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

/**
 * <p>Class encapsulating the PassThru timestamp, which simply
 * provides a static utility for increasing readability of
 * time intervals calculation. The timestamp is a 32-bit
 * value that can overflow. These static 
 * routines provide guaranteed simple and robust calculation
 * of given overflow range.</p>
 */
public final class Timestamp {

	/**
	 * Formats with the default locale, so toString may include grouping separators, e.g.
	 * "4,294,967,295".
	 */
	private static NumberFormat format = NumberFormat.getNumberInstance();

	/**
	 * J2534 timestamp resolution.
	 * <p>According to J2534 specification, timestamp resolution is defined
	 * as microseconds.</p>
	 */
	public static final TimeUnit UNIT = TimeUnit.MICROSECONDS;

	public static final long MIN_VALUE = 0;
	public static final long MAX_VALUE = 0xFFFFFFFFL;

	private final long timestamp;

	/**
	 * The int is read as unsigned, so -1 is stored as 4294967295.
	 */
	public Timestamp(int timestamp) {
		this.timestamp = uint32tolong(timestamp);
	}

	public Timestamp(long timestamp) {
		// Only the low 32 bits are kept, e.g. 0x100000005 becomes 5, so the asserts below always
		// hold.
		timestamp &= 0xFFFFFFFFL;
		assert (MIN_VALUE <= timestamp);
		assert (MAX_VALUE >= timestamp);
		this.timestamp = timestamp;
	}

	public long longValue() {
		return this.timestamp;
	}

	public long getIntervalAsLong(Timestamp previousTimestamp) {
		return getIntervalAsLong(previousTimestamp, this);
	}

	public Timestamp getInterval(Timestamp previousTimestamp) {
		return getInterval(previousTimestamp, this);
	}

	/**
	 * Both values must already be in the unsigned 32-bit range. The result is correct only if the
	 * counter wrapped at most once between the two readings.
	 */
	public static long getIntervalAsLong(long fromTimestamp, long toTimestamp) {

		assert (MIN_VALUE <= fromTimestamp);
		assert (MAX_VALUE >= fromTimestamp);
		assert (MIN_VALUE <= toTimestamp);
		assert (MAX_VALUE >= toTimestamp);

		long result = 0;

		// Check for overflow
		if (fromTimestamp <= toTimestamp) {
			// No overflow
			result = toTimestamp - fromTimestamp;
		} else {
			// Handle overflow case
			result = toTimestamp + MAX_VALUE + 1 - fromTimestamp;
		}
		return result;
	}

	public static long getIntervalAsLong(Timestamp fromTimestamp, Timestamp toTimestamp) {
		assert (null != toTimestamp);

		// A missing earlier timestamp counts as an interval of zero, e.g. for the first message.
		if (null == fromTimestamp) {
			return 0;
		}

		return Timestamp.getIntervalAsLong(fromTimestamp.longValue(), toTimestamp.longValue());
	}

	public static Timestamp getInterval(long fromTimestamp, long toTimestamp) {
		assert (MIN_VALUE <= fromTimestamp);
		assert (MAX_VALUE >= fromTimestamp);
		assert (MIN_VALUE <= toTimestamp);
		assert (MAX_VALUE >= toTimestamp);

		return new Timestamp(getIntervalAsLong(fromTimestamp, toTimestamp));
	}

	public static Timestamp getInterval(Timestamp fromTimestamp, Timestamp toTimestamp) {
		return new Timestamp(getIntervalAsLong(fromTimestamp, toTimestamp));
	}

	/**
	 * Adding 2^32 to a negative int gives its unsigned value, e.g. -16 becomes 4294967280.
	 */
	public static long uint32tolong(int value) {
		long timestamp = value;
		if (timestamp < 0) {
			timestamp += 4294967296L;
		}
		return timestamp;
	}

	@Override
	public String toString() {
		return format.format(timestamp);
	}
}
