package com.melbevan.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for String related functions
 */
public final class StringUtils
{
	private StringUtils()
	{
	}

	/**
	 * Translates hex number found in cdm to a decimal number.
	 * 
	 * @param input input <code>String</code>
	 * @param hexPattern hex pattern
	 * @return <code>String</code>
	 */
	public static String translateHexToDecimal(String input, Pattern hexPattern)
	{
		if (input == null)
		{
			return null;
		}

		String output = input;

		Matcher matcher = hexPattern.matcher(input);
		if (matcher.find())
		{
			String hexValue = matcher.group(1);

			// Only the first match is replaced, and group 1 must hold hex digits or
			// Integer.valueOf throws NumberFormatException. For example, a match whose group is
			// "1F" is replaced by "31".
			output = matcher.replaceFirst(Integer.valueOf(hexValue, 16).toString());
		}
		return output;
	}

    /**
     * Returns the string, with leading "0x" and four digits in a hex number.
     * 
     * @param numberToConvert the number to convert to hex.
     * @return the string, with leading "0x" and four digits in a hex number.
     */
    public static String convertFromNumberToHex(int numberToConvert)
    {
        StringBuilder stringBuilder = new StringBuilder();

        // Values are not truncated to four digits. Negative ints widen to long first, so -1 gives
        // "ffffffffffffffff". For example, 255 gives "ff", which is padded to "0x00FF".
        stringBuilder.append(Long.toHexString(numberToConvert));

        while (stringBuilder.length() < 4)
        {
            stringBuilder.insert(0, '0');
        }

        return "0x" + stringBuilder.toString().toUpperCase(Locale.US);
    }
}
