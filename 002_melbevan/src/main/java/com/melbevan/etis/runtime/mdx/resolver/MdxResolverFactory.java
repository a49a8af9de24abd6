package com.melbevan.etis.runtime.mdx.resolver;

import com.melbevan.fdrs.core.resolver.ResolverFactory;

import java.net.URI;

public interface MdxResolverFactory
        extends ResolverFactory
{

    /**
     * Factory property key for the ordering priority; a lower value is asked earlier.
     */
    public static final String PROP_PRIORITY = "mdx.resolver.priority";
    /**
     * Used when the property is missing, null or unparsable.
     */
    public static final int DEFAULT_PRIORITY = 1000;

    /**
     * @param uri resolver uri
     * @return resolver
     */
    @Override
    public MdxResolver getResolver( URI uri );

    /**
     * Supply both the URI and the parent URI.
     *
     * @param uri resolver uri
     * @param context parent uri
     * @return resolver
     */
    public MdxResolver getResolver( URI uri, URI context );

    /**
     * Called for every factory by AbstractMdxResolver.clearCaches.
     */
    public void clearCache();

}
