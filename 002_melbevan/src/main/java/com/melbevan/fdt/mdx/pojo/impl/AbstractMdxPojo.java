package com.melbevan.fdt.mdx.pojo.impl;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;

import java.net.URI;

/**
 * Base of the plain MDX objects built in code: they belong to no MDX document, so they have no
 * resource, resolver or parent.
 */
public abstract class AbstractMdxPojo
        implements MdxObject
{
    @Override
    public URI getResource()
    {
        // Always null, since these objects are built in code and were never read from an MDX
        // document.
        return null;
    }

    @Override
    public MdxResolver getMdxResolver()
    {
        return null;
    }

    @Override
    public MdxObject getParent()
    {
        // No parent, so a walk up the parent chain ends at this object.
        return null;
    }
}
