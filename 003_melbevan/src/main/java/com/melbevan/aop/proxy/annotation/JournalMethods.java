package com.melbevan.aop.proxy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Should be placed on @Inject annotated Beans that are to be intersected
 * The methods specified will appear in the journal log, but their executoin context
 * will be reported as the outside context of the class under intercept
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JournalMethods {

    /**
     * Method names whose calls on the annotated field are journalled under the enclosing class's
     * context rather than the field's own.
     */
    String[] intersects();
}
