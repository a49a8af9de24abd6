package com.melbevan.xml.bpcache;

import com.melbevan.etis.beans.LanguageCode;
import com.melbevan.xml.XMLHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Caches the boiler plate XML which is static content.
 */

public final class XmlBpCache {

    private static final Logger LOGGER = LoggerFactory.getLogger(XmlBpCache.class);
    private static final Hashtable<LanguageCode, Document> ETISCACHE = new Hashtable<>(25);
    // this is to be static and represent only one document.
    private static Document etisChecksheetCache;
    // this is to be static and represent only one document.
    private static Document odysseyCache;
    // this is to be static and represent only one document.
    private static Document fiatCache;
    // this is to be static and represent only one document.
    private static Document odysseyTsbArticleCache;

    private XmlBpCache() {

    }

    /**
     * Add boiler plate to the XML cache.
     *
     * @param language Language boiler plate
     * @param dom      Boiler plate XML document
     */
    public static void addBoilerPlateToCache(LanguageCode language, Document dom) {
        // The first document for a language is stored as it is; later ones are merged into it, so
        // the stored document grows and the caller's first document is changed in place.
        if (ETISCACHE.containsKey(language)) {

            Document doc = ETISCACHE.get(language);

            NodeList nl = doc.getElementsByTagName("lang");
            // Merging needs exactly one lang element as the target; otherwise the cached document
            // is dumped to the error log and the new boiler plate is dropped.
            if (nl.getLength() != 1) {
                LOGGER.error("Found {} lang nodes. Should have been 1", nl.getLength());
                try {
                    StringWriter sw = new StringWriter();
                    // The XML dump is only for the log; a failure to serialise it is logged as
                    // well and does not stop the return.
                    XMLHelper.serialise(doc, null, null, sw, false);
                    LOGGER.error(sw.toString());
                } catch (IOException ie) {
                    LOGGER.error("Unable to serialise BP XML that had more than one language node ... ", ie);
                }

                return;
            }

            LOGGER.debug("Merging bp.");
            Element langNode = (Element) nl.item(0);

            NodeList newBp = dom.getElementsByTagName("bp");
            // The length is read once, before the loop; importNode puts the copies into the cached
            // document, not into dom, so dom's list does not grow while the loop runs.
            int len = newBp.getLength();
            for (int i = 0; i < len; i++) {
                // A deep import is needed because nodes cannot be appended across documents; dom
                // itself is left unchanged.
                Node imported = doc.importNode(newBp.item(i), true);
                langNode.appendChild(imported);
            }
            LOGGER.debug("Merged bp.");

        } else {
            // When two threads add a new language at once, the Hashtable keeps only the later put,
            // so the first document is lost and not merged.
            ETISCACHE.put(language, dom);
        }
    }

    /**
     * Add a etis bp to the checksheet cache.
     *
     * @param dom Boiler plate XML document
     */
    public static void addEtisChecksheetBolierPlateToCache(Document dom) {
        // Each single cache is replaced on every call, with no merging, and a null argument clears
        // it.
        etisChecksheetCache = dom;
    }

    /**
     * Add an odyssey bp to the cache.
     *
     * @param dom Boiler plate XML document
     */
    public static void addOdysseyBolierPlateToCache(Document dom) {
        odysseyCache = dom;
    }

    /**
     * Add an fiat bp to the cache.
     *
     * @param dom Boiler plate XML document
     */
    public static void addFiatBolierPlateToCache(Document dom) {
        fiatCache = dom;
    }

    /**
     * Add an Odyssey TSB Article bp to the cache.
     *
     * @param dom Boiler plate XML document
     */
    public static void addOdysseyTsbArticleBolierPlateToCache(Document dom) {
        odysseyTsbArticleCache = dom;
    }

    /**
     * Get the Etis boiler plate for a specific language from the cache.
     *
     * @param language found bp for this language
     * @return Etis boiler plate for the specified language or null if none cached with this id.
     */
    public static Node getEtisBp(LanguageCode language) {
        // The cached document itself is returned, not a copy, so changes made by callers show in
        // later reads.
        return ETISCACHE.get(language);
    }

    /**
     * Get the etis checksheet boiler plat.
     *
     * @return the boiler plate
     */
    public static Node getEtisChecksheetBp() {
        return etisChecksheetCache;
    }

    /**
     * Get the Odyssey boiler plate.
     *
     * @return odyssey boiler plate or null is none added
     */
    public static Node getOdysseyBp() {
        return odysseyCache;
    }

    /**
     * Get the Fiat boiler plate.
     *
     * @return fiat boiler plate or null is none added
     */
    public static Node getFiatBp() {
        return fiatCache;
    }

    /**
     * Get the OdysseyTsbArticle boiler plate.
     *
     * @return odyssey tsb article boiler plate or null is none added.
     */
    public static Node getOdysseyTsbArticleBp() {
        return odysseyTsbArticleCache;
    }

}
