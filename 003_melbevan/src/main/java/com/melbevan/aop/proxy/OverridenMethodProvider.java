package com.melbevan.aop.proxy;

/**
 * Interface to provide implementation overridden methods
 * 
 *
 */
public interface OverridenMethodProvider {

	
	/**
	 * Checks if a method overridden
	 * @param methodName
	 * @return true if a method overridden, false otherwise
	 */
	boolean isMethodOverriden(String methodName);

}
