/*
 * Parses an ODX XML stream with SAX into an OdxImpl tree in one pass. The private Handler keeps a
 * stack holding the object built for each open element. startElement builds the object for the
 * tag, attaches it to the parent on top of the stack and pushes it, and endElement pops it.
 * Structural tags such as odx, service, transaction and response are built directly. Every other
 * tag is looked up in FIELDS, instantiated by reflection and filled by calling the setter named
 * after each attribute. Errors become OdxFieldException with the locator's line, wrapped in
 * SAXException for the parser and turned into IOException by decode.
 */
package com.melbevan.fdrs.core.odx.decoder;

import com.melbevan.fdrs.core.odx.api.OdxFieldException;
import com.melbevan.fdrs.core.odx.api.fields.Case;
import com.melbevan.fdrs.core.odx.api.fields.OdxFieldElement;
import com.melbevan.fdrs.core.odx.api.fields.SubstitutionString;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxElementImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxNegResponsesImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxPosResponsesImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxPropertyImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxRequestImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxResponseImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxServiceImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxSessionDefaultImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.OdxTransactionImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.CaseImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.ChecksumFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.ConstantFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.ContainerFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.GetContextFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.GetContextListFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.MatchContextListImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.MatchRequestFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.PutContextFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.PutContextValueImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.RepeatingFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.SetFieldSizeImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.SetSessionFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.SizeOfFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.SubstitutionStringImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.SwitchFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.ValidateChecksumFieldImpl;
import com.melbevan.fdrs.core.odx.impl.pojo.fields.ValueFieldImpl;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an ODX document in its plain XML form:
 * <pre>
 * &lt;odx&gt;
 *   &lt;property name="channel-buffer-size" value="20"/&gt;
 *   &lt;session-default param="P2_MAX" value="50"/&gt;
 *   &lt;service name="ReadDataByIdentifier" number="0x22" singleton="false"&gt;
 *     &lt;transaction name="read"&gt;
 *       &lt;request&gt;&lt;constant-field id="sid" position="0" length="8" value="22"/&gt;...&lt;/request&gt;
 *       &lt;positive-responses&gt;&lt;response&gt;...&lt;/response&gt;&lt;/positive-responses&gt;
 *       &lt;negative-responses&gt;&lt;response&gt;...&lt;/response&gt;&lt;/negative-responses&gt;
 *     &lt;/transaction&gt;
 *   &lt;/service&gt;
 * &lt;/odx&gt;
 * </pre>
 * A field element names its type (constant-field, field-container, value-field...); each attribute sets the
 * property of the same name (start-position sets startPosition). Numbers are decimal or 0x hex, "*" is
 * unbounded, byte values are hex ("22 F1 90"), a position of "?" appends the field at the end of the message.
 */
public final class OdxDecoder {

    /**
     * Maps a tag name to its field class; a tag that is neither structural nor a key here is
     * rejected as unknown. Each class registered needs a no-argument constructor, and each one
     * except the case class must be an OdxFieldElement so that addField can list it.
     */
    private static final Map<String, Class<? extends OdxElementImpl>> FIELDS = new HashMap<>();

    static {
        FIELDS.put("constant-field", ConstantFieldImpl.class);
        FIELDS.put("field-container", ContainerFieldImpl.class);
        // The case tag is registered like any field, but addField accepts it only directly inside
        // a switch-field.
        FIELDS.put("case", CaseImpl.class);
        FIELDS.put("checksum-field", ChecksumFieldImpl.class);
        FIELDS.put("get-context-field", GetContextFieldImpl.class);
        FIELDS.put("get-context-list-field", GetContextListFieldImpl.class);
        // Documents must use the tag match-context-field, even though the class built for it is
        // MatchContextListImpl.
        FIELDS.put("match-context-field", MatchContextListImpl.class);
        FIELDS.put("match-request-field", MatchRequestFieldImpl.class);
        FIELDS.put("put-context-field", PutContextFieldImpl.class);
        FIELDS.put("put-context-value", PutContextValueImpl.class);
        FIELDS.put("repeating-field", RepeatingFieldImpl.class);
        FIELDS.put("set-field-size", SetFieldSizeImpl.class);
        FIELDS.put("set-session-field", SetSessionFieldImpl.class);
        FIELDS.put("sizeof-field", SizeOfFieldImpl.class);
        FIELDS.put("switch-field", SwitchFieldImpl.class);
        FIELDS.put("validate-checksum-field", ValidateChecksumFieldImpl.class);
        FIELDS.put("value-field", ValueFieldImpl.class);
    }

    private OdxDecoder() {
    }

    /**
     * Reads a whole ODX document.
     *
     * @param in the document
     * @return the ODX
     * @throws IOException when the document cannot be read or an element or attribute is not known
     */
    public static OdxImpl decode(InputStream in) throws IOException {
        // Each call makes a new handler, so the stack and root of one document never carry into
        // the next.
        Handler handler = new Handler();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness the parser may leave localName empty, so startElement
            // and create match on qName, the tag exactly as written.
            factory.setNamespaceAware(false);
            // An OdxFieldException thrown while building reaches this call wrapped in the
            // SAXException from startElement, and parsing stops at that element.
            factory.newSAXParser().parse(in, handler);
        } catch (SAXException | ParserConfigurationException e) {
            // The cause is kept, and the message carries the field exception's "[@ODX line=n]"
            // suffix, so callers see where the document failed.
            throw new IOException("unable to read ODX: " + e.getMessage(), e);
        }
        // Guards against returning null when parsing ended without building an <odx> root.
        if (handler.odx == null) {
            throw new IOException("unable to read ODX: no <odx> root element");
        }
        return handler.odx;
    }

    private static final class Handler extends DefaultHandler {

        /**
         * The top of the stack is the object of the innermost open element. peek on an empty deque
         * returns null, which is how create recognises the root. ArrayDeque rejects null, so
         * create must never return null.
         */
        private final Deque<Object> stack = new ArrayDeque<>();
        private Locator locator;
        private OdxImpl odx;

        @Override
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        private int line() {
            return locator == null ? -1 : locator.getLineNumber();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            // The parent is read before pushing, so it is the enclosing element's object, or null
            // for the root.
            Object parent = stack.peek();
            Object element;
            try {
                element = create(qName, parent, attrs);
            } catch (OdxFieldException e) {
                throw new SAXException(e.getMessage(), e);
            }
            // Every started element pushes exactly one object, leaf elements such as property
            // included, so each endElement pop removes its own element.
            stack.push(element);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            // The XML parser enforces nesting, so the top of the stack is always the element being
            // closed and the tag needs no check.
            stack.pop();
        }

        private Object create(String tag, Object parent, Attributes attrs) throws OdxFieldException {
            // <odx> is recognised only at the top. Nested anywhere else, it falls through to the
            // FIELDS lookup and fails as an unknown element.
            if ("odx".equals(tag) && parent == null) {
                odx = new OdxImpl();
                return odx;
            }
            // A property is accepted under <odx> or <service>. A repeated name is stored under an
            // indexed key rather than replacing the earlier property.
            if ("property".equals(tag)) {
                OdxPropertyImpl property = new OdxPropertyImpl(attrs.getValue("name"), attrs.getValue("value"));
                if (parent instanceof OdxImpl) {
                    ((OdxImpl) parent).addProperty(property);
                } else if (parent instanceof OdxServiceImpl) {
                    ((OdxServiceImpl) parent).addProperty(property);
                } else {
                    throw misplaced(tag);
                }
                return property;
            }
            // Defaults are keyed by param, so a second default for the same param replaces the
            // first. The value goes through toInt: "50" and "0x32" both give 50, and a missing
            // value stays null.
            if ("session-default".equals(tag) && parent instanceof OdxImpl) {
                String param = attrs.getValue("param");
                OdxSessionDefaultImpl sessionDefault = new OdxSessionDefaultImpl(param, toInt(attrs.getValue("value")));
                ((OdxImpl) parent).getSessionDefaults().put(param, sessionDefault);
                return sessionDefault;
            }
            if ("service".equals(tag) && parent instanceof OdxImpl) {
                OdxServiceImpl service = new OdxServiceImpl();
                service.setName(attrs.getValue("name"));
                service.setNumber(toInt(attrs.getValue("number")));
                // parseBoolean is true only for "true" in any letter case; a missing or other
                // value makes the service non-singleton.
                service.setSingleton(Boolean.parseBoolean(attrs.getValue("singleton")));
                ((OdxImpl) parent).getServices().add(service);
                return service;
            }
            // Transactions are keyed by name, so a later transaction with the same name in one
            // service replaces the earlier one.
            if ("transaction".equals(tag) && parent instanceof OdxServiceImpl) {
                OdxTransactionImpl transaction = new OdxTransactionImpl();
                transaction.setName(attrs.getValue("name"));
                ((OdxServiceImpl) parent).getTransactions().put(transaction.getName(), transaction);
                return transaction;
            }
            if ("request".equals(tag) && parent instanceof OdxTransactionImpl) {
                OdxRequestImpl request = new OdxRequestImpl();
                ((OdxTransactionImpl) parent).setRequest(request);
                return request;
            }
            if ("positive-responses".equals(tag) && parent instanceof OdxTransactionImpl) {
                OdxPosResponsesImpl responses = new OdxPosResponsesImpl();
                ((OdxTransactionImpl) parent).setPositiveResponses(responses);
                return responses;
            }
            if ("negative-responses".equals(tag) && parent instanceof OdxTransactionImpl) {
                OdxNegResponsesImpl responses = new OdxNegResponsesImpl();
                ((OdxTransactionImpl) parent).setNegativeResponses(responses);
                return responses;
            }
            // Only responses inside negative-responses are marked with setPositive(false); a
            // response under any other parent is misplaced.
            if ("response".equals(tag)) {
                OdxResponseImpl response = new OdxResponseImpl();
                if (parent instanceof OdxPosResponsesImpl) {
                    ((OdxPosResponsesImpl) parent).getResponses().add(response);
                } else if (parent instanceof OdxNegResponsesImpl) {
                    response.setPositive(false);
                    ((OdxNegResponsesImpl) parent).getResponses().add(response);
                } else {
                    throw misplaced(tag);
                }
                return response;
            }
            // Structural tags in the wrong place, such as <service> inside <transaction>, also
            // land here and are reported as unknown rather than misplaced.
            Class<? extends OdxElementImpl> type = FIELDS.get(tag);
            if (type == null) {
                throw new OdxFieldException(line(), "unknown ODX element <" + tag + "/>");
            }
            // Attributes are applied before the placement check, so a bad attribute is reported
            // even on a misplaced field.
            OdxElementImpl field = createField(type, attrs);
            addField(tag, parent, field);
            return field;
        }

        /**
         * A case may sit only directly in a switch-field, where it joins the cases. Every other
         * field needs a request, response, field-container or repeating-field parent. Fields
         * nested in any other field are misplaced, and so are non-case children of a switch-field.
         */
        private void addField(String tag, Object parent, OdxElementImpl field) throws OdxFieldException {
            if (field instanceof Case) {
                if (!(parent instanceof SwitchFieldImpl)) {
                    throw misplaced(tag);
                }
                ((SwitchFieldImpl) parent).getCases().add((Case) field);
                return;
            }
            List<OdxFieldElement> list;
            if (parent instanceof OdxRequestImpl) {
                list = ((OdxRequestImpl) parent).getElements();
            } else if (parent instanceof OdxResponseImpl) {
                list = ((OdxResponseImpl) parent).getElements();
            } else if (parent instanceof ContainerFieldImpl) {
                list = ((ContainerFieldImpl) parent).getElements();
            } else if (parent instanceof RepeatingFieldImpl) {
                list = ((RepeatingFieldImpl) parent).getElements();
            } else {
                throw misplaced(tag);
            }
            // A class registered in FIELDS that is not an OdxFieldElement would fail here with
            // ClassCastException instead of an OdxFieldException.
            list.add((OdxFieldElement) field);
        }

        private OdxFieldException misplaced(String tag) {
            return new OdxFieldException(line(), "<" + tag + "/> is not allowed here");
        }

        private OdxElementImpl createField(Class<? extends OdxElementImpl> type, Attributes attrs)
                throws OdxFieldException {
            OdxElementImpl field;
            try {
                // getDeclaredConstructor also finds a non-public constructor, but newInstance then
                // fails with IllegalAccessException, which is reported as "cannot create".
                field = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new OdxFieldException(line(), "cannot create " + type.getSimpleName(), e);
            }
            // The line is kept so that later errors about this field can name where it came from.
            field.setLineNumber(line());
            for (int i = 0; i < attrs.getLength(); i++) {
                String name = attrs.getQName(i);
                // Values are trimmed first, so " ? " counts as the append marker and number
                // parsing never sees outer spaces.
                String value = attrs.getValue(i).trim();
                // A "?" position sets append instead of calling setPosition, so position keeps its
                // default of 0. Any other position value goes through setPosition like every other
                // attribute.
                if ("position".equals(name) && "?".equals(value)) {
                    field.setAppend(true);
                } else {
                    set(field, name, value);
                }
            }
            return field;
        }

        /**
         * Calls the one-argument setter named after the attribute with the value converted to its type.
         */
        private void set(OdxElementImpl field, String attribute, String value) throws OdxFieldException {
            // Builds the setter name by upper-casing the first letter and each letter after a
            // hyphen, and dropping the hyphens. "start-position" gives setStartPosition and "id"
            // gives setId. Other letters keep their case, so "startPosition" gives the same name.
            StringBuilder setter = new StringBuilder("set");
            boolean upper = true;
            for (char c : attribute.toCharArray()) {
                if (c == '-') {
                    upper = true;
                } else {
                    setter.append(upper ? Character.toUpperCase(c) : c);
                    upper = false;
                }
            }
            // getMethods lists public methods, inherited ones included, so setters declared in
            // OdxElementImpl such as setLength are found. The first one-argument method with the
            // name wins. getMethods has no fixed order, so overloaded setters make that choice
            // unpredictable.
            for (Method method : field.getClass().getMethods()) {
                if (method.getName().equals(setter.toString()) && method.getParameterCount() == 1) {
                    try {
                        method.invoke(field, convert(method.getParameterTypes()[0], value));
                        return;
                    } catch (ReflectiveOperationException | IllegalArgumentException e) {
                        // IllegalArgumentException covers an Action name that valueOf rejects and
                        // a value the parameter cannot take. ReflectiveOperationException also
                        // covers an exception thrown inside the setter itself.
                        throw new OdxFieldException(line(), "bad value '" + value + "' for " + attribute, e);
                    }
                }
            }
            throw new OdxFieldException(line(), "unknown attribute " + attribute + " of "
                    + field.getClass().getSimpleName());
        }

        /**
         * Supports String, int or Integer, primitive boolean, byte[], SubstitutionString and
         * Case.Action parameters. A setter taking any other type, a Boolean wrapper included,
         * gives "unsupported attribute type".
         */
        private Object convert(Class<?> type, String value) throws OdxFieldException {
            if (type == String.class) {
                return value;
            } else if (type == int.class || type == Integer.class) {
                return toInt(value);
            } else if (type == boolean.class) {
                return Boolean.parseBoolean(value);
            } else if (type == byte[].class) {
                return toBytes(value);
            } else if (type == SubstitutionString.class) {
                return new SubstitutionStringImpl(value);
            } else if (type == Case.Action.class) {
                // "repeat-transaction" becomes REPEAT_TRANSACTION. An unknown name throws
                // IllegalArgumentException, which set reports as a bad value.
                return Case.Action.valueOf(value.toUpperCase().replace('-', '_'));
            }
            throw new OdxFieldException(line(), "unsupported attribute type " + type.getSimpleName());
        }

        /**
         * Returns null for a missing attribute and Integer.MAX_VALUE for "*", the unbounded
         * repeat. Integer.decode reads "34", "0x22" and "#22" all as 34. A leading zero means
         * octal, so "010" gives 8 and "08" fails.
         */
        private Integer toInt(String value) throws OdxFieldException {
            if (value == null) {
                return null;
            }
            if ("*".equals(value.trim())) {
                return Integer.MAX_VALUE;
            }
            try {
                return Integer.decode(value.trim());
            } catch (NumberFormatException e) {
                throw new OdxFieldException(line(), "'" + value + "' is not a number", e);
            }
        }

        /**
         * Hex bytes, with or without spaces: "22 F1 90" or "22F190".
         */
        private byte[] toBytes(String value) throws OdxFieldException {
            // Drops all whitespace and every "0x" or "0X", so "0x22 0xF1" becomes "22F1".
            String hex = value.replaceAll("\\s|0x|0X", "");
            // An odd digit count cannot form whole bytes: "2 F1" becomes "2F1", three digits, and
            // is rejected.
            if (hex.length() % 2 != 0) {
                throw new OdxFieldException(line(), "'" + value + "' is not a whole number of hex bytes");
            }
            byte[] bytes = new byte[hex.length() / 2];
            try {
                for (int i = 0; i < bytes.length; i++) {
                    // Each pair of digits is parsed as a value from 0 to 255 and then narrowed to
                    // a byte: "F1" gives 241, stored as -15.
                    bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
            } catch (NumberFormatException e) {
                throw new OdxFieldException(line(), "'" + value + "' is not hex", e);
            }
            return bytes;
        }
    }
}
