package com.melbevan.aop.proxy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation, when placed on classes that implement an
 * @interface
 * (Such as Facade layer interfaces,) will cause the default proxy to automatically wrap it
 */
@Target (ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
public @interface JournalAnnotated {
}
