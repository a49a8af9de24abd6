package com.melbevan.etis.runtime.mdx.resolver.impl;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;

import java.lang.reflect.Type;
import java.net.URI;

import org.w3c.dom.Element;

/**
 * An MDX object read from one element of an MDX file: each property is read from the element on
 * its first use (see {@link DomMdxResolver#read}) and kept from then on, so setters change only
 * the object, never the file.
 */
class DomMdxObject
        extends ProxyMdxObject
{
    private final Element element;

    private final DomMdxResolver resolver;

    DomMdxObject( Class<? extends MdxObject> type, Element element, DomMdxResolver resolver )
    {
        super( type );
        this.element = element;
        this.resolver = resolver;
    }

    /**
     * DomMdxResolver.object calls this once per element and interface and keeps the result, which
     * is what makes one element give one object.
     */
    MdxObject proxy()
    {
        return newProxy();
    }

    @Override
    protected Object load( String property, Class<?> type, Type genericType )
    {
        // Runs under the resolver's document lock. The value kept after the first read is never
        // refreshed from the element.
        return resolver.read( element, property, type, genericType );
    }

    @Override
    protected URI getResource()
    {
        return resolver.getUri();
    }

    @Override
    protected MdxResolver getMdxResolver()
    {
        return resolver;
    }

    @Override
    protected MdxObject getParent()
    {
        // The parent is asked for as MdxObject, so it comes back as the interface named like its
        // element, when there is one.
        return resolver.parentOf( element );
    }

    @Override
    protected String describe()
    {
        return getType().getSimpleName() + "[" + resolver.describe( element ) + "]";
    }
}
