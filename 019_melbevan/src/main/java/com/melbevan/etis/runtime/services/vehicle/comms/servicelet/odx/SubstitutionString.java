/*
 * Turns a template with ${name} placeholders into an ordered list of literal and variable
 * elements, and later renders that list against the current transaction context. The elements come
 * either from parsing a raw string or from converting another model's element list by
 * implementation class name. getSubstitutedString joins the values of the elements in order. A
 * variable resolves first from the context's input parameters and then from its response data. Any
 * element whose lookup throws NullPointerException is left out of the output instead of failing
 * the whole string.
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

/**
 * A Class to implement the processing of an ODX -substitution-string data type.
 * <br>
 */
public class SubstitutionString implements Serializable
{

    private static final Logger LOG = LoggerFactory.getLogger(SubstitutionString.class);

    private static final long serialVersionUID = -4719984088587269166L;

    /**
     * Rendering order follows this list's order.
     */
    private List<SubstitutionElement> elements;

    public SubstitutionString(String src)
    {
        this.elements = parseElements(src);
    }

    public SubstitutionString(
            com.melbevan.fdrs.core.odx.api.fields.SubstitutionString string)
    {
        this.elements = new ArrayList<>();
        List<com.melbevan.fdrs.core.odx.api.fields.SubstitutionString.SubstitutionElement> elements = string
                .getElements();

        if (elements != null)
        {
            for (com.melbevan.fdrs.core.odx.api.fields.SubstitutionString.SubstitutionElement element : elements)
            {
                SubstitutionElement newElement = null;

                // Dispatches on the simple class name of the source element: only LiteralImpl and
                // VariableImpl are converted, and any other element is skipped without notice.
                String className = element.getClass().getSimpleName();
                switch (className)
                {
                    case "LiteralImpl":

                        newElement = new Literal(element.getRawValue());
                        break;
                    case "VariableImpl":

                        newElement = new Variable(element.getRawValue());
                        break;
                    default:
                        break;
                }

                if (newElement != null)
                {
                    addElement(newElement);
                }
            }
        }
    }

    protected void addElement(SubstitutionElement element)
    {

        if (this.elements == null)
        {

            this.elements = new ArrayList<>();
        }

        this.elements.add(element);

    }

    public static SubstitutionString parse(String src)
    {

        return new SubstitutionString(src);
    }

    /**
     * Single left-to-right scan with one buffer. Example: "A${x}B" gives Literal "A", Variable
     * "x", Literal "B". A "$" not followed by "{" and a "}" outside a placeholder stay literal
     * text. An empty "${}" produces no element. A null src throws NullPointerException at
     * src.length().
     */
    public static List<SubstitutionElement> parseElements(String src)
    {
        ArrayList<SubstitutionElement> elements = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        boolean inVariable = false;

        for (int i = 0; i < src.length(); i++)
        {

            char c = src.charAt(i);

            if (c == '$' && i + 1 < src.length()
                    && src.charAt(i + 1) == '{')
            {

                inVariable = true;

                if (sb.length() > 0)
                {

                    elements.add(new Literal(sb.toString()));
                    sb.delete(0, sb.length());
                }

                // Skips the '{' so it is not copied into the buffer.
                i++;

            }
            else if (inVariable && c == '}')
            {

                inVariable = false;

                if (sb.length() > 0)
                {

                    elements.add(new Variable(sb.toString()));

                    sb.delete(0, sb.length());
                }

            }
            else
            {

                sb.append(c);

            }
        }

        if (sb.length() > 0)
        {

            // An unterminated placeholder at the end, e.g. "ab${cd", restores the consumed "${"
            // and yields Literal "ab" then Literal "${cd".
            if (inVariable)
            {
                sb.insert(0, "${");
            }

            elements.add(new Literal(sb.toString()));
        }

        return elements;
    }

    public String getSubstitutedString()
    {
        StringBuilder builder = new StringBuilder();

        // Elements are appended in order. A variable with no usable value, or a null context map,
        // throws NullPointerException; that element is logged and skipped, so the result may be
        // shorter than the template.
        for (SubstitutionElement element : elements)
        {
            try
            {
                String elementValue = element.getValue();
                builder.append(elementValue);
            }
            catch (NullPointerException ex)
            {
                if (LOG.isErrorEnabled())
                {
                    LOG.error("Null Pointer Exception caught and discarded!", ex);
                }
            }
        }

        return builder.toString();
    }

    List<SubstitutionElement> getElements()
    {

        return this.elements;
    }

    public interface SubstitutionElement
    {

        String getValue();

        String getRawValue();
    }

    public static class Literal implements SubstitutionElement, Serializable
    {

        private static final long serialVersionUID = -6522601572536574279L;

        private String literal;

        public Literal(String literal)
        {

            this.literal = literal;
        }

        @Override
        public String getValue()
        {
            return this.literal;
        }

        @Override
        public String getRawValue()
        {
            return this.literal;
        }
    }

    public static class Variable implements SubstitutionElement, Serializable
    {

        private static final long serialVersionUID = 5695301227163720843L;

        private String variableName;

        public Variable(String variableName)
        {

            this.variableName = variableName;
        }

        @Override
        public String getValue()
        {

            // Input parameters win: a ByteCollection there is rendered with toString(true, null,
            // null, null), and any other object with toString. Only when that lookup gives null is
            // response data tried.
            TransactionContext ctx = TransactionContext.getCurrent();
            DataMap map = ctx.getInputParameters();
            Object value = map.get(this.variableName);

            if (value != null)
            {

                if (value instanceof ByteCollection)
                {

                    ByteCollection bytes = (ByteCollection) value;
                    return bytes.toString(true, null, null, null);

                }
                else
                {

                    return value.toString();
                }

            }
            else
            {
                map = ctx.getResponseData();

                if (map != null)
                {

                    value = map.get(this.variableName);

                    if (value != null)
                    {
                        // Response data accepts just two types: Integer prints in decimal, and
                        // ByteCollection is decoded as an unsigned integer and printed in decimal.
                        // Any other type falls through to the exception below.
                        if (value instanceof Integer)
                        {

                            return ((Integer) value).toString();

                        }
                        else if (value instanceof ByteCollection)
                        {

                            long l = UnsignedIntegerCodec
                                    .decode(((ByteCollection) value).toArray());
                            return Long.valueOf(l).toString();

                        }
                    }
                }
            }

            // Reached for a missing value or an unsupported response type; getSubstitutedString
            // catches this exception.
            throw new NullPointerException(
                    "No value found in context for variable=" + this.variableName);
        }

        @Override
        public String getRawValue()
        {
            return this.variableName;
        }
    }
}
