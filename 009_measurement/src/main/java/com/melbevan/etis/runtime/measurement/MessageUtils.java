package com.melbevan.etis.runtime.measurement;

import com.melbevan.etis.util.MessagesUtil;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Texts shown to the user by the measurement bundles, from the bundle
 * com/melbevan/etis/runtime/measurement/messages*.properties in the runtime's locale.
 */
public final class MessageUtils {

    private static final Logger LOG = LoggerFactory.getLogger(MessageUtils.class);

    private static final String BUNDLE_NAME = "com.melbevan.etis.runtime.measurement.messages";

    private MessageUtils() {
    }

    /**
     * Returns the text for a key; a missing key is logged and comes back as !key! so the gap shows on screen.
     */
    public static String getString(String key) {
        try {
            // The bundle is looked up on each call with the current runtime locale, so a change of
            // locale applies at once; ResourceBundle caches loaded bundles.
            return ResourceBundle.getBundle(BUNDLE_NAME, MessagesUtil.getLocale(), MessageUtils.class.getClassLoader())
                    .getString(key);
        } catch (MissingResourceException e) {
            LOG.warn("No measurement message for key {}", key);
            return '!' + key + '!';
        }
    }
}
