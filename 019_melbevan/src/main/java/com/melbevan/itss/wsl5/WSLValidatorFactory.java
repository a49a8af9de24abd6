package com.melbevan.itss.wsl5;

/**
 * <p>Title: WSLValidatorFactory</p>
 *
 * <p>Description: Makes the cookie validator for a cookie version and a set of WSL public
 * keys.</p>
 */
public final class WSLValidatorFactory {

  private WSLValidatorFactory() {
  }

  /**
   * Creates a cookie validator. Versions {@link WSLCookieValidator#WSL_COOKIE_V4} and
   * {@link WSLCookieValidator#WSL_COOKIE_JWT} are served by the signed-token validator. An empty
   * or null key array is accepted: every cookie whose signature is checked is then refused.
   *
   * @param version the cookie version the caller expects
   * @param keys the WSL public keys a cookie signature may verify under
   * @return the validator
   * @throws WSLException for a version with no validator
   */
  public static WSLCookieValidator createWSLCookieValidator(int version, WSLPublicKey[] keys)
      throws WSLException {
    // Any other version fails here rather than getting a validator for a format it cannot read.
    if (version != WSLCookieValidator.WSL_COOKIE_V4 && version != WSLCookieValidator.WSL_COOKIE_JWT) {
      throw new WSLException("No WSL cookie validator for version " + version);
    }
    // The version is not passed on: one validator reads both formats, and null or empty keys go to
    // it as given.
    return new JWTCookieValidator(keys);
  }
}
