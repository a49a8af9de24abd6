/*
 * Converts JVM system property strings into typed values through pluggable PropertyParser
 * implementations, falling back to a caller-supplied default.
 */
package com.melbevan.etis.runtime.utils.props;

/**
 * Helper for converting system property values into other types.
 */
public class SystemPropertyHelper {
    private SystemPropertyHelper() {
    }

    public static final PropertyParser<Long> LONG_PARSER = new PropertyParser<Long>() {
        @Override
        public Long parse(final String val) {
            return Long.valueOf(val);
        }
    };
    public static final PropertyParser<Integer> INTEGER_PARSER = new PropertyParser<Integer>() {
        @Override
        public Integer parse(final String val) {
            return Integer.valueOf(val);
        }
    };
    public static final PropertyParser<Boolean> BOOLEAN_PARSER = new PropertyParser<Boolean>() {
        @Override
        public Boolean parse(final String val) {
            // Boolean.valueOf gives false for any text other than "true" (ignoring case), so once
            // the property is set this parser never falls back to the default.
            return Boolean.valueOf(val);
        }
    };

    /**
     * Returns defaultValue when the name is null or empty, the property is unset, the parser is
     * null, or the parser returns null. Exceptions thrown by the parser, such as
     * NumberFormatException from Long.valueOf, propagate to the caller.
     */
    public static final <T> T fromSystemProperty(final String propertyName, final T defaultValue,
            final PropertyParser<T> propertyParser) {
        if ((null != propertyName) && (propertyName.length() > 0)) {
            final String propVal = System.getProperty(propertyName);
            if (null != propVal) {
                if (null != propertyParser) {
                    final T parsedVal = propertyParser.parse(propVal);
                    if (null != parsedVal) {
                        return parsedVal;
                    }
                }
            }
        }
        return defaultValue;
    }

    public interface PropertyParser<T> {
        public T parse(String val);
    }
}
