/*
 * Builds XSLProcessor instances through XMLHelper with one shared resolver and presets three
 * stylesheet parameters to fixed path prefixes. The SAX variant builds the same processor, then
 * turns on SAX parsing.
 */
package com.melbevan.xsl;

import com.melbevan.xml.XMLHelper;
import com.melbevan.xml.resolvers.BaseURIResolver;
import com.melbevan.xml.resolvers.BpURIResolver;

public abstract class XSLProcessorFactory {

    private static final BaseURIResolver ETISRESOLVER = new BpURIResolver();

    /**
     * Private constructor and abstract class together leave only the static factory methods
     * usable.
     */
    private XSLProcessorFactory() {}

    public static final XSLProcessor getProcessor() {
        XSLProcessor xslp = XMLHelper.newProcessorWithCatalogResolver(ETISRESOLVER);
        xslp.setParameter("langillus.dir", "/languageGraphic.do?id=");
        xslp.setParameter("illus.dir", "/graphic.do?id=");
        xslp.setParameter("image.dir", "/illus/glyph_gif");
        return xslp;
    }

    public static final XSLProcessor getSaxizedProcessor() {
        // All three parameters are set before SAX parsing is switched on.
        XSLProcessor xslp = getProcessor();
        xslp.setPreferSAXParsing(true);
        return xslp;
    }

}
