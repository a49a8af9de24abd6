package com.melbevan.itss.wsl5;

import java.util.Base64;

/**
 * Base64 decoding for WSL key files and cookies.
 */
public final class WSLCrypto {

  private WSLCrypto() {
  }

  /**
   * Decodes Base64 text in either alphabet: the standard one used in PEM files and the URL-safe
   * one used in JWT cookies. Whitespace and line breaks are ignored and padding is optional.
   *
   * @param encodedStr the Base64 text
   * @return the decoded bytes
   * @throws WSLException if the text is null or not Base64
   */
  public static byte[] decodeBase64(String encodedStr) throws WSLException {
    if (encodedStr == null) {
      throw new WSLException("No Base64 data to decode");
    }
    // Room for up to two padding characters added below, so the common case does not regrow the
    // builder.
    StringBuilder text = new StringBuilder(encodedStr.length() + 2);
    for (int i = 0; i < encodedStr.length(); i++) {
      char c = encodedStr.charAt(i);
      // URL-safe characters are mapped onto the standard alphabet so one basic decoder reads both
      // cookies and key files.
      if (c == '-') {
        text.append('+');
      } else if (c == '_') {
        text.append('/');
      } else if (!Character.isWhitespace(c)) {
        text.append(c);
      }
    }
    // Pads to whole 4-character groups; for example 22 characters gain two '='.
    while (text.length() % 4 != 0) {
      text.append('=');
    }
    try {
      return Base64.getDecoder().decode(text.toString());
    } catch (IllegalArgumentException e) {
      // Callers handle one checked exception type for bad input.
      throw new WSLException("Invalid Base64 data: " + e.getMessage());
    }
  }
}
