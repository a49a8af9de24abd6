/*
 * Converts objects of a source type to and from String using reflection. A public constructor
 * taking a single String builds objects from text, and a named no-argument method, getDescription
 * by default, renders them as text. Both are looked up once in the constructor. A lookup that
 * fails is logged at debug level and leaves its field null. After that, convertToSource throws a
 * DataConversionException, while convertToTarget falls back to toString.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter;

import com.melbevan.etis.runtime.services.common.exceptions.DataConversionException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringAdapter<S>
        extends TypeAdapter<S, String>
{
    private static final Logger LOG = LoggerFactory.getLogger(StringAdapter.class);
    /**
     * Stays null when sourceClass has no public constructor that takes a single String.
     */
    private Constructor<S> sourceConstructor = null;
    /**
     * The method invoked to produce the String form; when it is null, toString is used instead.
     */
    private Method stringOutput;
    
    /**
     * Convenience Constructor equivalent to calling:<br/>
     * <pre>StringAdapter(sourceClass, "getDescription")</pre>
     */
    public StringAdapter(Class<S> sourceClass)
    {
        this(sourceClass, "getDescription");
    }
    
    public StringAdapter(Class<S> sourceClass, String toStringMethodName)
    {
        super(sourceClass, String.class);
        try
        {
            // getConstructor finds only public constructors, so a non-public String constructor
            // counts as absent.
            this.sourceConstructor = sourceClass.getConstructor(String.class);
        }
        catch (SecurityException |
               NoSuchMethodException e)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Exception caught in StringAdapter", e);
            }
        }
        stringOutput = null;
        try
        {
            // getMethod looks up public methods with no parameters, including inherited ones.
            this.stringOutput = sourceClass.getMethod(toStringMethodName);
        }
        catch (SecurityException |
                NoSuchMethodException e)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Exception caught in StringAdapter", e);
            }
        }
    }
    
    @SuppressWarnings("unused")
    private StringAdapter()
    {
        stringOutput = null;
    }
    
    @Override
    public S convertToSource(String target)
    throws DataConversionException
    {
        // Raised as a conversion failure rather than a NullPointerException, so that
        // TypeAdapterCodec turns it into an encoding error.
        if (null == sourceConstructor)
        {
            throw new DataConversionException("No String constructor for " + this.sourceClass);
        }
        try
        {
            return sourceConstructor.newInstance(target);
        }
        catch (SecurityException e)
        {
            throw new DataConversionException(e);
        }
        catch (IllegalArgumentException e)
        {
            throw new DataConversionException(e);
        }
        catch (InstantiationException e)
        {
            throw new DataConversionException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new DataConversionException(e);
        }
        catch (InvocationTargetException e)
        {
            // Wraps any exception thrown inside the String constructor itself, for example a parse
            // failure on malformed text.
            throw new DataConversionException(e);
        }
    }

    @Override
    public String convertToTarget(S source)
    throws DataConversionException
    {
        if (null != stringOutput)
        {
            try
            {
                // Invoked with no arguments, matching the parameterless lookup made in the
                // constructor.
                return (String)stringOutput.invoke(source);
            }
            catch (IllegalArgumentException e)
            {
                throw new DataConversionException(e);
            }
            catch (IllegalAccessException e)
            {
                throw new DataConversionException(e);
            }
            catch (InvocationTargetException e)
            {
                throw new DataConversionException(e);
            }
        }
        else
        {
            return source.toString();
        }
    }
}
