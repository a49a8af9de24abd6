package com.melbevan.etis.runtime.services.vehicle.comms.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation marks an argument as being resolved at runtime. Currently this is only used to identify arguments
 * that need to be replaced with the generated request SID.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Deprecated
public @interface RuntimeResolved {
}
