/*
 * Pair of two Strings, built from a name and a value.
 */
package com.melbevan.etis.util;

public class StringPair extends Pair<String, String> {

    private static final long serialVersionUID = -2121292279640534372L;

    public StringPair(String name, String value) {
        super(name, value);
    }

}
