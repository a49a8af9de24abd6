package com.melbevan.xml;

/**
 * Helpers for text that must fit into an XML 1.0 document.
 */
public final class XMLUtils {

	private XMLUtils() {
	}

	/**
	 * Whether a code point may appear in an XML 1.0 document:
	 * #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF].
	 */
	public static boolean isValidXmlCharacter(int codePoint) {
		return codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
				|| (codePoint >= 0x20 && codePoint <= 0xD7FF)
				|| (codePoint >= 0xE000 && codePoint <= 0xFFFD)
				|| (codePoint >= 0x10000 && codePoint <= 0x10FFFF);
	}

	/**
	 * Writes each character that XML 1.0 cannot hold as a visible six-character escape: a
	 * backslash, 'u' and four lower-case hex digits (the control character 0x01 becomes
	 * backslash-u0001). Valid text, including surrogate pairs, is kept as it is.
	 *
	 * @param text the text, may be null
	 * @return the escaped text, or null for null
	 */
	public static String escapeInvalidXmlCharacters(String text) {
		if (text == null) {
			return null;
		}
		// Stays null until the first invalid character, so fully valid text is returned as the
		// same String with no copy.
		StringBuilder out = null;
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			int len = Character.charCount(cp);
			if (!isValidXmlCharacter(cp)) {
				if (out == null) {
					// Copies the valid prefix. Each escape adds five characters, so the extra 8
					// covers one escape before the builder grows.
					out = new StringBuilder(text.length() + 8).append(text, 0, i);
				}
				out.append(escape(text.charAt(i)));
				// Invalid code points are always single chars (controls, lone surrogates, 0xFFFE,
				// 0xFFFF), because all of 0x10000-0x10FFFF is valid.
				len = 1;
			} else if (out != null) {
				out.appendCodePoint(cp);
			}
			i += len;
		}
		return out == null ? text : out.toString();
	}

	/**
	 * Replaces each character that XML 1.0 cannot hold with the given character.
	 *
	 * @param text the text, may be null
	 * @param replacement the character put in place of each invalid one
	 * @return the cleaned text, or null for null
	 */
	public static String replaceInvalidXmlCharacters(String text, char replacement) {
		if (text == null) {
			return null;
		}
		// Unlike escapeInvalidXmlCharacters, always builds a new String, even for valid text.
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			if (isValidXmlCharacter(cp)) {
				out.appendCodePoint(cp);
				i += Character.charCount(cp);
			} else {
				// One replacement per invalid char: "a", 0x01, "b" with '?' gives "a?b".
				out.append(replacement);
				i++;
			}
		}
		return out.toString();
	}

	/**
	 * The escape written for one invalid character.
	 */
	public static String escape(char c) {
		// Lower-case hex, and always four digits, since a char is at most 0xFFFF.
		return String.format("\\u%04x", (int) c);
	}
}
