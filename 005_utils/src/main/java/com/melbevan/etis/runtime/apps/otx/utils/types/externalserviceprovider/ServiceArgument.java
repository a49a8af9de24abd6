/*
 * Holds an immutable triple of direction, parameter name and guarded value; ServiceArguments
 * groups these by their direction.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class ServiceArgument {

	private final ArgumentType argumentType;
	private final String param;
	private final GuardedValue<?> value;

	/**
	 * Stores the values as given, with no checks; a null argumentType later makes the
	 * ServiceArguments switch throw.
	 */
	public ServiceArgument(ArgumentType argumentType, String param,
			GuardedValue<?> value) {
		this.argumentType = argumentType;
		this.param = param;
		this.value = value;
	}

	public String getParam() {
		return param;
	}

	public GuardedValue<?> getValue() {
		return value;
	}

	public ArgumentType getArgumentType() {
		return argumentType;
	}

}
