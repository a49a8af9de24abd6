/*
 * Declares a validator that turns a subject ID and an encoded cookie string into a WSLCookie, with
 * an overload taking a signature-validation flag; the constants tag cookie formats, zero meaning
 * unknown.
 */
package com.melbevan.itss.wsl5;

/**
 * <p>Title: WSLCookieValidator</p>
 *
 * <p>Description: Cookie Validator Interface.</p>
 *
 */
public interface WSLCookieValidator {
  public final static int WSL_COOKIE_UNKNOWN = 0;
  public final static int WSL_COOKIE_V3 = 3;
  public final static int WSL_COOKIE_V4 = 4;
  public final static int WSL_COOKIE_JWT = 5;

  public WSLCookie validateCookie(String SubjectID, String encodedStr);

  public WSLCookie validateCookie(String SubjectID, String encodedStr,
                                  boolean validateSig);
}
