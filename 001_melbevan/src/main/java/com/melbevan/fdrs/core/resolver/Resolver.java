package com.melbevan.fdrs.core.resolver;

/**
 * Logic to resolve a given URI.
 */
public interface Resolver<T> {

}
