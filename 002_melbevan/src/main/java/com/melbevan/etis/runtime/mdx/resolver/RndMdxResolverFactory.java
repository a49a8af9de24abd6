/*
 * Redeclares the two-argument getResolver of MdxResolverFactory, adding no members.
 */
package com.melbevan.etis.runtime.mdx.resolver;

import java.net.URI;

public interface RndMdxResolverFactory
        extends MdxResolverFactory
{

    @Override
    public MdxResolver getResolver( URI uri, URI context );

}
