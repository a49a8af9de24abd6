package com.melbevan.etis.runtime.mdx.util;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.factory.MdxObjectFactory;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;

/**
 * Creates empty in-memory MDX objects (see {@link ProxyMdxObject}).
 */
public class ProxyFactoryImpl
        implements MdxObjectFactory
{
    /**
     * @throws MdxResolutionException when the class is not an MDX interface
     */
    @Override
    public <T extends MdxObject> T createInstance( Class<T> mdxClass )
            throws MdxResolutionException
    {
        try
        {
            return ProxyMdxObject.createProxy( mdxClass );
        }
        catch ( IllegalArgumentException | NullPointerException e )
        {
            throw new MdxResolutionException( e );
        }
    }
}
