/*
 * Converts between two Number subtypes. It looks up a NumberUtility for each class once, at
 * construction, and hands each direction to the utility of the type being produced.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter;

import com.melbevan.etis.runtime.utils.io.codec.NumberUtility;

public class NumericAdapter<S extends Number, T extends Number>
        extends TypeAdapter<S, T>
{
    public NumericAdapter(Class<S> sourceClass, Class<T> targetClass)
    {
        super(sourceClass, targetClass);
        sourceConverter = NumberUtility.getUtilityFor(sourceClass);
        targetConverter = NumberUtility.getUtilityFor(targetClass);
    }
    
    /**
     * No-argument constructor that leaves both converters unset.
     */
    @SuppressWarnings("unused")
    private NumericAdapter()
    {
        sourceConverter = null;
        targetConverter = null;
    }
    
    @Override
    public S convertToSource(T target)
    {
        // Converting back to S uses the source-class utility, because a NumberUtility<S> returns
        // its own type S from convertToTarget.
        return sourceConverter.convertToTarget(target);
    }

    @Override
    public T convertToTarget(S source)
    {
        return targetConverter.convertToTarget(source);
    }
    
    private NumberUtility<S> sourceConverter;
    private NumberUtility<T> targetConverter;
    
}
