/*
 * Annotation kept at runtime that can sit on fields, methods or types and carries a list of
 * XmlContext values, empty when none are given.
 */
package com.melbevan.etis.jaxb.annotations;

import com.melbevan.etis.jaxb.util.XmlContext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface XmlTransientContextual {

    XmlContext[] context() default {};

}
