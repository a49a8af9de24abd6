package com.melbevan.aop.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Method handler factory for immutable target object.
 * Passes method invocation to target object and rejects modification methods.
 *
 */
public final class ImmutableObject implements MethodHandler {

	private static final Logger LOG = LoggerFactory.getLogger(ImmutableObject.class);
			
	private static final Set<String> DEFAULT_METHOD_SET = new HashSet<>();
	
	static {
		//modification methods that are rejected for immutable objects
		DEFAULT_METHOD_SET.add("set");
	}
	
	private Object target;
	private Object parentTarget;
	private Object parentProxy;
	private Set<String> journalMethodSet;
	private boolean useDefaultBehaviour = false;
	
	/**
	 * Returns a proxied instance of the provided object
	 * @param target 
	 * @return a proxied instance of the provided object
	 * @param <T> type of object parameter
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(T target) {
		return newInstance(null, null, target);
	}
	
	/**
	 * Returns a proxied instance of the provided object.
	 * In case a provided object cannot be proxyed an initial object returned.
	 * @param parentTarget parent target object
	 * @param parentProxy parent proxy object
	 * @param target 
	 * @return a proxied instance of the provided object
	 * @param <T> type of object parameter
	 */
	@SuppressWarnings("unchecked")
	private static <T> T newInstance(Object parentTarget, Object parentProxy, T target) {

		//check if immutable object is also final
		boolean isFinal = Modifier.isFinal(target.getClass().getModifiers());
		// Final classes cannot be subclassed by ProxyFactory, so they are returned unproxied.
		if (!isFinal) {
			try {
				ProxyFactory f = new ProxyFactory();
				f.setSuperclass(target.getClass());
				f.setInterfaces(target.getClass().getInterfaces());
				Class<?> proxyClass = f.createClass();
				// Needs a no-arg constructor on the target class. The proxy's own fields stay at
				// their defaults, and all calls are delegated to target.
				ProxyObject proxy = (ProxyObject) proxyClass.getDeclaredConstructor().newInstance();
				ImmutableObject handler = new ImmutableObject(parentTarget, parentProxy, target);
				proxy.setHandler(handler);
				return (T)proxy;
			} catch (InstantiationException | NoSuchMethodException e) {
				if(LOG.isTraceEnabled()) {
					LOG.trace("No visible constructor for {}", target.getClass());
				}
				// Any failure to build the proxy yields the original, mutable object rather than
				// an exception.
				return target;
			} catch (RuntimeException | IllegalAccessException | InvocationTargetException e) {
				if(LOG.isTraceEnabled()) {
					LOG.trace("Cannot create proxy for {} due to {}", target.getClass(), e.getMessage());
				}				
				return target;
			}
		} else {
			if(LOG.isTraceEnabled()) {
				LOG.trace("Cannot create proxy for {}", target.getClass());
			}				
		}
		return target;
	}
	
	/**
	 * Constructor.
	 * @param target
	 */
	private ImmutableObject(Object parentTarget, Object parentProxy, Object target) {
		this.parentTarget = parentTarget;
		this.parentProxy = parentProxy;
		this.target = target;
	}
	
	/* (non-Javadoc)
	 * @see javassist.util.proxy.MethodHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.reflect.Method, java.lang.Object[])
	 */
	@Override
	public Object invoke(Object self, Method m, Method proceed, Object[] args) throws Throwable {
		// Rejects by the leading lowercase token, so "setName" and "set" are rejected, while
		// "settle" and "isSet" pass through.
		if (DEFAULT_METHOD_SET.contains(getMethodStart(m.getName()))) {
			throw new ProxyInvocationRuntimeException("unexpected invocation for immutable object");
		}
		try {
			Object result = m.invoke(target, args);
			// Non-null results that are not already proxies are wrapped too, so objects reached
			// through getters are also immutable.
			if (result != null && !ProxyObject.class.isAssignableFrom(result.getClass())) {
				result = newInstance(target, self, result);
			}
			return result;
		} catch (InvocationTargetException e) {
			// Unwraps the target's own exception so callers see it as if the target had been
			// called directly.
			throw e.getTargetException();
		} catch (Exception e) {
			throw new ProxyInvocationRuntimeException("unexpected invocation exception: " + e.getMessage());
		}
	}	
	
	/**
	 * Returns method start token 
	 * @param inputString
	 * @return method start token
	 */
	private static String getMethodStart(String inputString) {
		// Use the regular expression pattern to split the string
		String[] parts = inputString.split("(?<!^)(?=[A-Z])");
		// Splits before every uppercase letter except the first character, e.g. "setName" gives
		// ["set","Name"] and the result "set".
		return parts[0];
	}	
	
	/**
	 * Retrieves a target object from proxy object
	 * @param obj
	 * @return target from proxy object
	 * @param <T> type of object parameter
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getProxyTarget(T obj) {
		// Returns the argument unchanged when it is not a proxy created here.
		if(obj instanceof ProxyObject && ((ProxyObject) obj).getHandler() instanceof ImmutableObject) {
			ImmutableObject handler = (ImmutableObject) ((ProxyObject) obj).getHandler();
			return (T) handler.target;
		}
		return obj;
	}
}
