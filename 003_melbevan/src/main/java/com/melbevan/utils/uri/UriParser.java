package com.melbevan.utils.uri;

import org.apache.commons.lang.StringUtils;

/*
 * uri  = URN | URL;
 * URL  = scheme://authority/path?query#fragment
 * URN  = scheme:ssp#fragment (no authority, path, query)
 *
 *       ssp (Scheme Specific Part) - only set for a URN, null for a URL
 */

public class UriParser {

	private String scheme;
	private String ssp;
	private String authority;
	private String path;
	private String query;
	private String fragment;

	/**
	 * Trims the input, picks URL or URN from its scheme, then parses it. Throws
	 * IllegalArgumentException for a blank input, an unknown scheme, or a URL authority that
	 * contains a space.
	 */
	public UriParser(String uri) throws IllegalArgumentException {
		if (StringUtils.isBlank(uri)) {
			throw new IllegalArgumentException("Uri is blank");
		}

		String stripedUri = StringUtils.strip(uri);

		UriType uriType;
		try {
			// The type comes from a case-insensitive scheme prefix match in UriType, not from the
			// shape of the rest of the string.
			uriType = UriType.of(stripedUri);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("UriType is unrecognized");
		}

		if (uriType.equals(UriType.URL)) {
			parseUrl(stripedUri);
			// Stripping only trims the ends, so a space inside the authority survives to this
			// check.
			if (this.authority != null && this.authority.contains(" ")) {
				throw new IllegalArgumentException("Url authority must not contain space");
			}
		} else {
			//URN
			parseUrn(stripedUri);
		}
	}

	public String getScheme() {
		return scheme;
	}

	public String getSsp() {
		return ssp;
	}

	public String getAuthority() {
		return authority;
	}

	public String getPath() {
		return path;
	}

	public String getQuery() {
		return query;
	}

	public String getFragment() {
		return fragment;
	}
	
	private void parseUrn(String urn) {
		this.ssp = parseSchemeAndFragment(urn);
		this.authority = null;
		this.path = null;
		this.query = null;
	}

	private void parseUrl(String url) {
		String remainder = parseSchemeAndFragment(url);
		
		String secondRemainder = parseQuery(remainder);
		
		parseAuthorityAndPath(secondRemainder);
		
		this.ssp = null;
	}

	/**
	 * With no "?", the query is null and the whole string is passed on as the authority and path
	 * part.
	 */
	private String parseQuery(String toParse) {
		String[] parsed = splitByDelimiter(toParse, "?");
		if (parsed == null) {
			parsed = new String[] { toParse, null };
		}
		this.query = parsed[1];
		return parsed[0];
	}

	/**
	 * Sets the scheme (before the first ":") and the fragment (after the last "#").
	 * @param uri the uri to parse
	 * @return the part of the uri between the scheme and the fragment
	 */
	private String parseSchemeAndFragment(String uri) {
		// The scheme is the text before the first ":". A blank scheme becomes null.
		String[] schemeAndRemainder = parsePart(uri, ":");
		String scheme = schemeAndRemainder[0];
		String firstRemainder = schemeAndRemainder[1];

		// The split is at the last "#", so any earlier "#" stays in the remainder.
		String[] remainderAndFragment = parsePartBackward(firstRemainder, "#");
		String secondRemainder = remainderAndFragment[0];
		String fragment = remainderAndFragment[1];

		this.scheme = scheme;
		this.fragment = fragment;

		return secondRemainder;
	}

	/**
	 * Without a leading "//" there is no authority, and the whole string is the path. "//h" gives
	 * authority "h" and a null path.
	 */
	private void parseAuthorityAndPath(String toParse) {
		if (!toParse.startsWith("//")) {
			this.authority = null;
			this.path = toParse;
			return;
		}

		String subString = toParse.substring(2);

		if (!subString.contains("/")) {
			this.authority = subString;
			this.path = null;
			return;
		}

		// parse authority
		String[] parsed = parsePart(subString, "/");
		this.authority = parsed[0];
		this.path = "/" + StringUtils.defaultString(parsed[1]);
	}
	
	/**
	 * Parse a portion of the passed string by the passed delimiter
	 * @param toParse the string to be parsed
	 * @param delimiter the delimiter to look for
	 * @return an array of string. The first element is the delimited portion of the string 
	 * to be parsed (up to but NOT including the delimiter), and the second is the remaining portion
	 * of the string (starts directly after the delimiter).
	 */
	private String[] parsePart(String toParse, String delimiter) {
		// Unlike splitByDelimiter, a missing delimiter gives {null, toParse} here, not null.
		String[] split = splitByDelimiter(toParse, delimiter);
		if (split == null) {
			return new String[] {null, toParse};
		}

		String part = split[0];
		String remainder = split[1];
		
		if (StringUtils.isBlank(part)) {
			return new String[] {null, remainder};
		}
		
		return new String[] {part, remainder};
	}
	
	/**
	 * Parse a portion of the passed string by the last occurrence of the passed delimiter
	 * @param toParse the string to be parsed
	 * @param delimiter the delimiter to look for
	 * @return an array of string. The first element is the remaining portion of the string
	 * (up to but NOT including the delimiter), and the second is the delimited portion
	 * of the string (starts directly after the delimiter).
	 */
	private String[] parsePartBackward(String toParse, String delimiter) {
		// A missing delimiter gives {toParse, null}. A blank part after the delimiter is returned
		// as null.
		String[] split = splitByDelimiterBackward(toParse, delimiter);
		if (split == null) {
			return new String[]{ toParse, null };
		}

		String remainder = split[0];
		String part = split[1];

		if (StringUtils.isBlank(part)) {
			return new String[]{remainder, null};
		}

		return new String[] { remainder, part };
	}
	
	/**
	 * Splits the passed string around the first occurence of the passed delimiter
	 * @param toSplit the string to split
	 * @param delimiter the delimiter to split around
	 * @return an array of string with two elements, the first is that part of the string
	 * up to (but NOT including) the delimiter, and the second part is the remainder of the
	 * string (starting directly after the delimiter) <br><br>
	 * Either one can also be null if nothing but blanks is on the given side of the 
	 * delimiter. <br><br>
	 * NULL is returned if the delimiter does not appear in the string
	 */
	private String[] splitByDelimiter(String toSplit, String delimiter) {
		int index = toSplit.indexOf(delimiter);
		return splitByIndex(toSplit, delimiter.length(), index);
	}
	
	/**
	 * Splits the passed string around the last occurence of the passed delimiter
	 * @param toSplit the string to split
	 * @param delimiter the delimiter to split around
	 * @return an array of string with two elements, the first is that part of the string
	 * up to (but NOT including) the delimiter, and the second part is the remainder of the
	 * string (starting directly after the delimiter) <br><br>
	 * Either one can also be null if nothing but blanks is on the given side of the 
	 * delimiter. <br><br>
	 * NULL is returned if the delimiter does not appear in the string
	 */
	private String[] splitByDelimiterBackward(String toSplit, String delimiter) {
		int index = toSplit.lastIndexOf(delimiter);	
		return splitByIndex(toSplit, delimiter.length(), index);
	}

	/**
	 * Splits the passed string around a delimiter found at the passed index
	 * @param toSplit the string to split
	 * @param delimiterLen the length of the delimiter
	 * @param index the position of the delimiter, or -1 if it was not found
	 * @return an array of string with two elements, the first is that part of the string
	 * up to (but NOT including) the delimiter, and the second part is the remainder of the
	 * string (starting directly after the delimiter) <br><br>
	 * Either one can also be null if nothing but blanks is on the given side of the 
	 * delimiter. <br><br>
	 * NULL is returned if the index is -1
	 */
	private String[] splitByIndex(String toSplit, int delimiterLen, int index) {
		// Blank sides become null. Splitting "a: " at index 1 with length 1 gives {"a", null}.
		if (index == -1) {
			return null;
		}
		String first = toSplit.substring(0, index);
		String second = toSplit.substring(index + delimiterLen);
		
		return new String[] { 
			StringUtils.isBlank(first) ? null : first,
			StringUtils.isBlank(second) ? null : second
		};
	}

	@Override
	public String toString() {
		return String.format(
			"The parser is made of: \nscheme: %s\nssp: %s\nauthority: %s\npath: %s\nquery: %s\nfragment: %s",
			scheme, ssp, authority, path, query, fragment
		);
	}

}
