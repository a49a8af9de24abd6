package com.melbevan.utils;

/**
 * Base64 encoding (RFC 4648 alphabet, padded, no line breaks).
 */
public final class Base64
{
	private Base64()
	{
	}

	/**
	 * Encodes bytes as Base64 text.
	 *
	 * @param data bytes to encode
	 * @return the ASCII bytes of the Base64 text
	 */
	public static byte[] encode(byte[] data)
	{
		// Empty input gives an empty array. Output length is 4 * ceil(n / 3), for example 8 bytes
		// for 5.
		return java.util.Base64.getEncoder().encode(data);
	}
}
