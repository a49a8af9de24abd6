package com.melbevan.aop.proxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Method handler factory for overridden target object
 * Overrides selected methods in a target object by delegating
 * to stub method provider 
 *   
 */
public final class OverridenObject implements MethodHandler {

	private static final Logger LOG = LoggerFactory.getLogger(OverridenObject.class);
	
	private Object target;
	private OverridenMethodProvider overridenMethodProvider;
	
	
	/**
	 * Returns a proxied instance of the provided object
	 * @param target
	 * @param overridenMethodProvider
	 * @return a proxied instance of the provided object
	 * @param <T> type of object parameter
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(T target, OverridenMethodProvider overridenMethodProvider) {

		//check if target object is also final
		boolean isFinal = Modifier.isFinal(target.getClass().getModifiers());
		if (!isFinal) {
			try {
				// The handler is built before the proxy class, and neither is registered anywhere,
				// so no target lookup exists for these proxies.
				OverridenObject handler = new OverridenObject(target, overridenMethodProvider);
				ProxyFactory f = new ProxyFactory();
				f.setSuperclass(target.getClass());
				f.setInterfaces(target.getClass().getInterfaces());
				Class<?> proxyClass = f.createClass();
				// Requires a no-arg constructor. Otherwise the catch below returns the unproxied
				// target.
				ProxyObject proxy = (ProxyObject) proxyClass.getDeclaredConstructor().newInstance();
				proxy.setHandler(handler);
				return (T) proxy;
			} catch (InstantiationException | NoSuchMethodException e) {
				if(LOG.isTraceEnabled()) {
					LOG.trace("No visible constructor for {}", target.getClass());
				}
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
	 * @param overridenMethodProvider
	 */
	private OverridenObject(Object target, OverridenMethodProvider overridenMethodProvider) {
		this.target = target;
		this.overridenMethodProvider = overridenMethodProvider;
	}
	
	/* (non-Javadoc)
	 * @see javassist.util.proxy.MethodHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.reflect.Method, java.lang.Object[])
	 */
	@Override
	public Object invoke(Object self, Method m, Method proceed, Object[] args) throws Throwable {
		
		try {
			Object result;
			// A null provider means every call goes straight to target.
			if (overridenMethodProvider!=null && overridenMethodProvider.isMethodOverriden(m.getName())) {
				// The provider must declare a public method with the same name and parameter
				// types. Otherwise NoSuchMethodException is wrapped below as
				// ProxyInvocationRuntimeException.
				Method callbackMethod = overridenMethodProvider.getClass().getMethod(m.getName(), m.getParameterTypes()); 
				result = callbackMethod.invoke(overridenMethodProvider, args);
			} else {
				result = m.invoke(target, args);
			}
			return result;
		} catch (InvocationTargetException e) {
			// Rethrows the exception from the provider or target unwrapped.
			throw e.getTargetException();
		} catch (Exception e) {
			// Only the message is kept; the original exception is not attached as a cause.
			throw new ProxyInvocationRuntimeException("unexpected invocation exception: " + e.getMessage());
		}
	}	
	
}
