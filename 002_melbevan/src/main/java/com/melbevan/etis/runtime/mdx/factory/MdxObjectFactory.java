package com.melbevan.etis.runtime.mdx.factory;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;

/**
 * Creates implementation objects for MDX object classes.
 */
public interface MdxObjectFactory
{
    /**
     * Property key under which the implementation of this factory is configured.
     */
    public static final String IMPL = "mdx.object.factory.impl";

    /**
     * @param <T> the subclass of MdxObject
     * @param mdxClass MdxObject Class
     * @return Implementation object
     * @throws MdxResolutionException if unable to create the instance
     */
    public <T extends MdxObject> T createInstance( Class<T> mdxClass )
            throws MdxResolutionException;

}
