/*
 * Guarded string value offering numeric and boolean parsing, splitting, slicing, searching,
 * regular-expression matching, case changes and conversion to byte fields. The byte conversions
 * cover plain ASCII, hex text or a named character encoding. Each operation reads the held value
 * and returns a new object instead of changing it. Parse failures are reported as
 * TypeMismatchException and encoding failures as UnknownEncodingException. StringReference repeats
 * most of these operations with narrower return types.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.UnknownEncodingException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StringVariable extends GuardedValue<String> implements ValueConvertor
{

	private static final long serialVersionUID = 1L;

	public StringVariable()
	{
		this("");
	}

	public StringVariable(String value)
	{
		super(value);
	}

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
		// Narrows the parsed int to its low eight bits, so "300" becomes 44 and "-1" stays -1.
		return of(toIntegerValue().getValue().byteValue());
	}

	@Override
	public IntegerLiteral toIntegerValue() throws TypeMismatchException
	{
		String value = getValue();
		try
		{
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
			// Float.parseFloat also accepts forms such as "1e3", "NaN" and a trailing "f".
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
			// Any string other than "true" in some letter case converts to false rather than
			// failing.
			return of(Boolean.parseBoolean(value));
		} catch (NumberFormatException nfe)
		{
			throw new TypeMismatchException(
					"Unable to convert string value to boolean, value was: "
							+ value);
		}
	}

	public List<String> splitString(GuardedValue<String> delimiter)
	{
		List<String> results = new ArrayList<>();
		// The delimiter is a regular expression, so a literal dot or pipe must be escaped to split
		// on it.
		String[] splits = getValue().split(delimiter.getValue());
		Collections.addAll(results, splits);

		return results;
	}

	public StringVariable subString(GuardedValue<Long> start,
			GuardedValue<Long> length)
	{
		// Start 0 with a length equal to the string's length returns the whole value; a negative
		// length or a range past the end throws StringIndexOutOfBoundsException.
		return new StringLiteral(getValue().substring(start.getValue()
				.intValue(), start.getValue().intValue()
				+ length.getValue().intValue()));
	}

	public IntegerVariable lengthOfString()
	{
		return new IntegerLiteral(getValue().length());
	}

	/**
	 * Returns this value followed by each argument in order; the result is a StringLiteral, not a
	 * copy of this variable.
	 */
	public StringVariable stringConcatenate(GuardedValue<String>... args)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(getValue());
		for (GuardedValue<String> arg : args)
		{
			builder.append(arg.getValue());
		}

		return new StringLiteral(builder.toString());
	}

	public IntegerVariable indexOf(GuardedValue<String> string)
	{
		return new IntegerLiteral(getValue().indexOf(string.getValue()));
	}

	public BooleanVariable matchToRegularExpression(GuardedValue<String> regexp)
	{
		return new BooleanLiteral(getValue().matches(regexp.getValue()));
	}

	@Override
	public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException
	{
		String value = getValue();
		// Non-ASCII characters turn into '?' bytes, so "né" gives two bytes, the second being '?'.
		byte[] stringAsAsciiBytes = value.getBytes(StandardCharsets.US_ASCII);

		return new ByteFieldLiteral(new ByteCollection(stringAsAsciiBytes,
				stringAsAsciiBytes.length));
	}

	public ByteFieldLiteral toHexByteFieldValue() throws TypeMismatchException
	{
		String value = getValue();
		try
		{
			return new ByteFieldLiteral(ByteCollection.parse(value));
		} catch (NumberFormatException nfe)
		{
			throw new TypeMismatchException(
					"Unable to convert String value to HEX bytefield, value was: "
							+ value);
		}
	}

	public ByteFieldVariable encode(GuardedValue<String> encoding)
			throws UnknownEncodingException
	{
		try
		{
			String value = getValue();
			// The name "HEX" is matched case-sensitively; "hex" is passed to the charset lookup
			// instead.
			if ("HEX".equals(encoding.getValue()))
			{
				return GuardedValue.of(value).toHexByteFieldValue();
			}
			// Any other name is looked up as a Java charset; an unknown name throws
			// UnsupportedEncodingException, which is rethrown below as UnknownEncodingException.
			return new ByteFieldVariable(
					ByteCollection.createCopy(value.getBytes(encoding
							.getValue())));
		} catch (UnsupportedEncodingException e)
		{
			throw new UnknownEncodingException("Unsupported Encoding "
					+ encoding.getValue(), e);
		} catch (TypeMismatchException e)
		{
			// Hex parsing failures are reported as encoding failures as well.
			throw new UnknownEncodingException("Cannot Encode "
					+ encoding.getValue(), e);
		}
	}

	public synchronized StringVariable replaceSubString(
			GuardedValue<String> replacement, GuardedValue<Long> index)
			throws OutOfBoundsException
	{
		String replacementStr = replacement.getValue();
		// The replacement overwrites as many characters as it is long, starting at index, rather
		// than inserting: "hello" with "XY" at 1 gives "hXYlo".
		int startIndex = index.getValue().intValue();
		int endIndex = replacementStr.length() + startIndex;
		StringBuilder sb = new StringBuilder(getValue());
		// StringBuilder.replace clamps an end past the string to its length, so "hello" with "XYZ"
		// at 4 gives "hellXYZ"; a negative index or one beyond the length throws
		// StringIndexOutOfBoundsException.
		sb.replace(startIndex, endIndex, replacementStr);

		return new StringVariable(sb.toString());
	}

	public StringVariable toUpper()
	{
		// Locale.ENGLISH keeps case mapping independent of the default locale, so 'i' always maps
		// to 'I'.
		return new StringVariable(getValue().toUpperCase(Locale.ENGLISH));
	}

	public StringVariable toLower()
	{
		return new StringVariable(getValue().toLowerCase(Locale.ENGLISH));
	}

}
