package com.melbevan.etis.runtime.services.vehicle.comms.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is applied to all classes that represent response code services.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResponseCodeID
{
    /**
     * Read at runtime by reflection, since retention is RUNTIME; the number identifies the
     * response code the annotated class handles.
     */
    int value();
}
