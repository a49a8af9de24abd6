/*
 * Fixed string value, built from a plain string or by joining several guarded string values.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class StringLiteral extends StringReference
{
	private static final long serialVersionUID = 1L;

	public StringLiteral()
	{
		this("");
	}

	public StringLiteral(String value)
	{
		super(value);
	}

	/**
	 * Appends each value's string in argument order with no separator; with no arguments the
	 * result is an empty literal.
	 */
	public static StringLiteral concatenate(GuardedValue<String>... values)
	{
		StringBuilder builder = new StringBuilder();
		for (GuardedValue<String> value : values)
		{
			builder.append(value.getValue());
		}

		return new StringLiteral(builder.toString());
	}
}
