/*
 * Turns a template with ${name} placeholders into a list of literal and variable parts, then
 * builds the final text by joining their values. Literal parts return their own text. Variable
 * parts look their name up in the current TransactionContext on every call, so the same template
 * can give different text in different transactions. A variable with no usable value is logged and
 * left out of the result.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubstitutionString implements Serializable {
    private static final Logger LOG = LoggerFactory
            .getLogger(SubstitutionString.class);

    private static final long serialVersionUID = -4719984088587269166L;
    /**
     * getValue gives the text to insert; getRawValue gives the literal text or the variable name
     * as parsed.
     */
    public interface SubstitutionElement {
        String getValue();
        String getRawValue();
    }
    public static class Literal implements SubstitutionElement, Serializable {
        private static final long serialVersionUID = -6522601572536574279L;
        private String literal;
        public Literal(String literal) { this.literal = literal; }
        public String getValue() {
            return this.literal;
        }

        @Override
        public String getRawValue() {
            return this.literal;
        }
    }
    public static class Variable implements SubstitutionElement , Serializable {
        private static final long serialVersionUID = 5695301227163720843L;
        private String variableName;
        public Variable(String variableName) { this.variableName = variableName; }

        /**
         * Input parameters are checked first: a byte collection is formatted with toString(true,
         * null, null, null) and anything else with toString(). Only then is response data checked,
         * where an Integer gives its decimal text and a byte collection is decoded as an unsigned
         * integer and printed in decimal.
         */
        public String getValue() {
            TransactionContext ctx = TransactionContext.getCurrent();
            DataMap map = ctx.getInputParameters();
            Object value = map.get(this.variableName);
            if(value != null) {
                if (value instanceof ByteCollection) {
                    ByteCollection bytes = (ByteCollection) value;
                    return bytes.toString(true, null, null, null);
                }
                return value.toString();
            }
            map = ctx.getResponseData();
            if(map != null) {
                value = map.get(this.variableName);

                if (value != null) {
                    if (value instanceof Integer) {
                        return ((Integer) value).toString();
                    } else if (value instanceof ByteCollection) {
                        long l = UnsignedIntegerCodec.decode(((ByteCollection) value).toArray());
                        return Long.valueOf(l).toString();
                    }
                }
            }
            // Reached when neither map holds the name, or when the response value is of some other
            // type; getSubstitutedString catches this exception.
            throw new NullPointerException("No value found in context for variable=" + variableName);
        }

        @Override
        public String getRawValue() {
            return this.variableName;
        }
    }

    private List<SubstitutionElement> elements;

    public SubstitutionString(String src) {
        this.elements = parseElements(src);
    }
    /**
     * Maps API parts by their implementation's simple class name, LiteralImpl to Literal and
     * VariableImpl to Variable, both taking the raw value; parts of any other class are dropped.
     */
    public SubstitutionString(com.melbevan.fdrs.core.odx.api.fields.SubstitutionString string) {
        this.elements = new ArrayList<>();

        List<com.melbevan.fdrs.core.odx.api.fields.SubstitutionString.SubstitutionElement> elements = string.getElements();

        if(elements != null) {
            for(com.melbevan.fdrs.core.odx.api.fields.SubstitutionString.SubstitutionElement element : elements) {
                SubstitutionElement newElement = null;

                // Map the API implementation class to the local element type by its simple name
                String className = element.getClass().getSimpleName();

                switch (className) {
                    case "LiteralImpl":
                        newElement = new Literal(element.getRawValue());
                        break;
                    case "VariableImpl":
                        newElement = new Variable(element.getRawValue());
                        break;
                }
                if(newElement != null) {
                    addElement(newElement);
                }
            }
        }
    }

    protected void addElement(SubstitutionElement element) {
        if(this.elements == null)
            this.elements = new ArrayList<>();
        this.elements.add(element);
    }

    static public SubstitutionString parse(String src) {
        return new SubstitutionString(src);
    }

    /**
     * Single pass with one buffer. "${" flushes pending text as a Literal and opens a variable,
     * "}" inside a variable closes it as a Variable, and every other character, including a lone
     * "$" or a "}" outside a variable, is buffered. For example, "ab${x}c" gives Literal "ab",
     * Variable "x", Literal "c".
     */
    static public List<SubstitutionElement> parseElements(String src) {
        ArrayList<SubstitutionElement> elements = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean inVariable = false;

        for(int i = 0; i < src.length(); ++i) {
            char c = src.charAt(i);
            if(c == '$' && (i + 1 < src.length() && src.charAt(i + 1) == '{')) {
                inVariable = true;
                // Pending text becomes a Literal even if a variable was already open, so "${a${b}"
                // gives Literal "a" and then Variable "b".
                if(sb.length() > 0) {
                    elements.add(new Literal(sb.toString()));
                    sb.delete(0, sb.length());
                }
                ++i; // Skip over '{'
            }
            else if(inVariable && c == '}') {
                inVariable = false;
                // An empty "${}" adds nothing.
                if(sb.length() > 0) {
                    elements.add(new Variable(sb.toString()));
                    sb.delete(0, sb.length());
                }
            }
            else {
                sb.append(c);
            }
        }
        // An unclosed placeholder at the end is kept as literal text with its "${" restored:
        // "a${x" gives Literal "a" and then Literal "${x".
        if(sb.length() > 0) {
            if(inVariable) {
                sb.insert(0, "${");
            }
            elements.add(new Literal(sb.toString()));
        }
        return elements;
    }

    public String getSubstitutedString() {
        StringBuilder builder = new StringBuilder();
        for(SubstitutionElement element : this.elements) {
            try {
                String elementValue = element.getValue();
                builder.append(elementValue);
            } catch (NullPointerException ex) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("Null Pointer Exception caught and discarded!", ex);
                }
            }
        }
        return builder.toString();
    }

    List<SubstitutionElement> getElements() {
        return elements;
    }
}
