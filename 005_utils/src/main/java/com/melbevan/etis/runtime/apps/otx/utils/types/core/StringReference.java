/*
 * String value type that narrows the return types of the inherited string operations to reference
 * types, with the same parsing, slicing and byte conversion behaviour. Every operation reads the
 * current value and returns a new object; none changes this value.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringReference extends StringVariable
{

	private static final long serialVersionUID = 1L;

	public StringReference()
	{
		this("");
	}

	public StringReference(String value)
	{
		super(value);
	}

	@Override
	public String primitive()
	{
		return getValue();
	}

	@Override
	public StringLiteral toStringValue() throws TypeMismatchException
	{
		return new StringLiteral(getValue());
	}

	@Override
	public ByteLiteral toByteValue() throws TypeMismatchException
	{
		// Parses as int, then narrows to a byte that keeps the low eight bits: "300" gives 44 and
		// "200" gives -56.
		return of(toIntegerValue().getValue().byteValue());
	}

	@Override
	public IntegerLiteral toIntegerValue() throws TypeMismatchException
	{
		String value = getValue();
		try
		{
			// Integer.parseInt accepts only an optional sign and decimal digits, so " 12" or "1.0"
			// end up as TypeMismatchException.
			return of(Integer.parseInt(value));
		} catch (NumberFormatException nfe)
		{
			throw new TypeMismatchException(
					"Unable to convert string value to integer, value was: "
							+ value);
		}
	}

	@Override
	public FloatLiteral toFloatValue() throws TypeMismatchException
	{
		String value = getValue();
		try
		{
			return of(Float.parseFloat(value));
		} catch (NumberFormatException nfe)
		{
			throw new TypeMismatchException(
					"Unable to convert string value to float, value was: "
							+ value);
		}
	}

	@Override
	public BooleanLiteral toBooleanValue() throws TypeMismatchException
	{
		String value = getValue();
		try
		{
			// Boolean.parseBoolean yields true only for "true" in any letter case; every other
			// string gives false.
			return of(Boolean.parseBoolean(value));
		} catch (NumberFormatException nfe)
		{
			throw new TypeMismatchException(
					"Unable to convert string value to boolean, value was: "
							+ value);
		}
	}

	@Override
	public List<String> splitString(GuardedValue<String> delimiter)
	{
		List<String> results = new ArrayList<>();
		// The delimiter is a regular expression, and trailing empty pieces are dropped: "a,b,,"
		// split by "," gives [a, b].
		String[] splits = getValue().split(delimiter.getValue());
		Collections.addAll(results, splits);

		return results;
	}

	@Override
	public StringReference subString(GuardedValue<Long> start,
			GuardedValue<Long> length)
	{
		// The end index is start plus length: "abcdef" with start 2 and length 3 gives "cde"; a
		// range past the end throws StringIndexOutOfBoundsException.
		return new StringLiteral(getValue().substring(start.getValue()
				.intValue(), start.getValue().intValue()
				+ length.getValue().intValue()));
	}

	@Override
	public IntegerReference lengthOfString()
	{
		return new IntegerLiteral(getValue().length());
	}

	@Override
	public synchronized StringReference stringConcatenate(
			GuardedValue<String>... args)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(getValue());
		for (GuardedValue<String> arg : args)
		{
			builder.append(arg.getValue());
		}

		return new StringLiteral(builder.toString());
	}

	@Override
	public IntegerReference indexOf(GuardedValue<String> string)
	{
		// Yields -1 when the search text is absent.
		return new IntegerLiteral(getValue().indexOf(string.getValue()));
	}

	@Override
	public BooleanReference matchToRegularExpression(
			GuardedValue<String> regexp)
	{
		// The whole string must match the pattern, not just part of it.
		return new BooleanLiteral(getValue().matches(regexp.getValue()));
	}

	@Override
	public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException
	{
		String value = getValue();
		// Each character becomes one byte, and characters outside ASCII are replaced by '?'.
		byte[] stringAsAsciiBytes = value.getBytes(StandardCharsets.US_ASCII);

		return new ByteFieldLiteral(new ByteCollection(stringAsAsciiBytes,
				stringAsAsciiBytes.length));
	}

	@Override
	public ByteFieldLiteral toHexByteFieldValue() throws TypeMismatchException
	{
		String value = getValue();
		try
		{
			// A NumberFormatException from parsing is reported as TypeMismatchException carrying
			// the input.
			return new ByteFieldLiteral(ByteCollection.parse(value));
		} catch (NumberFormatException nfe)
		{
			throw new TypeMismatchException(
					"Unable to convert String value to HEX bytefield, value was: "
							+ value);
		}
	}
}
