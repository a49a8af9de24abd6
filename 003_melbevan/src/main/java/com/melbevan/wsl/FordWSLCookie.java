package com.melbevan.wsl;

import com.melbevan.itss.wsl5.WSLCookie;

import java.util.Date;

/**
 * Represents a cookie from WSL.
 * <b>Instances of this object shall be retrieved by using the 'decode' methods
 * of the {@link WSLCookieDecoder} and shall not be constructed directly.</b>
 *
 */
public class FordWSLCookie {

    // Names of fields currently recognised within a WSL cookie
    public static final String USERID_FIELD = "userid";
    public static final String IPADDR_FIELD = "ipaddr";
    public static final String ACIGROUP_FIELD = "acigroup";
    public static final String DEPARTMENT_FIELD = "dept";
    public static final String ORGANISATION_CODE_FIELD = "orgcode";
    public static final String EMPLOYEE_CODE_FIELD = "empcode";
    public static final String MANAGEMENT_ROLE_FIELD = "mrrole";
    public static final String BUSINESS_UNIT_FIELD = "org";
    public static final String COMPANY_FIELD = "company";
    public static final String DIVISION_ABBREVIATION_FIELD = "divabbr";
    public static final String WSL_AUTHENTICATION_TYPE_FIELD = "authtype";

    // The WSL cookie object we wrap
    private final WSLCookie cookie;

    /**
     * Constructor.
     *
     * @param cookie The WSL cookie this object encapsulates.
     */
    public FordWSLCookie(final WSLCookie cookie) {
        // The wrapped cookie may be null. getIssuers and isValid accept that and return null and
        // false. The date and field getters assume it is set.
        this.cookie = cookie;
    }

    /**
     * Obtains the list of issuers responsible for constructing this cookie.
     * <b>Note:</b> Typically this results in only a single entry; however, a
     * number of issuers may be involved in a cookie being valid.
     *
     * @return The list of issuers that yielded this cookie; null if there is no cookie.
     */
    public String[] getIssuers() {
        if (cookie != null) {
            return cookie.getIssuers();
        }
        return null;
    }

    /**
     * Validates this cookie.
     * <b>Note:</b> Unless the cookie was decoded with IP address verification
     * <b>AND</b> signature check skipped, a call to this must return 'true' for
     * the cookie to be used.
     *
     * @return True if the cookie is valid; false otherwise.
     */
    public boolean isValid() {
        // Short-circuits, so a null cookie returns false without calling into it.
        return (cookie != null && cookie.isValid());
    }

    /**
     * Retrieves the time the WSL cookie was issued.
     * This data is taken from the cookie that WSL gives us, so <b>shall
     * be validated before it is relied upon</b>.
     *
     * @return The time the cookie value was issued; null if missing.
     */
    public Date getIssueDate() {
        final Date cookieIssueDate = cookie.getIssueTime();
        if (cookieIssueDate != null) {
            // Returns a fresh Date, so a caller that mutates the result cannot change the time
            // held by the wrapped cookie.
            return new Date(cookieIssueDate.getTime());
        }
        return null;
    }

    /**
     * Retrieves the time the WSL cookie expires.
     * This data is taken from the cookie that WSL gives us, so <b>shall
     * be validated before it is relied upon</b>.
     *
     * @return The time the cookie value expires; null if missing.
     */
    public Date getExpiryDate() {
        final Date cookieExpiryDate = cookie.getExpireTime();
        if (cookieExpiryDate != null) {
            // Returns a fresh Date for the same reason as the issue date: callers cannot alter the
            // wrapped cookie's expiry.
            return new Date(cookieExpiryDate.getTime());
        }
        return null;
    }

    /**
     * Retrieves the value of a field that may be found in this cookie.
     *
     * <p>If fields recognised within a WSL cookie are requested then their
     * use should be referenced to their corresponding constant field values
     * found within this class.
     * For example:</p>
     *
     * <pre>
     * // Method call shall return a String containing cookie org value
     * wslCookie.getField(BUSINESS_UNIT_FIELD);
     * </pre>
     *
     * @param fieldName The name of the field to retrieve.
     * @return The value of the cookie field; null if not present.
     */
    public String getField(final String fieldName) {
        // The cast relies on attribute values being Strings; the decoder iterates the same map as
        // Map<String, String>. An absent key gives null from the map lookup.
        return (String) cookie.getAttributes().get(fieldName);
    }

    /**
     * Retrieves the username the cookie represents.
     *
     * @return The username the cookie represents.
     */
    public String getUsername() {
        // Same as getField(USERID_FIELD), so it is null when the cookie has no userid field.
        return getField(USERID_FIELD);
    }

}
