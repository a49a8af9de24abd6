/*
 * Stand-in for the host platform: the key server's answer to a seed: type "OK" with the key, or "ERROR" with a message.
 */
package com.melbevan.otx.services.security.command;

public class KeyFromSeedResponse {

    private final String type;
    private final String message;
    private final String securityKey;

    public KeyFromSeedResponse(String type, String message, String securityKey) {
        this.type = type;
        this.message = message;
        this.securityKey = securityKey;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getSecurityKey() {
        return securityKey;
    }
}
