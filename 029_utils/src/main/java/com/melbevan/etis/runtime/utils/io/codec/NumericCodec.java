/*
 * Adds per-byte-size lower and upper value bounds to numeric codecs.
 */
package com.melbevan.etis.runtime.utils.io.codec;

public interface NumericCodec<T extends Number> extends Codec<T> {
	T getMaximumValue(int byteSize);
	T getMinimumValue(int byteSize);
}
