package com.melbevan.utils;

import com.melbevan.utils.uri.UriParser;
import com.melbevan.utils.uri.UriType;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uri utils.
 */
public final class UriUtils
{
	private UriUtils()
	{
	}

	private static final Logger LOG = LoggerFactory.getLogger(UriUtils.class);

	private static final Pattern UNESCAPE_PATTERN = Pattern.compile("%([0-9a-fA-F]{2})");

	/**
	 * Unescape a given uri following the Percent-encoding mechanism.
	 * <p>
	 * The escaped uri must follow the standard notation: {@code "%" HH} where HH is an hexadecimal
	 * number (case insensitive).
	 * </p>
	 *
	 * @param uri
	 *            the uri to unescape
	 * @return the unescaped uri
	 */
	public static String unescape(String uri)
	{
		String output = uri;
		// Null and whitespace-only input is returned as is, without being stripped.
		if (org.apache.commons.lang.StringUtils.isBlank(output))
		{
			return output;
		}

		// Trim the uri
		output = org.apache.commons.lang.StringUtils.strip(output);

		// Search and replace all the percentage-encoded characters
		Matcher matcher = UNESCAPE_PATTERN.matcher(output);
		StringBuilder builder = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int last = 0;
		while (matcher.find())
		{
			// Plain text sits between escapes here, so the bytes gathered so far are decoded
			// first. Runs like %C3%A9 must reach the UTF-8 decoder together to form one character.
			if (matcher.start() != last)
			{
				builder.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				bytes.reset();
				builder.append(output, last, matcher.start());
			}
			String hexValue = matcher.group(1);
			// Consecutive escapes pile up as raw bytes (0 to 255) instead of being decoded one by
			// one.
			bytes.write(Integer.parseInt(hexValue, 16));
			last = matcher.end();
		}
		// Flushes any escapes that ended the string, then appends the text after the last match.
		builder.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		builder.append(output.substring(last));
		output = builder.toString();

		return output;
	}

	/**
	 * Escape a given uri using Percent-encoding, as done by {@link URI#toASCIIString()}.
	 *
	 * @param uri
	 *            the uri to escape
	 * @return the escaped uri, or the unmodified uri if it could not be parsed
	 */
	public static String escape(String uri)
	{
		String escapedUri;

		try
		{
			// Parse the uri
			UriParser parser = new UriParser(uri);
			// URLs use the five-part constructor so authority, path, query and fragment are each
			// quoted by their own rules. Other kinds use the scheme-specific part.
			if (UriType.of(uri) == UriType.URL)
			{
				escapedUri = new URI(parser.getScheme(), parser.getAuthority(), parser.getPath(), parser.getQuery(),
						parser.getFragment()).toASCIIString();
			}
			else
			{
				escapedUri = new URI(parser.getScheme(), parser.getSsp(), parser.getFragment()).toASCIIString();
			}
		}
		catch (IllegalArgumentException | URISyntaxException e)
		{
			// Log the error and returns the initial uri
			LOG.error("Unable to escape uri, the \"{}\" is not a valid", uri, e);
			// Both parser and syntax failures fall back to the input unchanged, so callers cannot
			// tell from the result that escaping failed.
			return uri;
		}

		LOG.info("The escaped uri is: {}", escapedUri);

		return escapedUri;
	}
}
