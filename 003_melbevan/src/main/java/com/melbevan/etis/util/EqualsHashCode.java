package com.melbevan.etis.util;

public final class EqualsHashCode {

    private EqualsHashCode() {
        //  not accessible
    }

    public static String getToString(StringPair... objects) {
        return getToString("", objects);
    }

    /**
     * Example: with the prefix "X" and the pairs a=1 and b=2, the result is "X[a=1,b=2]". With no
     * pairs the result is "X[]". Null names or values print as "null".
     */
    public static String getToString(String initial, StringPair... objects) {
        StringBuilder toString = new StringBuilder();
        toString.append(initial).append('[');
        for (StringPair object : objects) {
            toString.append(object.getName() + '=' + object.getValue())
                    .append(',');
        }
        // drop the trailing separator, but keep the opening bracket when there are no pairs
        if (objects.length > 0) {
            toString.deleteCharAt(toString.length() - 1);
        }
        toString.append(']');
        return toString.toString();
    }

}
