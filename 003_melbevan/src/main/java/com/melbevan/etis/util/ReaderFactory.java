package com.melbevan.etis.util;

import org.apache.xml.resolver.CatalogManager;

/**
 * One-time set-up shared by the XML readers that resolve entities through the catalog.
 */
public final class ReaderFactory {

    /**
     * Read and written only inside the synchronized init, so the class lock guards it without
     * volatile.
     */
    private static boolean initialised = false;

    private ReaderFactory() {
    }

    /**
     * Prepares the shared catalog manager that every CatalogResolver uses. Catalog files still come
     * from the xml.catalog.files system property or a CatalogManager.properties on the class path;
     * the properties file is optional, so its absence is not reported on every parse.
     * Safe to call more than once.
     */
    public static synchronized void init() {
        if (!initialised) {
            // Runs before the flag is set, so if this call throws, the next init tries again.
            CatalogManager.getStaticManager().setIgnoreMissingProperties(true);
            initialised = true;
        }
    }
}
