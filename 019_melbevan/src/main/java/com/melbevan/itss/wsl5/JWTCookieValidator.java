package com.melbevan.itss.wsl5;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: JWTCookieValidator</p>
 *
 * <p>Description: Validates WSL cookies in signed token form: three Base64URL parts, header,
 * claims and signature, joined by dots. The signature (SHA256withRSA over "header.claims") must
 * verify under one of the WSL public keys, the "exp" time (seconds) must lie ahead, and when a
 * remote address is given it must equal the "ipaddr" claim. "iss" names the issuer(s), "iat" the
 * issue time, and every other plain claim becomes a string attribute of the cookie.</p>
 */
public class JWTCookieValidator implements WSLCookieValidator {

  private static final Logger LOG = LoggerFactory.getLogger(JWTCookieValidator.class);

  private static final String IP_ADDRESS_CLAIM = "ipaddr";

  /** Names of the WSLCookie status codes, for the log. */
  private static final String[] STATUS_NAMES = {"no cookie", "invalid", "expired", "signature not verified",
      "wrong remote address", "valid", "signature not checked"};

  private final WSLPublicKey[] keys;

  public JWTCookieValidator(WSLPublicKey[] keys) {
    this.keys = keys == null ? new WSLPublicKey[0] : keys.clone();
  }

  public WSLCookie validateCookie(String encodedCookie, String remoteIpAddress) {
    return validateCookie(encodedCookie, remoteIpAddress, true);
  }

  /**
   * The cookie that comes back always carries issuers and attributes (empty when the cookie
   * could not be read); only status COOKIE_VALID means it may be used. With validateSig false the
   * best status is COOKIE_NOT_VALIDATED.
   */
  public WSLCookie validateCookie(String encodedCookie, String remoteIpAddress, boolean validateSig) {
    if (encodedCookie == null || encodedCookie.trim().isEmpty()) {
      return refuse(WSLCookie.COOKIE_NONE, encodedCookie, "no cookie");
    }
    String cookie = encodedCookie.trim();
    String[] parts = cookie.split("\\.", -1);
    if (parts.length != 3) {
      return refuse(WSLCookie.COOKIE_INVALID, cookie, "not a signed token");
    }

    JsonNode claims;
    try {
      claims = new ObjectMapper().readTree(JWTCrypto.decodeData(parts[1]));
    } catch (Exception e) {
      return refuse(WSLCookie.COOKIE_INVALID, cookie, "unreadable claims: " + e.getMessage());
    }
    if (claims == null || !claims.isObject() || !claims.path("exp").canConvertToLong()) {
      return refuse(WSLCookie.COOKIE_INVALID, cookie, "claims without an expiry time");
    }

    Date expiry = new Date(claims.path("exp").asLong() * 1000L);
    Date issued = claims.path("iat").canConvertToLong() ? new Date(claims.path("iat").asLong() * 1000L) : null;
    List<String> issuers = new ArrayList<String>();
    for (JsonNode issuer : claims.path("iss").isArray() ? claims.path("iss") : Collections.singletonList(claims.path("iss"))) {
      if (issuer.isValueNode()) {
        issuers.add(issuer.asText());
      }
    }
    Map<String, String> attributes = new HashMap<String, String>();
    for (Iterator<Map.Entry<String, JsonNode>> it = claims.fields(); it.hasNext();) {
      Map.Entry<String, JsonNode> claim = it.next();
      String name = claim.getKey();
      if (claim.getValue().isValueNode() && !"iss".equals(name) && !"iat".equals(name) && !"exp".equals(name)) {
        attributes.put(name, claim.getValue().asText());
      }
    }

    int status;
    if (validateSig && !signatureVerifies(parts)) {
      status = WSLCookie.COOKIE_SIG_INVALID;
    } else if (!expiry.after(new Date())) {
      status = WSLCookie.COOKIE_EXPIRED;
    } else if (remoteIpAddress != null && !remoteIpAddress.equals(attributes.get(IP_ADDRESS_CLAIM))) {
      status = WSLCookie.COOKIE_WRONG_IP;
    } else {
      status = validateSig ? WSLCookie.COOKIE_VALID : WSLCookie.COOKIE_NOT_VALIDATED;
    }
    if (status != WSLCookie.COOKIE_VALID) {
      LOG.warn("WSL cookie refused, status {} ({})", status, STATUS_NAMES[status]);
    }
    return new WSLCookie(status, cookie, issued, expiry, WSL_COOKIE_JWT,
        issuers.toArray(new String[0]), attributes);
  }

  /**
   * True when the signature part verifies under one of the keys; with no key nothing verifies.
   */
  private boolean signatureVerifies(String[] parts) {
    if (keys.length == 0) {
      LOG.warn("No WSL public key is configured, so no cookie signature can be verified");
      return false;
    }
    byte[] signed = (parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII);
    byte[] signature;
    try {
      signature = JWTCrypto.decodeData(parts[2]);
    } catch (WSLException e) {
      LOG.warn("Unreadable cookie signature: {}", e.getMessage());
      return false;
    }
    for (WSLPublicKey key : keys) {
      try {
        if (JWTCrypto.validateSignature(signed, signature, key.getPublicKey())) {
          return true;
        }
      } catch (Exception e) {
        LOG.debug("Signature not checked with a key: {}", e.getMessage());
      }
    }
    return false;
  }

  private static WSLCookie refuse(int status, String cookie, String reason) {
    LOG.warn("WSL cookie refused, status {}: {}", status, reason);
    return new WSLCookie(status, cookie, null, null, WSL_COOKIE_UNKNOWN, new String[0],
        Collections.<String, String>emptyMap());
  }
}
