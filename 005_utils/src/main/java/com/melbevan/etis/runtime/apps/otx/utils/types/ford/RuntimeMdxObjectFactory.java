package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.util.ProxyFactoryImpl;

/** Factory for generating new instances of proxied MdxObjects. **/
public class RuntimeMdxObjectFactory {

  /**
   * Create a new instance of the MdxObject represented by the specified class.
   *
   * @param mdxClass The type used to configure and return the proxied proxy object.
   * @param <T>      The MdxObject type to create.
   * @return A new instance of the MdxObject proxied in the specified class.
   *
   * @throws MdxResolutionException for any exception while generating this instance.
   */
  public <T extends MdxObject> T createInstance(final Class<T> mdxClass) throws MdxResolutionException {
    // Unchecked cast from the proxy factory's result; a factory returning another type fails only
    // at the caller's use site.
    return (T) new ProxyFactoryImpl().createInstance(mdxClass);
  }
}
