/*
 * Builds JWT-shaped cookies in the test and runs them through the WSL decoder and a version 4
 * validator with no public keys. It checks that no key is found and that decoding still exposes
 * the claims while reporting the cookie as invalid. It then checks the validity status for each of
 * these cases: bad signature, unchecked signature, expiry, IP mismatch, malformed input and empty
 * input. Finally, it checks that a version 3 validator cannot be created.
 */
package com.melbevan.etis.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.melbevan.itss.wsl5.WSLCookie;
import com.melbevan.itss.wsl5.WSLCookieValidator;
import com.melbevan.itss.wsl5.WSLException;
import com.melbevan.itss.wsl5.WSLPublicKey;
import com.melbevan.itss.wsl5.WSLValidatorFactory;
import com.melbevan.wsl.FordWSLCookie;
import com.melbevan.wsl.WSLCookieDecoder;
import com.melbevan.wsl.WSLPublicKeyLocator;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * WSL sign-in job: the decoder main on a made-up cookie, which is refused because no WSL public key
 * is configured; and the other validity checks, which stay in force.
 */
class WslCookieDecoderTest {

    private static String part(String text) {
        // Base64url without padding matches the encoding of JWT segments.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A made-up cookie with a signature that no key can verify. */
    private static String cookie(long expirySeconds) {
        // The cookie is laid out as header.payload.signature, and its signature segment is only
        // encoded text, so verification can never pass.
        return part("{\"alg\":\"RS256\",\"typ\":\"JWT\"}") + "."
                + part("{\"iss\":\"cn=wslv5-internal\",\"iat\":1700000000,\"exp\":" + expirySeconds
                        + ",\"userid\":\"tester\",\"ipaddr\":\"127.0.0.1\"}") + "."
                + part("not-a-real-signature");
    }

    /**
     * This expiry lies after the iat of 1700000000, so these cookies are not rejected as expired.
     */
    private static final long FUTURE = 4102444800L;

    @Test
    void decoderMainRefusesCookieWithoutKeys() {
        // The test relies on no WSL key being located; main is only expected to return without
        // throwing.
        assertEquals(0, WSLPublicKeyLocator.findValidKeys().length);
        WSLCookieDecoder.main(new String[] {cookie(FUTURE)});

        // Even though the cookie is not valid, the decoder still reads the userid and issuer
        // claims from the payload.
        FordWSLCookie decoded = WSLCookieDecoder.decode(cookie(FUTURE), null, true);
        assertFalse(decoded.isValid());
        assertEquals("tester", decoded.getUsername());
        assertArrayEquals(new String[] {"cn=wslv5-internal"}, decoded.getIssuers());
    }

    @Test
    void validityChecksStayInForce() throws Exception {
        WSLCookieValidator validator = WSLValidatorFactory.createWSLCookieValidator(
                WSLCookieValidator.WSL_COOKIE_V4, new WSLPublicKey[0]);
        // The two-argument call checks the signature, and with no keys that check fails first.
        assertEquals(WSLCookie.COOKIE_SIG_INVALID, validator.validateCookie(cookie(FUTURE), null).getValidityStatus());
        // with the signature check skipped the cookie is read but still not valid
        WSLCookie unchecked = validator.validateCookie(cookie(FUTURE), "127.0.0.1", false);
        // With the signature check off, a well-formed cookie gets COOKIE_NOT_VALIDATED, which
        // still counts as not valid.
        assertEquals(WSLCookie.COOKIE_NOT_VALIDATED, unchecked.getValidityStatus());
        assertFalse(unchecked.isValid());
        // An expiry equal to the iat is treated as expired.
        assertEquals(WSLCookie.COOKIE_EXPIRED, validator.validateCookie(cookie(1700000000L), null, false)
                .getValidityStatus());
        assertEquals(WSLCookie.COOKIE_WRONG_IP, validator.validateCookie(cookie(FUTURE), "127.0.0.2", false)
                .getValidityStatus());
        // A string that does not split into decodable segments is reported as COOKIE_INVALID.
        assertEquals(WSLCookie.COOKIE_INVALID, validator.validateCookie("not.a-cookie", null, false)
                .getValidityStatus());
        // The empty string is reported as no cookie at all rather than as an invalid one.
        assertEquals(WSLCookie.COOKIE_NONE, validator.validateCookie("", null).getValidityStatus());

        // Asking the factory for a version 3 validator throws.
        assertThrows(WSLException.class, () -> WSLValidatorFactory.createWSLCookieValidator(
                WSLCookieValidator.WSL_COOKIE_V3, new WSLPublicKey[0]));
    }
}
