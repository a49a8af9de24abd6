/*
 * Declares a second element-free marker annotation, also limited to methods.
 */
package com.melbevan.fdt.runtime.bean.diff.annots;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime, so code can check a method for it through reflection.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreOrder {
	
}
