package com.melbevan.aop.proxy;

/**
 * Signals that there is an unexpected method invocation on proxy object.
 *
 */
class ProxyInvocationRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 7127690906231071868L;

	public ProxyInvocationRuntimeException(String message) {
		super(message);
	}

	/**
	 * Package-private variant that keeps the underlying cause.
	 */
	ProxyInvocationRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
