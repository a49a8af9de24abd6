package com.melbevan.etis;

import com.melbevan.etis.beans.LanguageCode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.apache.commons.collections.Predicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the ApplicationResources bundle for one locale. Each getInstance call builds a new
 * wrapper, and ResourceBundle does its own caching underneath.
 */
public final class ApplicationResources {

    private final ResourceBundle resources;
    private static Logger log = LoggerFactory.getLogger(ApplicationResources.class);

    public static ApplicationResources getInstance(final LanguageCode language) {
        return new ApplicationResources(new Locale(language.getLanguageCode()));
    }

    public static ApplicationResources getInstance ( Locale locale ) {
        return new ApplicationResources(locale);
    }

    private ApplicationResources(Locale locale) {
        this.resources = ResourceBundle.getBundle("com.melbevan.etis.ApplicationResources", locale);
    }

    /**
     * Delegates to
     * @see ResourceBundle#getString(java.lang.String), for which no
     * Exceptions are thrown, in fact, java.util.MissingResourceException is a
     * subClass of RuntimeException.
     **/
    public String getString(String key) {
        try {
            // A missing key is logged and reported as null instead of propagating
            // MissingResourceException.
            return this.resources.getString(key);
        }
        catch (MissingResourceException e) {
            log.error(e.getMessage());
        }
        // should only get here if the property was not found
        return null;
    }

    /**
     * Keys include those inherited from parent bundles in the locale fallback chain.
     */
    public List<String> filterKeys(Predicate predicate) {
        List<String> matches = new ArrayList<String>();
        Enumeration<String> e = this.resources.getKeys();
        String key;

        while (e.hasMoreElements()) {
            key = e.nextElement();
            if (predicate.evaluate(key))
                matches.add(key);
        }
        return matches;
    }

    /**
     * This method will return a formatted text string. The arg[] array should
     * be of the same order as the values in the key-string. For example, if you
     * have in your properties file the following: 'key=String With {0} and
     * {1}.', then you should pass in the following args[]= {"replaceFirst","replaceLast"}.
     * Passing in the following args[]= {"replaceLast","replaceFirst"} will
     * cause the text string to be off.
     *
     * @param key
     * @param arg0
     * @return
     */
    public String getString(String key, String arg0) {
        return getString ( key, new String[] {arg0} );
    }

    public String getString(String key, String arg0, String arg1){
        return getString ( key, new String[] {arg0, arg1} );
    }

    /**
     * Returns null for a missing key. With null or empty arguments the raw text is returned, so
     * {n} placeholders are left in place.
     */
    public String getString(String key, String[] arguments) {
        String file_string = "";
        String temp_str = "";

        file_string = getString(key);
        if (file_string != null) {
            if ((arguments != null) && (arguments.length != 0)) {
                temp_str = file_string;
                int size = arguments.length;
                for (int i = 0; i < size; i++) {
                    // regEx uses a backslash as a escape sequence for any
                    // special character.
                    String regExp = "\\{" + i + "\\}";
                    // arguments are inserted literally, '$' and '\' included
                    String replacement = Matcher.quoteReplacement(String.valueOf(arguments[i]));
                    // A null argument is inserted as the text "null".
                    file_string = temp_str.replaceAll(regExp, replacement);
                    temp_str = file_string;
                }
            }
        }
        return file_string;
    }
}
