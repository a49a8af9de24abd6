package com.melbevan.etis.runtime.mdx.resolver.impl;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolverFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the bound resolver factories sorted by priority; the first instance becomes the
 * process-wide singleton.
 */
public class MdxResolverFactoryManager
{
    private final static Logger LOG = LoggerFactory.getLogger( MdxResolverFactoryManager.class );

    private static MdxResolverFactoryManager singleton;

    private volatile ArrayList<SortableRef> sortedRefs = new ArrayList<>();

    public MdxResolverFactoryManager()
    {
        LOG.trace( "MDX Resolver factory manager started" );
        // A second construction throws, so the container must create exactly one instance.
        if ( singleton != null )
        {
            throw new IllegalStateException( "Singleton already created!" );
        }

        // The unsynchronized write is read by getInstance under its own lock.
        singleton = this;
    }

    /**
     * Fails until the constructor has run, so callers cannot silently get no factories.
     */
    public static synchronized MdxResolverFactoryManager getInstance()
    {
        if ( singleton == null )
        {
            throw new IllegalStateException( "MDX Bundle was not activated." );
        }

        return singleton;
    }

    /**
     * @param factory MDX factory to bind
     * @param properties factory properties
     */
    public synchronized void bind( MdxResolverFactory factory, Map<String, ?> properties )
    {
        SortableRef ref = new SortableRef( getPriority( properties ), factory );
        LOG.info( "Bind:" + ref.toString() );

        ArrayList<SortableRef> copy = new ArrayList<>( sortedRefs );
        copy.add( ref );
        // Collections.sort is stable, so factories of equal priority keep bind order.
        Collections.sort( copy );
        sortedRefs = copy;
    }

    /**
     * @param factory factory
     * @param properties impl parameters
     */
    void update( MdxResolverFactory factory,
            Map<String, ?> properties )
    {
        // Do nothing for now.
    }

    /**
     * Having no props is not an error.
     *
     * @param propMap property map
     * @return the configured priority, or the default priority
     */
    private static int getPriority( Map<String, ?> propMap )
    {
        int priority = MdxResolverFactory.DEFAULT_PRIORITY;
        if ( propMap != null )
        {
            // look for priority
            if ( propMap.containsKey( MdxResolverFactory.PROP_PRIORITY ) )
            {
                Object value = propMap.get( MdxResolverFactory.PROP_PRIORITY );
                if ( value != null )
                {
                    if ( value instanceof Number )
                    {
                        // Non-integer numbers are truncated, so 10.9 becomes 10.
                        priority = ( (Number) value ).intValue();
                    }
                    else if ( value instanceof String )
                    {
                        try
                        {
                            priority = Integer.parseInt( (String) value );
                        }
                        catch ( NumberFormatException e )
                        {
                            // An unparsable string keeps the default priority rather than failing
                            // the bind.
                            LOG.warn( "Unable to parse priority=" + value );
                        }
                    }
                }
            }
        }

        return priority;
    }

    /**
     * @param factory factory to remove
     * @param properties properties of factory
     */
    public synchronized void unbind( MdxResolverFactory factory, Map<String, ?> properties )
    {
        // Removal matches on priority and factory identity, so unbind must pass the same priority
        // as bind.
        SortableRef ref = new SortableRef( getPriority( properties ), factory );
        LOG.info( "Unbind:" + ref.toString() );

        ArrayList<SortableRef> copy = new ArrayList<>( sortedRefs );
        boolean removed = copy.remove( ref );

        if ( removed )
        {
            Collections.sort( copy );
            sortedRefs = copy;
        }
        else
        {
            LOG.warn( "Unable to remove " + ref.toString() );
        }
    }

    /**
     * @return the factories, ordered by ascending priority value
     */
    public Iterable<MdxResolverFactory> getFactories()
    {
        // Guarded so the string is not built when trace is off.
        if ( LOG.isTraceEnabled() )
        {
            LOG.trace( "getFactories count=" + sortedRefs.size() );
        }

        // Each iteration reads the current list; a bind or unbind replaces the list rather
        // than modifying it, so iteration is not disturbed.
        return new Iterable<MdxResolverFactory>()
        {

            @Override
            public Iterator<MdxResolverFactory> iterator()
            {
                return new RefIterator( sortedRefs.iterator() );
            }
        };
    }

}
