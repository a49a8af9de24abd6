package com.melbevan.etis.runtime.vci.j2534.api.service.params;

import com.melbevan.etis.runtime.vci.j2534.api.service.enums.EnumWithIdentifier;

import java.util.Arrays;
import java.util.HashSet;

/**
 * <p>A HashSet class backed by flags.</p>
 *
 * @param <E> the flag enum type
 */
public class FlagSet<E extends EnumWithIdentifier> extends HashSet<E> {
	private static final long serialVersionUID = -8205140957194232781L;

	/**
	 *
	 * @param value flags
	 * @param values enumerator
	 */
	public FlagSet(long value, Iterable<E> values) {
		// A zero flag word yields an empty set.
		if (value == 0) {
			return;
		}
		// match the values to flag and test
		for (E e : values) {

			// execute bitwise logic
			long test = value & e.getIdentifier();

			// is the value equal to the logic
			if (test == e.getIdentifier()) {
				// Add to the set
				add(e);
			}
		}
	}

	/**
	 *
	 * @param value flags
	 * @param values enumerator
	 */
	public FlagSet(long value, E[] values) {
		this(value, Arrays.asList(values));
	}

	/**
	 * No arg  constructor.
	 */
	public FlagSet() {

	}

	/**
	 * <p>Generates the equivalent integer value.</p>
	 *
	 * @return a flag value 
	 */
	public long getFlagValue() {
		// The set holds each flag once, so for these single-bit flags the sum equals the bitwise
		// OR, e.g. 0x40 + 0x100 = 0x140.
		long value = 0;

		for (EnumWithIdentifier e : this) {
			value += e.getIdentifier();
		}

		return value;
	}

	/**
	 *
	 * @param <T> All flags passed in
	 * @param args flags
	 * @return the flags
	 */
	public static <T extends EnumWithIdentifier> FlagSet<T> create(T... args) {
		FlagSet<T> flagSet = new FlagSet<T>();
		flagSet.addAll(Arrays.asList(args));
		return flagSet;
	}
}
