/*
 * Pairs a resolver factory with its priority so MdxResolverFactoryManager can keep its factories
 * sorted. Ordering looks only at the priority, so several refs may share one value.
 */
package com.melbevan.etis.runtime.mdx.resolver.impl;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolverFactory;

/**
 * This way does allow dups.
 */
class SortableRef
        implements Comparable<SortableRef>
{
    public SortableRef( int order, MdxResolverFactory factory )
    {
        this.order = order;
        this.factory = factory;
    }

    private int order = 0;

    private MdxResolverFactory factory;

    @Override
    public boolean equals( Object obj )
    {
        if ( obj instanceof SortableRef )
        {
            SortableRef other = (SortableRef) obj;
            // Equality needs an equal priority and the very same factory object, so unbind finds a
            // ref only when it is given the priority the factory was bound with.
            if ( compareTo( other ) == 0 )
            {
                return factory == other.factory;
            }
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        assert false : "hasCode not designed";
        return 42;
    }

    @Override
    public int compareTo( SortableRef other )
    {
        // Ascending by priority: comparing 500 with 1000 gives -500, so the 500 ref sorts first.
        return order - other.order; // sort in ascending order
    }

    @Override
    public String toString()
    {
        return factory.getClass().getName() + "; priority=" + order;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder( int order )
    {
        this.order = order;
    }

    public MdxResolverFactory getFactory()
    {
        return factory;
    }

    public void setFactory( MdxResolverFactory factory )
    {
        this.factory = factory;
    }
}
