package com.melbevan.etis.runtime.mdx;

/**
 * A runtime exception for MDX objects that are immutable.
 * 
 */
public class ImmutableMdxException extends RuntimeException {

    /** This serial version UID. */
    private static final long serialVersionUID = 5753142425664838771L;

}
