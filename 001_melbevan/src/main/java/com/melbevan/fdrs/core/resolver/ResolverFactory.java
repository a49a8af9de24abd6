package com.melbevan.fdrs.core.resolver;

import java.net.URI;

/**
 * Factory for a given resolver. Some resolvers have a specific cache configuration management
 */
public interface ResolverFactory {

  String getId();

  /**
   * Score used to rank the resolver for a given URI
   */
  int getPriority();

  /**
   * Whether the given URI can be resolved
   */
  boolean isSupported(URI uri);

  /**
   * Call this only for a URI that isSupported accepts.
   */
  Resolver getResolver(URI uri);

  /**
   * Clears the cache this factory's resolvers may keep.
   */
  void clearCache();

}
