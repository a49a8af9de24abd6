/*
 * Stand-in for the host platform: the user's language and country.
 */
package com.melbevan.otx.services.user.config;

public class RegionalSettings {

    private final String language;
    private final String country;

    public RegionalSettings(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
