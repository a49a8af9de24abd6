package com.melbevan.fdrs.core.odx.resolver;

import com.melbevan.fdrs.core.odx.api.Odx;
import com.melbevan.fdrs.core.odx.decoder.OdxDecoder;
import com.melbevan.fdrs.core.resolver.ResolverFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * Makes resolvers that read the plain XML ODX of any URI that Java can open (file:, jar:, http:...).
 * The document is read once, when first asked for.
 */
public class DefaultOdxResolverFactory implements ResolverFactory {

    public static final String ID = "default-odx";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public boolean isSupported(URI uri) {
        // Null and relative URIs are refused; URI.toURL throws IllegalArgumentException for a URI
        // that is not absolute.
        return uri != null && uri.isAbsolute();
    }

    /**
     * Returns the resolver already registered for the URI, or makes and registers one.
     */
    @Override
    public synchronized AbstractOdxResolver getResolver(URI uri) {
        // The method lock makes this look-up-then-register step atomic for callers of this
        // factory, so two threads asking for one URI share one resolver.
        AbstractOdxResolver resolver = AbstractOdxResolver.getResolver(uri);
        if (resolver == null) {
            resolver = new XmlOdxResolver(uri);
            AbstractOdxResolver.register(resolver);
        }
        return resolver;
    }

    @Override
    public void clearCache() {
        AbstractOdxResolver.clearCaches();
    }

    private static final class XmlOdxResolver extends AbstractOdxResolver {

        private Odx odx;

        private XmlOdxResolver(URI uri) {
            super(uri);
        }

        @Override
        public synchronized Odx getOdx() throws IOException {
            // Loaded at most once per resolver under its lock; if reading fails the exception
            // propagates, odx stays null, and the next call tries again.
            if (odx == null) {
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream in = getUri().toURL().openStream()) {
                    odx = OdxDecoder.decode(in);
                }
            }
            return odx;
        }
    }
}
