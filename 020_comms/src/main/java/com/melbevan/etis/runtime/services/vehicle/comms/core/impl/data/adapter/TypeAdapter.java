/*
 * Base for two-way converters between a source type S and a target type T. Subclasses implement
 * both directions, and the stored Class objects let a codec report the type it produces.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter;

import com.melbevan.etis.runtime.services.common.exceptions.DataConversionException;

public abstract class TypeAdapter<S,T>
{
    
    public TypeAdapter(Class<S> sourceClass, Class<T> targetClass)
    {
        this.sourceClass = sourceClass;
        this.targetClass = targetClass;
    }
    
    /**
     * No-argument constructor that leaves both classes unset.
     */
    protected TypeAdapter()
    {
        this.sourceClass = null;
        this.targetClass = null;
    }
    
    public abstract T convertToTarget(S source) throws DataConversionException;
    
    public abstract S convertToSource(T target) throws DataConversionException;
    
    public Class<T> getTargetClass()
    {
        return this.targetClass;
    }
    
    /**
     * Protected so that subclasses can name it in error messages, as StringAdapter does.
     */
    protected Class<S> sourceClass;
    protected Class<T> targetClass;
}
