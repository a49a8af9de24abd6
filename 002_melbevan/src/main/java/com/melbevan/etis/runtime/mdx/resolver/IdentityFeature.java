/*
 * Runtime type annotation naming an MDX class's identity feature; getIdentityFeatureName reads
 * value(), defaulting to "number".
 */
package com.melbevan.etis.runtime.mdx.resolver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface IdentityFeature
{
    String value();

    public Class<? extends Number> numericType() default Long.class;
}
