/*
 * Parses text once, in the constructor, into an ordered list of literal and variable parts. A
 * single left-to-right scan gathers characters into a buffer. When "${" opens a variable or "}"
 * closes one, the buffer is emitted as the matching part. Both part classes return their text
 * through getRawValue, so the kind of a part is known only from its class.
 */
package com.melbevan.fdrs.core.odx.impl.pojo.fields;

import com.melbevan.fdrs.core.odx.api.fields.SubstitutionString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Text split into literal parts and ${name} variables, e.g. "a${x}b" gives literal "a", variable "x", literal "b".
 */
public class SubstitutionStringImpl implements SubstitutionString, Serializable {

    private static final long serialVersionUID = -6391180224370588123L;

    /**
     * A literal part.
     */
    public static class LiteralImpl implements SubstitutionElement, Serializable {
        /**
         * A single constant, since the class has no fields beyond its text.
         */
        private static final long serialVersionUID = 1L;
        private final String value;

        public LiteralImpl(String value) {
            this.value = value;
        }

        @Override
        public String getRawValue() {
            return value;
        }
    }

    /**
     * A variable name, resolved when the message is read.
     */
    public static class VariableImpl implements SubstitutionElement, Serializable {
        private static final long serialVersionUID = 1L;
        private final String name;

        public VariableImpl(String name) {
            this.name = name;
        }

        @Override
        public String getRawValue() {
            return name;
        }
    }

    /**
     * Filled only by the constructor, in text order; the getter returns this list itself.
     */
    private final List<SubstitutionElement> elements = new ArrayList<>();

    /**
     * An unclosed "${x" stays literal text; an empty "${}" gives nothing.
     */
    public SubstitutionStringImpl(String text) {
        // Gathers the characters of the part being read, whether literal or variable, until a
        // delimiter flushes it.
        StringBuilder sb = new StringBuilder();
        boolean inVariable = false;
        // text.length() is read first, so a null text throws NullPointerException.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only "$" directly followed by "{" opens a variable. A lone "$" or a "$" at the last
            // index falls through to the else branch and stays literal.
            if (c == '$' && i + 1 < text.length() && text.charAt(i + 1) == '{') {
                // Flushes the buffer as a literal, even when a variable is already open, so
                // "${a${b}" gives literal "a" and then variable "b".
                if (sb.length() > 0) {
                    elements.add(new LiteralImpl(sb.toString()));
                    sb.setLength(0);
                }
                inVariable = true;
                // Skips the "{" so it does not land in the variable name.
                i++;
            } else if (inVariable && c == '}') {
                // An empty name adds nothing, which is why "${}" leaves no part.
                if (sb.length() > 0) {
                    elements.add(new VariableImpl(sb.toString()));
                    sb.setLength(0);
                }
                inVariable = false;
            } else {
                sb.append(c);
            }
        }
        // Flushes leftover text. If a variable is still open, "${" is put back in front, so "a${b"
        // gives literal "a" and then literal "${b". A trailing "${" with no name adds nothing.
        if (sb.length() > 0) {
            elements.add(new LiteralImpl(inVariable ? "${" + sb : sb.toString()));
        }
    }

    @Override
    public List<SubstitutionElement> getElements() {
        return elements;
    }
}
