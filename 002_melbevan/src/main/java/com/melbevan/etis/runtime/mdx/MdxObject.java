package com.melbevan.etis.runtime.mdx;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;

import java.net.URI;

/**
 * All objects that represent the parsed MDX implement this interface. In
 * general, these objects are <strong>mutable</strong>.
 * 
 */
public interface MdxObject {

    /**
     * Gets the URI of the resource loaded to produce this MDX object.
     * 
     * @return Returns the URI of the resource loaded to produce this MDX
     *         object.
     */
    URI getResource();

    /**
     * Gets the MDX resolver for this MDX document. This resolver is referred to
     * as the "MDX repository".
     * 
     * @return Returns the MDX resolver for this MDX document. This resolver is
     *         referred to as the "MDX repository".
     */
    MdxResolver getMdxResolver();

    /**
     * Gets the parent of this MDX object. If this object is the MDX document
     * within which all other objects live, the parent is returned as
     * {@code null}.
     * 
     * @return Returns the parent of this MDX object.
     */
    MdxObject getParent();

}
