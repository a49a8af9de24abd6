package com.melbevan.wsl;

import com.melbevan.itss.wsl5.WSLCookie;
import com.melbevan.itss.wsl5.WSLCookieValidator;
import com.melbevan.itss.wsl5.WSLException;
import com.melbevan.itss.wsl5.WSLPublicKey;
import com.melbevan.itss.wsl5.WSLValidatorFactory;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the facility for decoding and subsequently validating WSL cookies.
 * <p><b>Note:</b> Prior to use in WSL validation the {@link #init(WSLPublicKey[])}
 * method must be called!</p>
 * <p><b>Note:</b> The <code>main()</code> method within this class is intended
 * only for development and testing purposes. <b>Under no circumstances shall
 * the cookies you need to decode be passed as command-line arguments in <em>
 * Production or QA environments.</em></b></p>
 *
 */
public final class WSLCookieDecoder {

    private static Logger log = LoggerFactory.getLogger(WSLCookieDecoder.class);

    // The cookie decoder factory
    private static WSLCookieValidator cookieValidator;

    /**
     * Initialises the wrapper factory used to prepare and decode WSL cookies.
     * <p><b>This method must be called before attempting to validate any cookies!
     * If it is not called then decode calls will fail with an exception.
     * </b></p>
     *
     * @param wslPublicKeys The WSL public keys to use for decoding cookies.
     */
    public static void init(final WSLPublicKey[] wslPublicKeys) {
        // If creation fails, the exception is only logged. cookieValidator keeps its previous
        // value, which is null on a first call. The failure then surfaces in decode as an
        // IllegalStateException rather than here.
        try {
            // Use the WSLv4 validator type.
            cookieValidator = WSLValidatorFactory.createWSLCookieValidator(
                    4, wslPublicKeys);
            log.info("WSL v4 cookie validator factory initialised correctly.");
        } catch (final WSLException we) {
            log.error("Unable to correctly initialise cookie validator factory."
                    + we.getMessage(), we);
        }
    }

    /**
     * Decodes and verifies a WSLCookie string with optional signature and
     * remote IP check.
     *
     * @param encodedCookie The scrambled cookie text.
     * @param remoteIpAddress The source remote address.
     * @param checkSignature Should the signature be verified.
     * @return A representation of the WSL cookie.
     * @throws IllegalStateException If this decoder wasn't initialised.
     */
    public static FordWSLCookie decode(final String encodedCookie,
                                       final String remoteIpAddress, final boolean checkSignature)
            throws IllegalStateException {
        // The only guard against decoding before a successful init. The validator is static, so
        // one init serves every caller in the class loader.
        if (cookieValidator == null) {
            throw new IllegalStateException(
                "init() must be called before attempting to decode a WSLCookie.");
        }
        // All three arguments go straight to the validator. main passes a null remote address with
        // the signature check on.
        final WSLCookie cookie =  cookieValidator
            .validateCookie(encodedCookie, remoteIpAddress, checkSignature);

        // Checking the debug level first avoids walking the attributes when debug is off. A null
        // attribute map is skipped. When enabled, every field value is written to the log.
        if (log.isDebugEnabled() && cookie.getAttributes() != null) {
            for(final Map.Entry<?, ?> entry : ((Map<?, ?>) cookie.getAttributes()).entrySet()) {
                log.debug("Field {} = {}", entry.getKey(), entry.getValue());
            }
        }

        return new FordWSLCookie(cookie);
    }

    /**
     * Utility method used to decode a cookie passed on the command line.
     * <p><b>
     * THIS METHOD IS NOT PERMITTED TO BE USED IN PRODUCTION AND QA ENVIRONMENTS
     * UNDER ANY CIRCUMSTANCES AS THE <i>ENCODED COOKIE VALUE SHALL NOT BE
     * PASSED ON THE COMMAND LINE IN THESE ENVIRONMENTS!</i></b></p>
     *
     * @param args The encoded cookie values.
     */
    public static void main(final String[] args) {
        // Retrieve the WSL public keys
        final WSLPublicKey[] wslPublicKeys = WSLPublicKeyLocator.findValidKeys();

        // Initialise using the keys
        init(wslPublicKeys);

        // Arguments are decoded in order. An exception from decode ends the loop, so later
        // arguments are not processed.
        for (final String s : args) {
            if (log.isInfoEnabled()) {
                log.info("Decoding {}", s);
            }
            // No remote address is available from the command line, so null is passed.
            final FordWSLCookie cookie = decode(s, null, true);

            if (log.isInfoEnabled()) {
                log.info("Cookie expires: {}", cookie.getExpiryDate());
                log.info("User: {}", cookie.getUsername());

                // Iterates the issuer array directly, with no null check on it.
                for(final String issuer : cookie.getIssuers()) {
                    log.info("Issuer: {}", issuer);
                }

                log.info("{} -> {}", FordWSLCookie.USERID_FIELD,
                        cookie.getField(FordWSLCookie.USERID_FIELD));
                log.info("{} -> {}", FordWSLCookie.IPADDR_FIELD,
                        cookie.getField(FordWSLCookie.IPADDR_FIELD));
                log.info("{} -> {}", FordWSLCookie.ACIGROUP_FIELD,
                        cookie.getField(FordWSLCookie.ACIGROUP_FIELD));
                log.info("{} -> {}", FordWSLCookie.DEPARTMENT_FIELD,
                        cookie.getField(FordWSLCookie.DEPARTMENT_FIELD));
                log.info("{} -> {}", FordWSLCookie.ORGANISATION_CODE_FIELD,
                        cookie.getField(FordWSLCookie.ORGANISATION_CODE_FIELD));
                log.info("{} -> {}", FordWSLCookie.EMPLOYEE_CODE_FIELD,
                        cookie.getField(FordWSLCookie.EMPLOYEE_CODE_FIELD));
                log.info("{} -> {}", FordWSLCookie.MANAGEMENT_ROLE_FIELD,
                        cookie.getField(FordWSLCookie.MANAGEMENT_ROLE_FIELD));
                log.info("{} -> {}", FordWSLCookie.BUSINESS_UNIT_FIELD,
                        cookie.getField(FordWSLCookie.BUSINESS_UNIT_FIELD));
                log.info("{} -> {}", FordWSLCookie.COMPANY_FIELD,
                        cookie.getField(FordWSLCookie.COMPANY_FIELD));
                log.info("{} -> {}", FordWSLCookie.DIVISION_ABBREVIATION_FIELD,
                        cookie.getField(FordWSLCookie.DIVISION_ABBREVIATION_FIELD));
                log.info("{} -> {}", FordWSLCookie.WSL_AUTHENTICATION_TYPE_FIELD,
                        cookie.getField(FordWSLCookie.WSL_AUTHENTICATION_TYPE_FIELD));
            }
        }

    }

}
