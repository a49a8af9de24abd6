/*
 * Encodes and decodes Float values as four bytes through ByteBuffer getFloat and putFloat, so the
 * byte order follows the buffer's own setting. Two further untyped helpers, not declared in Codec,
 * convert between a Float and other types. encode(Object, Class) turns a Float into a chosen
 * target type. decode(Object) turns many input types into a primitive float, logging a warning
 * where precision may be lost.
 */
package com.melbevan.etis.runtime.utils.io.codec;

import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Float codec 
 * 
 *
 */
public class FloatCodec extends AbstractCodec<Float> implements NumericCodec<Float> {

    private static final Logger LOG = LoggerFactory
            .getLogger(FloatCodec.class);
    
    /*
     * (non-Javadoc)
     * 
     * @see com.melbevan.etis.runtime.utils.io.codec.Codec#decode(java.nio.ByteBuffer)
     */
    @Override
    public Float decode(ByteBuffer buf) {
        // Reads four bytes at the current position and advances it. ByteBuffer throws
        // BufferUnderflowException if fewer than four bytes remain.
        return buf.getFloat();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melbevan.etis.runtime.utils.io.codec.Codec#encode(java.lang.Object,
     * java.nio.ByteBuffer)
     */
    @Override
    public void encode(Float o, ByteBuffer b) {
        b.putFloat(o.floatValue());
    }    
	/**
	 * The input must have exactly the class Float. The target is matched by class identity, so a
	 * primitive class such as float.class reaches the final branch and throws.
	 */
	public <T> T encode(Object o, Class<T> clazz) {
		T value = null;
        if (o.getClass() != Float.class) {
            throw new IllegalArgumentException("Cannot encode type " + o.getClass());
        }
        else if (clazz == BigDecimal.class) {
            // The float widens to double here, so the BigDecimal holds its exact binary value:
            // 0.1f gives 0.100000001490116119384765625.
            value = (T)new BigDecimal(((Float)o).floatValue());
        } 
        else if (clazz == Double.class) {
            value = (T)new Double(((Float)o).floatValue());
        } 
        else if (clazz == Float.class) {
            value = (T)o;
        } 
        else if (clazz == Long.class) {
            // longValue truncates toward zero, so 2.9f gives 2 and -2.9f gives -2.
            value = (T)Long.valueOf(((Float)o).longValue());
        } 
        else if (clazz == Integer.class) {
            LOG.warn("Conversion from float to integer could result in the loss of data");
            value = (T)Integer.valueOf(((Float)o).intValue());
        } 
        else if (clazz == Short.class) {
            LOG.warn("Conversion from float to short could result in the loss of data");
            value = (T)Short.valueOf(((Float)o).shortValue());
        } 
        else if (clazz == Byte.class) {
            LOG.warn("Conversion from float to byte could result in the loss of data");
            value = (T)Byte.valueOf(((Float)o).byteValue());
        } 
        else if (clazz == BigInteger.class) {
            // Going through the float's decimal text first means 2.5f becomes "2.5" and then
            // BigInteger 2.
            value = (T)new BigDecimal(((Float)o).toString()).toBigInteger();
        }
        else if (clazz == String.class) {
            value = (T)((Float)o).toString();
        }         
        else {
            throw new IllegalArgumentException("Cannot encode into " + clazz.getName());
        }                
		return value;
	}

	/**
	 * The branches are tested in order, with the known wrapper types first and Number as the
	 * catch-all for any other Number subclass. A null input matches no instanceof test and throws
	 * IllegalArgumentException. Every path assigns result or throws, so the initial -1f is never
	 * returned.
	 */
	public float decode(Object o) throws IllegalArgumentException {
		float result = -1f;
        if (o instanceof BigInteger) {
            LOG.warn("Conversion from BigInteger to float could result in the loss of data");
            result = ((BigInteger)o).floatValue();
        }
        else if (o instanceof BigDecimal) {
            LOG.warn("Conversion from BigDecimal to float could result in the loss of data");
            result = ((BigDecimal)o).floatValue();
        }
        else if (o instanceof Double) {
            LOG.warn("Conversion from double to float could result in the loss of data");
            result = ((Double)o).floatValue();
        }
        else if (o instanceof Float) {
            result = ((Float)o).floatValue();
        }
        else if (o instanceof Long) {
            LOG.warn("Conversion from long to float could result in the loss of data");
            result = ((Long)o).floatValue();
        }
        else if (o instanceof Integer) {
            LOG.warn("Conversion from integer to float could result in the loss of data");
            // An int above 2^24 may not fit a float exactly: 16777217 becomes 16777216.0f.
            result = ((Integer)o).intValue();
        }
        else if (o instanceof Short) {
            result = ((Short)o).shortValue();
        }
        else if (o instanceof Byte) {
            result = ((Byte)o).byteValue();
        }
        else if (o instanceof String) {
            // Text such as "1.5" is parsed, and unparseable text throws NumberFormatException.
            result = new Float((String)o);
        }
        else if (o instanceof Number) {
            result = ((Number)o).floatValue();
        }
        else {
            throw new IllegalArgumentException("Cannot decode object of given type");
        }
		return result;
	}

	@Override
	public int getMinimumByteSize(Float o) throws DataEncodingException {
		// Always four bytes whatever the value, matching the width written by putFloat.
		return 4;
	}

	@Override
	public Float getMaximumValue(int byteSize) {
		return Float.MAX_VALUE;
	}

	/**
	 * The range ignores byteSize, because encode always writes four bytes.
	 */
	@Override
	public Float getMinimumValue(int byteSize) {
		// The most negative finite float; Float.MIN_VALUE would be the smallest positive one.
		return -Float.MAX_VALUE;
	}

	@Override
	public Class<Float> getTargetClass() {
		return Float.class;
	}    
}
