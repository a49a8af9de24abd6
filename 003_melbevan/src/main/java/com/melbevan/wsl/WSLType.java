package com.melbevan.wsl;

/**
 * Represents the collection of WSL cookie types and associated data.
 */
public enum WSLType {
    /**
     * Represents the internal protected site WSL protected portion.
     */
    INTERNAL("WSL-credential-V2", "WSL-credential", "cn=wslv5-internal", "cn=wslv4-internal", ".corp-one.example",
             "https://www.wsl.corp-one.example/auth.cgi",  "cdsid",
             "pw",  "https://www.wsl.corp-one.example"),
    /**
     * Represents the external B2B protected site WSL protected portion.
     */
    EXTERNAL("WSL-credential-V2", "WSL-credential", "cn=wslv5-b2b", "cn=wslv4-b2b", ".corp-one.example",
             "https://www.wslb2b.corp-one.example/login.cgi", "cdsid",
             "pw", "https://www.wslb2b.corp-one.example/"),

    /**
     * Represents the security manager WSL protected portion.
     */
    SECURITY_MANAGER("WSLX-credential-V2", "WSLX-credential", "cn=smprd@fordstar.wsl5", "cn=smprd@fordstar.wsl4", ".portal-two.example",
            "http://dealer.site-a.portal-two.example/servlet/cds.login", "cdsid", "pw", "http://dealer.site-a.portal-two.example/servlet/cds.login"),
    /**
     * Represents the QA security manager WSL protected portion.
     */
    QA_SECURITY_MANAGER("WSLX-credential-V2", "WSLX-credential", "cn=smqa@fordstar.wsl5", "cn=smqa@fordstar.wsl4", ".portal-two.example",
            "http://eddealint3.site-a.portal-two.example/servlet/cds.login", "cdsid", "pw", "http://eddealint3.site-a.portal-two.example"),
    /**
     * Represents the dealerconnection WSL protected portion.
     */
    DEALER_CONNECTION("WSLX-SM-V2", "WSLX-SM", "cn=wslxv5-dlrconn", "cn=wslxv4-dlrconn",
            ".partner-three.example", "https://www.wslx.partner-three.example/login/auth.cgi",
            "userid", "password", "https://www.wslx.partner-three.example"),
    /**
     * Represents the QA dealerconnection WSL protected portion.
     */
    QA_DEALER_CONNECTION("WSLX-SM-V2", "WSLX-SM", "cn=wslxdev", "cn=wslxdev",
            ".partner-three.example", "https://wwwqa.wslx-test.partner-three.example/auth.cgi",
            "userid" , "password", "https://wwwqa.wslx-test.partner-three.example");

    /**
     * The name of the cookie we expect to be supplied by the user agent.
     */
    private final String cookieName;
    /**
     * The name of the WSLV4 cookie we expect to be supplied by the user agent.
     */
    private final String v4CookieName;
    /**
     * The name of the WSL issuer that signed the WSL cookie.
     */
    private final String issuer;
    /**
     * The name of the WSLV4 issuer that signed the WSL cookie.
     */
    private final String v4Issuer;
    /**
     * The domain this WSL service is protecting.
     */
    private final String domain;
    /**
     * The WSL URL of the service.
     */
    private final String serviceUrl;
    /**
     * The WSL login service URL of the service.
     */
    private final String loginUrl;
    /**
     * The parameter name for the username as require by the login service.
     */
    private final String usernameParam;
    /**
     * The parameter name for the password as require by the login service.
     */
    private final String passwordParam;

    /**
     * Finds the correct matching WSLType for the supplied issuer name.
     *
     * @param cookieIssuerValue The value of the cookie issuer we need to find the matching WSL type.
     * @param isProductionSite true if the site is in Production.
     * @return The WSLType matching the supplied issuer details; null if none found.
     */
    public static WSLType forIssuer(final String cookieIssuerValue, final boolean isProductionSite) {
        // values() runs in declaration order and the first match wins. If two constants share an
        // issuer, the earlier one is returned. Reordering the constants can change the result.
        for (final WSLType knownTypes : WSLType.values()) {
            // The issuer and v4 issuer are non-null literals in every constant, so equals is safe.
            // A null or unknown issuer value matches nothing and the method returns null.
            if (knownTypes.issuer.equals(cookieIssuerValue)
                || knownTypes.v4Issuer.equals(cookieIssuerValue)) {
                // A value equal to either the v5 issuer or the v4 issuer selects the same type, so
                // both cookie generations map to one constant.
                return knownTypes;
            }
        }
        return null;
    }
    /**
     * Parameter order differs from field declaration order. The sixth constructor argument becomes
     * serviceUrl and the ninth becomes loginUrl, with the username and password parameter names
     * between them. Each constant's values must follow this order.
     */
    private WSLType(final String cookieName, final String v4CookieName,
            final String issuer, final String v4Issuer, final String domain,
            final String serviceUrl, final String usernameParam,
            final String passwordParam, final String loginUrl) {
        this.cookieName = cookieName;
        this.v4CookieName = v4CookieName;
        this.issuer = issuer;
        this.v4Issuer = v4Issuer;
        this.domain = domain;
        this.serviceUrl = serviceUrl;
        this.usernameParam = usernameParam;
        this.passwordParam = passwordParam;
        this.loginUrl = loginUrl;
    }

    /**
     * Gets the cookieName of this WSLType.
     * @return The cookieName.
     */
    public String cookieName() {
        // The v5 cookie name. Each constant also carries its v4 name in v4CookieName; the two
        // differ in every constant.
        return cookieName;
    }
    /**
     * Gets the v4CookieName of this WSLType.
     * @return The v4CookieName.
     */
    public String v4CookieName() {
        return v4CookieName;
    }

    /**
     * Gets the issuer of this WSLType.
     * @return The issuer.
     */
    public String issuer() {
        return issuer;
    }
    /**
     * Gets the v4Issuer of this WSLType.
     * @return The v4Issuer.
     */
    public String v4Issuer() {
        // For QA_DEALER_CONNECTION this equals issuer(), so both comparisons in forIssuer test the
        // same value.
        return v4Issuer;
    }

    /**
     * Gets the domain of this WSLType.
     * @return The domain.
     */
    public String domain() {
        return domain;
    }
    /**
     * Gets the serviceUrl of this WSLType.
     * @return The serviceUrl.
     */
    public String serviceUrl() {
        return serviceUrl;
    }

    /**
     * Gets the loginUrl of this WSLType.
     * @return The loginUrl.
     */
    public String loginUrl() {
        return loginUrl;
    }
    /**
     * Gets the usernameParam of this WSLType.
     * @return The usernameParam.
     */
    public String usernameParam() {
        return usernameParam;
    }
    /**
     * Gets the passwordParam of this WSLType.
     * @return The passwordParam.
     */
    public String passwordParam() {
        return passwordParam;
    }

}
