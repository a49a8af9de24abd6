/*
 * Turns an iterator of sorted references into one of their factories by passing each call through,
 * keeping the references' order.
 */
package com.melbevan.etis.runtime.mdx.resolver.impl;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolverFactory;

import java.util.Iterator;

/**
 * Iterates the factories of the manager's sorted references, in their order.
 */
class RefIterator
        implements Iterator<MdxResolverFactory>
{
    private final Iterator<SortableRef> refs;

    RefIterator( Iterator<SortableRef> refs )
    {
        this.refs = refs;
    }

    @Override
    public boolean hasNext()
    {
        return refs.hasNext();
    }

    @Override
    public MdxResolverFactory next()
    {
        return refs.next().getFactory();
    }

    @Override
    public void remove()
    {
        // Removal goes to the reference iterator, so it succeeds or fails as that remove does.
        refs.remove();
    }
}
