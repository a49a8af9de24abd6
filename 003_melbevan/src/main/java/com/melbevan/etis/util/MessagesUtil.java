/*
 * Builds a Locale from the givis.locale system property written as language-country, such as
 * fr-FR, falling back to en_US when the property is blank or unset.
 */
package com.melbevan.etis.util;

import java.util.Locale;

public final class MessagesUtil {

    private MessagesUtil() {
    }

    public static Locale getLocale() {

        String givisLocale = System.getProperty("givis.locale");
        String language = "en";
        String country = "US";

        if (!ValidationUtils.isBlank(givisLocale)) {
            String[] split = givisLocale.split("-");
            language = split[0];
            country = split[1];
        }

        return new Locale(language, country);
    }

}
