/*
 * Declares a marker annotation with no elements, which only methods can carry.
 */
package com.melbevan.fdt.runtime.bean.diff.annots;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets reflection detect it; putting it on any non-method target fails
 * compilation.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreForDiff {
	
}
