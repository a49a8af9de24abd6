package com.melbevan.xml.resolvers;

import javax.xml.transform.Source;

public class BpURIResolver extends BaseURIResolver {

    /**
     * Resolves a URI that uses the /getFiatProc.do URL pattern to a procedure document from the content
     * repository, or otherwise looks it up on the classpath relative to the current stylesheet.
     */
    @Override
    protected Source resolveHref(String href, String base) {

        // A null href returns null, which lets BaseURIResolver fall through to its catalog and
        // classpath lookups.
        if (href == null) {
            return null;
        }
         else {
            // The prefix may occur anywhere in the href, not only at its start.
            if (href.contains(FiatHelper.FIAT_URL_PREFIX)) {
                return FiatHelper.resolve(href);
            } 
            else { // hopefully a static file in the jar
                return new ClasspathResolutionHelper().resolve(href, base);
            }
        }
    }

    @Override
    protected String getResolverExceptionMessage() {
        return "Failed to load document in BP resolver.";
    }
}
