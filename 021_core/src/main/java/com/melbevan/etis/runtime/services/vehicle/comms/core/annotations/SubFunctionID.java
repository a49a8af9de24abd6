package com.melbevan.etis.runtime.services.vehicle.comms.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is applied to all methods that represent ISO14229 sub function requests.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SubFunctionID
{
    /**
     * Applied to methods only; the value is the sub function number the method sends, read at
     * runtime by reflection.
     */
    int value();
}
