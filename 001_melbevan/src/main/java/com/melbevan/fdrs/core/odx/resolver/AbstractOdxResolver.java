package com.melbevan.fdrs.core.odx.resolver;

import com.melbevan.fdrs.core.odx.api.Odx;
import com.melbevan.fdrs.core.odx.api.OdxService;
import com.melbevan.fdrs.core.resolver.Resolver;

import java.io.IOException;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the ODX of one URI. Each resolver made is registered under its URI, so that every factory
 * that asks for the same ODX shares one loaded document.
 */
public abstract class AbstractOdxResolver implements Resolver<Odx> {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractOdxResolver.class);

    /**
     * Static and shared by every factory; ConcurrentHashMap allows lookups and registrations from
     * several threads. Keys compare by URI.equals, so URIs that are not equal get separate
     * resolvers and separate documents.
     */
    private static final Map<URI, AbstractOdxResolver> RESOLVERS = new ConcurrentHashMap<>();

    private final URI uri;

    protected AbstractOdxResolver(URI uri) {
        this.uri = uri;
    }

    /**
     * @param uri the ODX location
     * @return the resolver registered for that URI, or null when none has been made yet
     */
    public static AbstractOdxResolver getResolver(URI uri) {
        return RESOLVERS.get(uri);
    }

    /**
     * Registers a resolver under its URI, replacing any earlier one.
     */
    protected static void register(AbstractOdxResolver resolver) {
        // Replacing an entry does not affect callers that still hold the earlier resolver; they
        // keep its loaded document.
        RESOLVERS.put(resolver.getUri(), resolver);
    }

    /**
     * Forgets every registered resolver; the next request loads the ODX again.
     */
    public static void clearCaches() {
        // Resolvers already handed out keep whatever they loaded; only later lookups through the
        // registry start afresh.
        RESOLVERS.clear();
    }

    public URI getUri() {
        return uri;
    }

    /**
     * @return the ODX document
     * @throws IOException when it cannot be read
     */
    public abstract Odx getOdx() throws IOException;

    /**
     * @param number the service number
     * @return the ODX service of that number, or null when there is none or the ODX cannot be read
     */
    public OdxService getOdxService(int number) {
        try {
            return getOdx().getService(number);
        } catch (IOException e) {
            // Logged and turned into null, so callers cannot tell a read failure from a missing
            // service.
            LOG.error("Unable to read ODX " + uri, e);
            return null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uri + "]";
    }
}
