package com.melbevan.aop.proxy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * AOP "Point Cut" Annotation
 * identifies methods to be journalled
 */
@Target (ElementType.METHOD)
@Retention (RetentionPolicy.RUNTIME)
public @interface Journal {

    /**
     *
     * @return journal context
     */
    String context() default "";

}
