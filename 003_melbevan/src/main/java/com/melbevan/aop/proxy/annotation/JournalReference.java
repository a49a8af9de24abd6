package com.melbevan.aop.proxy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a journal reference. The contexts default to a single empty string, not to an
 * empty array.
 */
@Target (ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
public @interface JournalReference {

    /**
     * If there exist Contexts declared, but not specified on any of the Methods
     * for a particular Journal Reference, these Contexts can be provided in the
     * following String array
     */
    String[] contexts() default {""};
}
