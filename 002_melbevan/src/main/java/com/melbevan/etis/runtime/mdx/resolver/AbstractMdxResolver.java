/*
 * Provides the shared lookup logic for MDX resolvers, leaving resolveList, resolveAll,
 * isAllResolvable, getIdNumber, getName and resourceName to subclasses. Number and name lookups
 * first map a class to its principal interface. They then read a per-class map that is built once
 * from resolveAll and kept for the life of the resolver. XPath lookups go straight to resolveList
 * with no caching. The static helpers pick a resolver by asking each factory registered with
 * MdxResolverFactoryManager in turn, taking the first non-null answer.
 */
package com.melbevan.etis.runtime.mdx.resolver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.resolver.impl.MdxResolverFactoryManager;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMdxResolver
        implements MdxResolver
{
    private final static Logger LOG = LoggerFactory.getLogger( AbstractMdxResolver.class );

    @JsonIgnore
    protected Map<String, List<? extends MdxObject>> cache = new HashMap<String, List<? extends MdxObject>>( 8 );

    /**
     * Per-class map from identity number to instance, filled lazily by getNumberMap; every read
     * and write happens while synchronized on this map.
     */
    @JsonIgnore
    private HashMap<Class<? extends MdxObject>, Map<Long, ? extends MdxObject>> numberCache = new HashMap<Class<? extends MdxObject>, Map<Long, ? extends MdxObject>>();

    /**
     * Per-class map from name to instance, filled lazily by getNameMap under a lock on this map.
     */
    @JsonIgnore
    private HashMap<Class<? extends MdxObject>, Map<String, ? extends MdxObject>> nameCache = new HashMap<Class<? extends MdxObject>, Map<String, ? extends MdxObject>>();

    private Object odx;

    private URL odxURL;

    @Override
    public Object getOdx()
    {
        return odx;
    }

    @Override
    public void setOdx( Object odx )
    {
        this.odx = odx;
    }

    @Override
    public URL getOdxURL()
    {
        return odxURL;
    }

    @Override
    public void setOdxURL( URL odxURL )
    {
        this.odxURL = odxURL;
    }

    @Override
    public abstract <T extends MdxObject> List<T> resolveList( Class<T> mdxClass, String xPath )
            throws MdxResolutionException;

    public static String getIdentityFeatureName( Class<?> mdxClass )
    {
        IdentityFeature identityFeatureAnnotation = mdxClass.getAnnotation( IdentityFeature.class );
        String identityFeatureName = "number"; // default value
        if ( identityFeatureAnnotation != null )
        {
            identityFeatureName = identityFeatureAnnotation.value();
        }
        return identityFeatureName;
    }

    @Override
    public <T extends MdxObject> T resolveInstance( Class<T> mdxClass, String xPath )
            throws MdxResolutionException
    {
        // The first element is returned even when several objects match; an empty list becomes an
        // exception naming the class, query and resource.
        List<T> results = resolveList( mdxClass, xPath );
        if ( results.size() > 0 )
        {
            return results.get( 0 );
        }
        else
        {
            throw new MdxResolutionException( "No instance of " + mdxClass.getSimpleName()
                    + " found for query=" + xPath + " in " + resourceName() );
        }
    }

    /*
     * Caching is used.
     */
    @Override
    public <T extends MdxObject> T resolveByNumber( Class<T> mdxClass, Number id )
            throws MdxResolutionException
    {
        if ( id == null )
        {
            throw new MdxResolutionException( "Cannot resolve by number with null" );
        }

        // Going through the principal interface lets an implementation class and its interface
        // share one cache entry; a class that is already an interface is used unchanged.
        Class<T> principle = findPrincipalElementClass( mdxClass );
        Map<Long, T> map = getNumberMap( principle );
        // Any Number is narrowed with longValue, so an Integer 255 looks up key 255L and a Double
        // 3.7 looks up 3; the error text also shows the key in hex, so 255 appears as [0xFF].
        Long longId = Long.valueOf( id.longValue() );

        if ( !map.containsKey( longId ) )
        {
            throw new MdxResolutionException( "No " + mdxClass.getSimpleName() + " for id=" + longId
                    + " [0x" + Long.toHexString( longId ).toUpperCase() + "]" + " in "
                    + resourceName() );
        }

        return map.get( longId );
    }

    @Override
    public abstract String resourceName();

    @Override
    public <T extends MdxObject> T resolveByName( Class<T> mdxClass, String id )
            throws MdxResolutionException
    {
        Class<T> principle = findPrincipalElementClass( mdxClass );
        Map<String, T> map = getNameMap( principle );
        // Testing containsKey rather than a null get means a name mapped to a null instance
        // returns null instead of throwing.
        if ( !map.containsKey( id ) )
        {
            throw new MdxResolutionException( "No " + mdxClass.getName() + " found with id="
                    + id + "; in " + resourceName() );
        }
        else
        {
            return map.get( id );
        }

    }

    /**
     * Returns the class if it is an interface, else the first interface it directly implements in
     * declaration order, so FooImpl implements Foo, Bar gives Foo; superclass interfaces are not
     * searched, and a class implementing none yields null.
     */
    public static <T extends MdxObject> Class<T> findPrincipalElementClass( Class<?> mdxClass )
    {
        if ( mdxClass.isInterface() )
        {
            return (Class<T>) mdxClass;
        }
        else
        {
            if ( mdxClass.getInterfaces().length >= 1 )
            {
                return (Class<T>) mdxClass.getInterfaces()[ 0 ];
            }
            else
            {
                return null;
            }
        }
    }

    @Override
    public <T extends MdxObject> Map<Long, T> getNumberMap( Class<T> mdxClass )
            throws MdxResolutionException
    {
        if ( isAllResolvable( mdxClass ) )
        {
            Map<Long, T> map;
            // Check, build and store run under one lock, so concurrent first calls for a class
            // call resolveAll only once; later calls get the same stored map object, which all
            // callers then share.
            synchronized ( numberCache )
            {
                if ( !numberCache.containsKey( mdxClass ) )
                {
                    HashMap<Long, T> idCache = new HashMap<Long, T>();
                    List<T> all = resolveAll( mdxClass );
                    for ( T instance : all )
                    {
                        // Assumes ID is a numeric ID.
                        Long n = getIdNumber( instance );
                        // When two instances share an ID, the later one in resolveAll order
                        // replaces the earlier; getListByNumber is the way to see all of them.
                        idCache.put( n, instance );
                    }

                    numberCache.put( mdxClass, idCache );
                }

                map = (Map<Long, T>) numberCache.get( mdxClass );
            }

            return map;
        }
        else
        {
            throw new MdxResolutionException( "Cannot resolve " + mdxClass.getSimpleName()
                    + " by ID" );
        }
    }

    @Override
    public abstract Long getIdNumber( MdxObject instance )
            throws MdxResolutionException;

    @Override
    public <T extends MdxObject> Map<String, T> getNameMap( Class<T> mdxClass )
            throws MdxResolutionException
    {
        if ( isAllResolvable( mdxClass ) )
        {
            Map<String, T> map;
            synchronized ( nameCache )
            {

                if ( !nameCache.containsKey( mdxClass ) )
                {
                    HashMap<String, T> idCache = new HashMap<String, T>();
                    List<T> all = resolveAll( mdxClass );
                    for ( T instance : all )
                    {
                        // As with numbers, a repeated name keeps only the last instance returned
                        // by resolveAll.
                        String name = getName( instance );
                        idCache.put( name, instance );
                    }

                    nameCache.put( mdxClass, idCache );
                }

                map = (Map<String, T>) nameCache.get( mdxClass );
            }
            return map;
        }
        else
        {
            throw new MdxResolutionException( "Cannot resolve " + mdxClass.getSimpleName()
                    + " by ID" );
        }
    }

    /**
     * Finds all objects of the class whose identity number equals the given number.
     *
     * @param mdxClass The object class.
     * @param number The number key.
     * @return A list of objects that match the key.
     * @throws MdxResolutionException If a resolution error.
     */
    @Override
    public <T extends MdxObject> List<T> getListByNumber( Class<T> mdxClass, long number )
            throws MdxResolutionException
    {
        if ( isAllResolvable( mdxClass ) )
        {
            // Resolves all instances on every call
            List<T> listResult = new ArrayList<T>( 2 );
            // Unlike getNumberMap nothing is cached here, so each call costs a full resolveAll
            // plus one getIdNumber per instance; matches keep resolveAll order and the list may be
            // empty.
            List<T> all = resolveAll( mdxClass );
            for ( T instance : all )
            {
                Long n = getIdNumber( instance );
                if ( n.longValue() == number )
                {
                    listResult.add( instance );
                }
            }

            return listResult;
        }
        else
        {
            throw new MdxResolutionException( "Cannot resolve " + mdxClass.getSimpleName()
                    + " by number " + number );
        }
    }

    /**
     * @param instance object to name
     * @return the name used as key in the name map
     * @throws MdxResolutionException If a resolution error.
     */
    protected abstract String getName( MdxObject instance )
            throws MdxResolutionException;

    @Override
    public abstract <T extends MdxObject> List<T> resolveAll( Class<T> mdxClass )
            throws MdxResolutionException;

    @Override
    public abstract boolean isAllResolvable( Class<? extends MdxObject> mdxClass );

    public static MdxObject resolve( String query, URI uri )
            throws MdxResolutionException
    {
        MdxResolver resolver = getResolver( uri );
        return resolver.resolveInstance( MdxObject.class, query );
    }

    public static MdxResolver getResolver( URI mdxUri, URI parentUri )
    {
        LOG.trace( "Getting MDX resolver for " + mdxUri );
        // Factories come in ascending priority value, so one bound with priority 10 is asked
        // before one left at the default 1000; null means no factory returned a resolver.
        // getInstance throws IllegalStateException if no manager has been constructed.
        for ( MdxResolverFactory factory : MdxResolverFactoryManager.getInstance().getFactories() )
        {
            MdxResolver resolver = factory.getResolver( mdxUri, parentUri );
            LOG.trace( "Factory " + factory + " returns " + resolver );
            if ( resolver != null )
            {
                return resolver;
            }
        }

        return null;
    }

    public static MdxResolver getResolver( URI mdxUri )
    {
        LOG.trace( "Getting MDX resolver for " + mdxUri );
        // Same search as the two-argument form, but each factory is asked without a parent URI.
        for ( MdxResolverFactory factory : MdxResolverFactoryManager.getInstance().getFactories() )
        {
            MdxResolver resolver = factory.getResolver( mdxUri );
            LOG.trace( "Factory " + factory + " returns " + resolver );
            if ( resolver != null )
            {
                return resolver;
            }
        }

        return null;
    }

    public static void clearCaches()
    {
        LOG.trace( "Clearing MDX caches" );
        // Only each factory's clearCache is called; the numberCache and nameCache fields of
        // resolver instances are not touched here.
        for ( MdxResolverFactory factory : MdxResolverFactoryManager.getInstance().getFactories() )
        {
            factory.clearCache();
        }
    }

    @Override
    public String toString()
    {
        return getClass().getName() + " @ " + resourceName();
    }
}
