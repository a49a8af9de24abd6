/*
 * Converts Number values between numeric types through one strategy object per target class.
 * convert returns a value unchanged when it already has the target's exact class. Otherwise
 * getUtilityFor looks the class up in a static map of shared nested utilities and falls back to a
 * fresh ReflectionUtility for other classes. Each utility also parses text into its type. The map
 * is filled only by the static block and read afterwards.
 */
package com.melbevan.etis.runtime.utils.io.codec;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides support for changing generic numbers from one type to another.
 * A map of utilities is provided by default to support conversion to a list
 * of the common types.  For any other type a utility is provided which will use
 * reflection to try to find a public constructor with a single parameter
 * accepting the given number and create a new instance of that type,
 * otherwise returns null.
 *  
 *
 * @param <T> target number type
 */
public abstract class NumberUtility<T extends Number> {
	private static final Logger LOG = LoggerFactory.getLogger(NumberUtility.class);
	
	/**
	 * Keyed by both primitive and wrapper classes, so int.class and Integer.class resolve to the
	 * same utility.
	 */
	private static final Map<Class<?>, NumberUtility<?>> UTILITY_LOOKUP = new HashMap<Class<?>, NumberUtility<?>>();	
	
	/**
	 * Implementations narrow or widen using the standard Number accessors.
	 */
	public abstract T convertToTarget(Number n);
	
	public abstract T parse(String s) throws NumberFormatException;
	
	/**
	 * A null n throws NullPointerException at getClass. For example, Integer 300 to Byte.class
	 * skips the identity path, finds BYTE and yields 44. A primitive target never equals a runtime
	 * class, so it always goes through the lookup.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Number> T convert(Number n, Class<T> target) {
		if (target == n.getClass()) {
			return (T)NULL.convertToTarget(n);
		}
		NumberUtility<T> converter = getUtilityFor(target);
		return converter.convertToTarget(n);
	}
	
	@SuppressWarnings("unchecked")
    public static <T extends Number> NumberUtility<T> getUtilityFor(Class<T> target) {
		if (UTILITY_LOOKUP.containsKey(target)) {
			return (NumberUtility<T>)UTILITY_LOOKUP.get(target);
		}
		LOG.warn("Unrecognised number type=" + target.getName());
		return new ReflectionUtility<T>(target);
	}
	
	/**
	 * Also stored under Number.class, so converting to Number returns the same object.
	 */
	private static final NumberUtility<Number> NULL = new NullUtility();
	
	private static class NullUtility extends NumberUtility<Number> {
		@Override
        public Number convertToTarget(Number n) {
			return n;
		}
		@Override
        public Number parse(String s) throws NumberFormatException {
			throw new UnsupportedOperationException("Null codec cannot parse");
		}		
	}
	
	private static final NumberUtility<Byte> BYTE = new ByteUtility();
	
	private static class ByteUtility extends NumberUtility<Byte> {
		@Override
        public Byte convertToTarget(Number n) {
			// byteValue keeps the low eight bits of an integral value: 300 gives 300 - 256 = 44.
			return n.byteValue();
		}

		@Override
        public Byte parse(String s) throws NumberFormatException {
			return Byte.parseByte(s);
		}
		
	}
	
	private static final NumberUtility<Short> SHORT = new ShortUtility();
	
	private static class ShortUtility extends NumberUtility<Short> {
		@Override
        public Short convertToTarget(Number n) {
			return n.shortValue();
		}

		@Override
        public Short parse(String s) throws NumberFormatException {
			return Short.parseShort(s);
		}
		
	}
	
	private static final NumberUtility<Integer> INTEGER = new IntegerUtility();
	
	private static class IntegerUtility extends NumberUtility<Integer> {
		@Override
        public Integer convertToTarget(Number n) {
			return n.intValue();
		}

		@Override
        public Integer parse(String s) throws NumberFormatException {
			return Integer.parseInt(s);
		}		
	}
	
	private static final NumberUtility<Long> LONG = new LongUtility();
	
	private static class LongUtility extends NumberUtility<Long> {
		@Override
        public Long convertToTarget(Number n) {
			return n.longValue();
		}

		@Override
        public Long parse(String s) throws NumberFormatException {
			return Long.parseLong(s);
		}		
	}
	
	private static final NumberUtility<BigInteger> BIG_INTEGER = new BigIntegerUtility();
	
	private static class BigIntegerUtility extends NumberUtility<BigInteger> {
		@Override
        public BigInteger convertToTarget(Number n) {
			// Goes through the decimal text, so any fraction is dropped: Double 1.5 gives 1.
			return new BigDecimal(n.toString()).toBigInteger();
		}

		@Override
        public BigInteger parse(String s) throws NumberFormatException {
			return new BigInteger(s);
		}
		
	}
	
	private static final NumberUtility<BigDecimal> BIG_DECIMAL = new BigDecimalUtility();
	
	private static class BigDecimalUtility extends NumberUtility<BigDecimal> {
		@Override
        public BigDecimal convertToTarget(Number n) {
			// Double and Float go through their decimal text, so 2.75 stays 2.75; others go through longValue.
			if (n instanceof Double || n instanceof Float) {
				return new BigDecimal(n.toString());
			}
			return new BigDecimal(n.longValue());
		}

		@Override
        public BigDecimal parse(String s) throws NumberFormatException {
			return new BigDecimal(s);
		}		
	}
	
	private static final NumberUtility<Float> FLOAT = new FloatUtility();

    private static class FloatUtility extends NumberUtility<Float> {
        @Override
        public Float convertToTarget(Number n) {
            return new Float(n.floatValue());
        }
        @Override
        public Float parse(String s) throws NumberFormatException {
            return Float.valueOf(s);
        }       
    }	
	
	private static final NumberUtility<Double> DOUBLE = new DoubleUtility();
	
	private static class DoubleUtility extends NumberUtility<Double> {
		@Override
        public Double convertToTarget(Number n) {
			return new Double(n.doubleValue());
		}
		@Override
        public Double parse(String s) throws NumberFormatException {
			return Double.valueOf(s);
		}		
	}
	
	/**
	 * Used for target classes outside the map, such as AtomicInteger.
	 */
	public static class ReflectionUtility<T extends Number> extends NumberUtility<T> {
		private Class<T> target;
		
		public ReflectionUtility(Class<T> target) {
			this.target = target;
		}
		
		@SuppressWarnings("unchecked")
		@Override
        public T convertToTarget(Number n) {
			try {
				// Only public constructors are scanned, and the first one-argument constructor
				// whose parameter type accepts n's class is used. getConstructors returns them in
				// no particular order. A primitive parameter never accepts a wrapper class, so
				// AtomicInteger(int) does not match an Integer, and the result is null.
				Constructor<?>[] constructors = target.getConstructors();
				for (Constructor<?> constructor : constructors) {				
					Class<?>[] paramTypes = constructor.getParameterTypes();
					
					if (paramTypes.length == 1 && paramTypes[0].isAssignableFrom(n.getClass())) {
						// Any exception from the constructor arrives wrapped in
						// InvocationTargetException and is logged below rather than rethrown.
						return (T)constructor.newInstance(n);
					}
				}
			} catch (SecurityException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (IllegalArgumentException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (InstantiationException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (IllegalAccessException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (InvocationTargetException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			}
			// Reached when no constructor fits or reflection fails. convert passes this null
			// straight back to its caller.
			LOG.warn("Unable to process number type={}; returning null", target.getName());
			return null;
		}
		
		@Override
        public T parse(String s) throws NumberFormatException {
			try {
				// Needs a public constructor taking a String. A NumberFormatException thrown
				// inside it comes back wrapped in InvocationTargetException, so bad text logs a
				// warning and returns null instead of throwing.
				Constructor<T> constructor = target.getConstructor(String.class);
					return constructor.newInstance(s);
				
			} catch (SecurityException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (IllegalArgumentException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (InstantiationException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (IllegalAccessException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (InvocationTargetException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			} catch (NoSuchMethodException e) {
				LOG.warn("Unable to use reflection to instantiate {}. {}", target.getName(), e.getMessage());
			}
			LOG.warn("Unable to process number type=" + target.getName() + "; returning null");
			return null;
		}
	}
	static {
		// This block runs after the field initializers above it, because static initialization
		// follows textual order. If it were moved above the utility fields, every put would store
		// null.
		UTILITY_LOOKUP.put(Number.class, NULL);
		
		// add also the primitive types
		UTILITY_LOOKUP.put(byte.class, BYTE);
        UTILITY_LOOKUP.put(short.class, SHORT);
        UTILITY_LOOKUP.put(int.class, INTEGER);
        UTILITY_LOOKUP.put(long.class, LONG);
        UTILITY_LOOKUP.put(float.class, FLOAT);
        UTILITY_LOOKUP.put(double.class, DOUBLE);
        
        // and the wrapper types
        UTILITY_LOOKUP.put(Byte.class, BYTE);
        UTILITY_LOOKUP.put(Short.class, SHORT);
        UTILITY_LOOKUP.put(Integer.class, INTEGER);
        UTILITY_LOOKUP.put(Long.class, LONG);
        UTILITY_LOOKUP.put(Float.class, FLOAT);
        UTILITY_LOOKUP.put(Double.class, DOUBLE);
	    
		// BigInteger and BigDecimal have no primitive counterpart, so each gets a single entry.
		UTILITY_LOOKUP.put(BigInteger.class, BIG_INTEGER);
		UTILITY_LOOKUP.put(BigDecimal.class, BIG_DECIMAL);
	}
}
