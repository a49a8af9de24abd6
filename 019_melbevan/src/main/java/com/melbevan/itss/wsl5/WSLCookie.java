/*
 * Represents a WSL cookie and the result of validating it. A status code is always present. The
 * full constructor also carries the encoded string, the issue and expiry times, the version, the
 * issuers and the attributes. The status-only constructor leaves all of these unset. Equality
 * depends only on the encoded string.
 */
package com.melbevan.itss.wsl5;

import java.util.Date;
import java.util.Map;

public class WSLCookie {

  /**
   * Status codes: only COOKIE_VALID makes isValid true.
   */
  public static final int COOKIE_NONE = 0;
  public static final int COOKIE_INVALID = 1;
  public static final int COOKIE_EXPIRED = 2;
  public static final int COOKIE_SIG_INVALID = 3;
  public static final int COOKIE_WRONG_IP = 4;
  public static final int COOKIE_VALID = 5;
  public static final int COOKIE_NOT_VALIDATED = 6;

  private int validityStatus = COOKIE_NONE;
  private String encodedCookie = null;
  private Date issueTime = null;
  private Date expireTime = null;
  private int version = 0;
  private String[] issuers = null;
  private Map attributes = null;

  /**
   * Leaves the other fields null and the version 0, so their getters return those defaults.
   */
  public WSLCookie(int validity)
  {
    this.validityStatus = validity;
  }

  public WSLCookie(int flag, String str, Date creation, Date expiry, int version, String[] issuer, Map attr) 
  {
    this.validityStatus = flag;
    this.encodedCookie = str;
    this.issueTime = creation;
    this.expireTime = expiry;
    this.version = version;
    this.issuers = issuer;
    this.attributes = attr;
  }

  /**
   * COOKIE_NOT_VALIDATED (6) returns false here, as does every code except 5.
   */
  public boolean isValid() {
    return this.validityStatus == COOKIE_VALID;
  }

  public int getValidityStatus() {
    return validityStatus;
  }

  public String getEncodedCookie() {
    return encodedCookie;
  }

  public Date getIssueTime() {
    return issueTime;
  }

  public Date getExpireTime() {
    return expireTime;
  }

  public int getVersion() {
    return version;
  }

  public String[] getIssuers() {
    return issuers;
  }

  public Map getAttributes() {
    return this.attributes;
  }

  // Two cookies are equal when their encoded forms are equal (or both absent).
  @Override
  public boolean equals(Object arg) {
    if (this == arg) {
      return true;
    }
    if (!(arg instanceof WSLCookie)) {
      return false;
    }
    WSLCookie cookie = (WSLCookie) arg;
    // Status and times are ignored, so two status-only cookies with different codes still compare
    // equal.
    if (this.encodedCookie != null) {
      return this.encodedCookie.equals(cookie.encodedCookie);
    }
    return cookie.encodedCookie == null;
  }
}
