package com.melbevan.etis.runtime.services.vehicle.comms.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is applied to all classes that represent standard diagnostic services.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ServiceID
{
    /**
     * Read reflectively at runtime; each annotated service class is keyed by this service
     * identifier.
     */
    int value();
}
