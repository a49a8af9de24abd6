/*
 * Builder contract: checkState lists problems, build yields the object, and reset returns the
 * builder.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.builder;

import java.util.List;

public interface Builder<T>
{
    boolean isValid();

    List<BuilderError> checkState();

    T build() throws BuilderException;

    Builder<T> reset();
}
