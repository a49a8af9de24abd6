/*
 * Stand-in for the host platform: the role of a platform user.
 */
package com.melbevan.otx.services.user;

public enum UserType {
    DEALER("Dealer"),
    ENGINEER("Engineer"),
    INDEPENDENT("Independent");

    private final String etisType;

    UserType(String etisType) {
        this.etisType = etisType;
    }

    /**
     * @return the role's name as the back end knows it.
     */
    public String toEtisType() {
        return etisType;
    }
}
