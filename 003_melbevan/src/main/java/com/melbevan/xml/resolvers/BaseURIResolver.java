/*
 * Resolves hrefs met during an XSLT transformation in three tiers: the subclass hook resolveHref
 * first, then an XML catalog, then a classpath lookup. If the hook throws, the transformation gets
 * a small in-memory XML error document built from the subclass message, the escaped href and the
 * exception details. If the hook returns null, the catalog and classpath tiers are tried in that
 * order. Returning null at the end hands the href to the transformer's default resolution.
 * Subclasses supply only resolveHref and getResolverExceptionMessage.
 */
package com.melbevan.xml.resolvers;

import com.melbevan.xml.XMLHelper;
import org.apache.xml.resolver.tools.CatalogResolver;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseURIResolver implements URIResolver {

    private static Logger log = LoggerFactory.getLogger(BaseURIResolver.class);

    @Override
    public Source resolve(String href, String base) {
        log.debug("Entering URI resolver - {} for'{}'", getClass().getName(), href);
        try {
            // A null result means the hook does not handle this href, so control falls through to
            // the catalog and classpath tiers below.
            Source source = resolveHref(href, base);
            if (source != null) {
                log.debug("Using in-memory bp source for - {}", href);
                return source;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);

            StringBuilder errorContent = new StringBuilder();
            errorContent.append("<greening-errors>");
            errorContent.append("<greening-error>");
            errorContent.append("<message>");
            // The subclass text is followed directly by the escaped href with no separator, so any
            // spacing or punctuation must come from the subclass message.
            errorContent.append(getResolverExceptionMessage());
            errorContent.append(XMLHelper.escape(href));
            errorContent.append("</message>");
            errorContent.append(xmlException(e));
            errorContent.append("</greening-error>");
            errorContent.append("</greening-errors>");

            StringReader sr = new StringReader(errorContent.toString());
            return new StreamSource(sr);
        }
        try {
            // defer to catalog and jar resolvers
            log.debug("Falling back to catalog resolver: href={} base={}", href, base);
            // A new CatalogResolver is built on every fallback call.
            CatalogResolver catalog = new CatalogResolver();
            Source source = catalog.resolve(href, base);
            // ClasspathResolutionHelper returns null when its lookup fails, which leaves source
            // null for the final return.
            if (source == null) { // could not resolve, try jar resolution
                source = new ClasspathResolutionHelper().resolve(href, base);
            }
            return source;
        } catch (Exception e) {
            log.error("Failed to resolve URI", e);
            // at this point, all possible options for resolving URI have been exhausted.
            // so, just let the default URIResolver for this transformation deal with it.
            log.debug("Leaving resolver without successful match.");
        }
        return null;
    }

    protected abstract Source resolveHref(String href, String base) throws Exception;

    protected abstract String getResolverExceptionMessage();

    /**
     * Message and stack trace are escaped, but the class name is appended as is. String.valueOf
     * turns a null message into the text "null", and a null exception leaves all three child
     * elements empty.
     */
    protected String xmlException(Exception e) {
        StringBuffer ret = new StringBuffer();
        ret.append("<exception>");
        ret.append("<message>");
        if (e != null) ret.append(XMLHelper.escape(String.valueOf(e.getMessage())));
        ret.append("</message>");
        ret.append("<type>");
        if (e != null) ret.append(e.getClass().getName());
        ret.append("</type>");
        ret.append("<stack-trace>");
        if (e != null) ret.append(XMLHelper.escape(Arrays.toString(e.getStackTrace())));
        ret.append("</stack-trace>");
        ret.append("</exception>");
        return ret.toString();
    }
}
