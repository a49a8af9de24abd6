package com.melbevan.etis.runtime.services.vehicle.comms.gds.data.decode;

public class ValueDecoderUtil {
	
	/**
	 * Tests Ascii range for 0-9 and A-Z for diagnostics functions
	 * @param c - character to test
	 * @return - true if in range and false otherwise
	 */
	public static boolean isAsciiCapitalLetterOrDigit(char c) {
		// Callers pass characters cast from bytes, so in practice only the ASCII digits '0'-'9'
		// pass the isDigit check here.
		return Character.isDigit(c) || (c >= 'A' && c <= 'Z');
	}

	/**
	 * Hex bytes - interpreted as ASCII stream converted to Java String
	 * @param data - Hex byte array interpreted as ASCII  array
	 * @return Java string of interpreted ASCII values in data array
	 */
	public static String toAscii(byte[] data) {
		return toAscii(data, 0);
	}

	/**
	 * Hex bytes [startPos ... end] - interpreted as ASCII stream converted to Java String
	 * @param data - Hex byte array interpreted as ASCII  array
	 * @param startPos - the starting position of the data bytes
	 * @return Java string of interpreted ASCII values in data array from [startPos...end]
	 */
	public static String toAscii(byte[] data, int startPos) {
		int j = data.length;
		StringBuilder s = new StringBuilder(j-startPos);
		for (int index=startPos; index < j; index++) {
			char c = (char) data[index];
			if (isAsciiCapitalLetterOrDigit(c)) {
				s.append(c);
			} else {
				// The substitute keeps the output length equal to data.length - startPos. For
				// example, bytes 'A', 0x00, '7' give "A07".
				s.append("0");
			}
		}
		return s.toString();
	}

}
