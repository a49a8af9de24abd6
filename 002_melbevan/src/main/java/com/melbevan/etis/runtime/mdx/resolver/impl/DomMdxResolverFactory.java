package com.melbevan.etis.runtime.mdx.resolver.impl;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolverFactory;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads MDX files with {@link DomMdxResolver}, one resolver per file, kept until
 * {@link #clearCache()}. It takes file: URIs of existing files, other URIs that
 * {@link URI#toURL()} accepts (jar:, http:), and plain paths, which are files; a relative URI is
 * taken against the context URI when one is given. Registered as an OSGi MdxResolverFactory
 * service with mdx.resolver.priority {@value #PRIORITY} (OSGI-INF/DomMdxResolverFactory.xml).
 */
public class DomMdxResolverFactory
        implements MdxResolverFactory
{
    private static final Logger LOG = LoggerFactory.getLogger( DomMdxResolverFactory.class );

    public static final int PRIORITY = 100;

    /**
     * Keyed by the resolved location. file: locations are normalized first, so two paths that
     * normalize to the same absolute URI share one resolver.
     */
    private final Map<URI, DomMdxResolver> resolvers = new HashMap<>();

    @Override
    public String getId()
    {
        return getClass().getName();
    }

    @Override
    public int getPriority()
    {
        return PRIORITY;
    }

    @Override
    public boolean isSupported( URI uri )
    {
        // No context is used here, so a relative URI is checked against the working directory.
        return location( uri, null ) != null;
    }

    @Override
    public MdxResolver getResolver( URI uri )
    {
        return getResolver( uri, null );
    }

    /**
     * @return the resolver of the file, or null when the URI names no file this factory reads or
     *         the file is no XML (logged)
     */
    @Override
    public synchronized MdxResolver getResolver( URI uri, URI context )
    {
        URI location = location( uri, context );
        if ( location == null )
        {
            LOG.debug( "No MDX file at " + uri );
            return null;
        }
        // Lookup and insert both happen under the instance lock, so two threads never build two
        // resolvers for one location.
        DomMdxResolver resolver = resolvers.get( location );
        if ( resolver == null )
        {
            try
            {
                resolver = new DomMdxResolver( location );
            }
            catch ( IOException e )
            {
                LOG.error( "Unable to read MDX " + location, e );
                // A failed read is not cached, so the next call reads the file again.
                return null;
            }
            resolvers.put( location, resolver );
            LOG.info( "Read MDX " + location );
        }
        return resolver;
    }

    @Override
    public synchronized void clearCache()
    {
        resolvers.clear();
    }

    private static URI location( URI uri, URI context )
    {
        if ( uri == null )
        {
            return null;
        }
        // The context applies only to relative URIs. An absolute URI is used as given.
        URI location = context != null && !uri.isAbsolute() ? context.resolve( uri ) : uri;
        try
        {
            if ( !location.isAbsolute() )
            {
                // A relative URI that is still relative after this is a plain path, taken against
                // the working directory.
                location = new File( location.getPath() ).getAbsoluteFile().toURI();
            }
            if ( "file".equals( location.getScheme() ) )
            {
                // A missing file or a directory gives null. Only an existing file is normalized
                // and becomes the cache key.
                return new File( location ).isFile() ? location.normalize() : null;
            }
            // This only checks that a URL handler exists for the scheme. Nothing is opened, so a
            // missing http: resource still passes.
            location.toURL();
            return location;
        }
        catch ( IOException | IllegalArgumentException e )
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + resolvers.keySet();
    }
}
