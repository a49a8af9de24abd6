/*
 * Stores one value as a named session parameter of the current transaction. The value comes from a
 * constant, from a data item looked up by reference in the transaction's response or request data,
 * or from an unsigned integer decoded from the message at this field's position and length. The
 * constructor copies the definition through the setters, which check the parameter name and the
 * value's sign and record which attributes were given. Both read and write first call validate,
 * then choose the source with the same precedence. They then hand the name and value to
 * addSessionParameter, which files the pair under the request or the response depending on which
 * container encloses this field.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.common.Pair;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxRequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Writeable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <set-session-field/> This field is used to take a value from the message,
 * from a referenced data item or from a constant and store it as a session
 * parameter of the current transaction.
 *
 * A 'param' attribute is used to name the session parameter that stores the
 * value. Only the timing and session parameters defined as constants in this
 * class are accepted.
 */
@SuppressWarnings("javadoc")
public class SetSessionField extends OdxElement
        implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Writeable, Serializable {

    private static final long serialVersionUID = 5664498641708661497L;

    private static final Logger LOG = LoggerFactory.getLogger(SetSessionField.class);

    /**
     * Holds one of the six accepted names once setParam has accepted it, and stays null until
     * then.
     */
    private String param = null;
    private String ref = null;
    private Integer value = null;
    /**
     * These flags, not null checks, record which attributes were supplied. validate scores them
     * and read/write branch on them. hasPosition is raised only by the setPosition override and
     * hasLength only by setLength(String).
     */
    private boolean hasParam = false;
    private boolean hasRef = false;
    private boolean hasValue = false;
    private boolean hasPosition = false;
    private boolean hasLength = false;

    /**
     * The accepted parameter names, compared exactly and case-sensitively by isValidAttributeName
     * after trimming.
     */
    public static final String CURRENT_SESSION = "CURRENT_SESSION";
    public static final String P3_PHYSICAL = "P3_PHYSICAL";
    public static final String P3_FUNCTIONAL = "P3_FUNCTIONAL";
    public static final String P2_MAX = "P2_MAX";
    public static final String P2_STAR_MAX = "P2_STAR_MAX";
    public static final String P4_MAX = "P4_MAX";

    public static final Integer CURRENT_SESSION_DEFAULT = 0x01;

    /**
     * Create an uninitialized set session field.
     */
    public SetSessionField() {

    }

    /**
     * Create a field from a the core definition data.
     *
     * @param field the field definition data.
     */
    @SuppressWarnings("deprecation")
    public SetSessionField(com.melbevan.fdrs.core.odx.api.fields.SetSessionField field) {
        super(field);

        // The setters throw checked exceptions for an unknown parameter name or a negative value.
        // Rethrowing them unchecked makes an invalid definition fail construction of the field.
        try {
            this.setLength(field.getLength());
            // Optional attributes are applied only when present, so an absent one leaves its flag
            // false; validate relies on this to score the combination.
            if (field.getParam() != null) {
                this.setParam(field.getParam());
            }
            if (field.getRef() != null) {
                this.setRef(field.getRef());
            }
            if (field.getValue() != null) {
                this.setValue(field.getValue());
            }
        } catch (com.melbevan.fdrs.core.odx.api.OdxFieldException | OdxFieldException e) {
            throw new RuntimeException(e); //rethrow the base exception as a runtime exception!
        }
    }

    /**
     * @param attr the parameter name
     * @throws OdxFieldException Exception
     */
    protected void setParam(String attr) throws OdxFieldException {
        // Trimming comes before the check, so " P2_MAX " is accepted and stored as "P2_MAX".
        attr = attr.trim();
        if (isValidAttributeName(attr)) {
            this.param = attr;
            this.hasParam = true;
        } else {
            throw new OdxFieldException(super.getLineNumber(), "Unrecognised timing parameter");
        }
    }

    private boolean isValidAttributeName(String attr) {
        return (attr.equals(CURRENT_SESSION)
                || attr.equals(P3_PHYSICAL)
                || attr.equals(P3_FUNCTIONAL)
                || attr.equals(P2_MAX)
                || attr.equals(P2_STAR_MAX)
                || attr.equals(P4_MAX));
    }

    /**
     * @return the param
     */
    public String getParam() {
        return param;
    }

    /**
     * @param attr the constant value
     * @throws OdxFieldException Exception
     */
    protected void setValue(Integer attr) throws OdxFieldException {
        // Zero is accepted; only values below zero are rejected, and then the field keeps no value
        // and hasValue stays false.
        if (attr < 0) {
            throw new OdxFieldException(super.getLineNumber(), "The timing value cannot be negative");
        } else {
            this.value = attr;
            this.hasValue = true;
        }
    }

    /**
     * @return the value
     */
    public Integer getValue() {
        return value;
    }

    /**
     * @param attr the ref
     */
    protected void setRef(String attr) throws OdxFieldException {
        // The reference is trimmed but not checked here; a name with no matching data item only
        // shows up at read/write time, where it yields a null parameter value.
        this.ref = attr.trim();
        this.hasRef = true;
    }

    /**
     * @return the ref
     */
    public String getRef() {
        return ref;
    }

    /**
     * @param attr the pos
     */
    @Override
    protected void setPosition(String attr) {
        // Raising the flag lets validate count the position as supplied, whatever text was parsed.
        super.setPosition(attr);
        this.hasPosition = true;
    }

    /**
     * @return the pos
     */
    @Override
    public int getPosition() {
        return super.getPosition();
    }

    /**
     * @param attr the length, or "*" for an unlimited length
     */
    protected void setLength(String attr) {
        attr = attr.trim();
        if (attr.equals("*")) {
            // "*" stands for unlimited length and maps to Integer.MAX_VALUE. Any other text must
            // parse as an int or a NumberFormatException escapes.
            length = Integer.MAX_VALUE;
        } else {
            length = Integer.parseInt(attr);
        }
        super.setLength(length);
        this.hasLength = true;
    }

    /**
     * @return the length
     */
    @Override
    public int getLength() throws OdxFieldException {
        return super.getLength();
    }

    /**
     *
     * @return true if the element is within a request, false if not
     */
    protected boolean isContainedWithinRequest() {
        // Walks the container chain upward from this element and returns true at the first
        // OdxRequest. It returns false once getContainer yields null at the root.
        OdxElement element = this;
        do {
            if (element instanceof OdxRequest) {
                return true;
            }
            element = element.getContainer();
        } while (null != element);
        return false;
    }

    /**
     *
     * @return true if the element is within a response, false if not.
     */
    protected boolean isContainedWithinResponse() {
        // The same upward walk as isContainedWithinRequest, looking for an OdxResponse instead.
        OdxElement element = this;
        do {
            if (element instanceof OdxResponse) {
                return true;
            }
            element = element.getContainer();
        } while (null != element);
        return false;
    }

    /**
     * Validate method.
     *
     * @throws OdxFieldException Exception.
     */
    protected void validate() throws OdxFieldException {
        int sum;
        // A missing param is an error whatever other attributes are present.
        if (!hasParam) {
            throw new OdxFieldException(getLineNumber(), "ODX set-session-field 'param' attribute not set!");
        }
        // Value and ref each score 2 and position and length score 1 each. Only a total of 0
        // (nothing) or 2 is valid: value alone, ref alone, or position with length. For example,
        // value plus ref gives 4, ref plus position gives 3 and position alone gives 1, and all of
        // these are rejected.
        sum = 0;
        sum += this.hasValue ? 2 : 0;
        sum += this.hasRef ? 2 : 0;
        sum += this.hasPosition ? 1 : 0;
        sum += this.hasLength ? 1 : 0;
        if ((2 == sum) || (0 == sum)) {
            //Valid
        } else {
            throw new OdxFieldException(getLineNumber(),
                    "ODX set-session-field has invalid combination of 'value, ref, position, length' attributes set!");
        }
    }

    @Override
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
        Object refValue;
        Integer msgValue;
        Long value;
        this.validate();
        // After validate passes, this branch covers value alone or no source at all. With no
        // source, getValue() is null and a null-valued parameter is recorded.
        if (hasValue || !(hasRef || hasPosition || hasLength)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ODX set-session-field at read by value for param: " + getParam() + ", value: " + getValue());
            }
            this.addSessionParameter(this.getParam(), getValue());

        } else {
            if (hasRef) {
                TransactionContext context = TransactionContext.getCurrent();
                // Response data is searched before request data, so a name present in both
                // resolves to the response's item.
                refValue = context.getResponseData().get(this.getRef());
                if (null == refValue) {
                    refValue = context.getRequestData().get(this.getRef());
                }
                value = null;
                if (null != refValue) {
                    try {
                        // The referenced item is cast to ByteCollection and its bytes from index 0
                        // are decoded as an unsigned integer; a decoding failure is reported
                        // against this field's line.
                        value = UnsignedIntegerCodec.SINGLETON.decodeRaw(((ByteCollection) refValue).getArray(0));
                    } catch (DataDecodingException e) {
                        throw new OdxFieldException(getLineNumber(),
                                "ODX set-session-field reference value unable to be decoded to Integer");
                    }
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ODX set-session-field at read by ref for param: " + getParam() + ", ref: " + getRef()
                            + ", value: " + refValue);
                }
                // A reference that matches no data item is not an error; the parameter is recorded
                // with a null value.
                this.addSessionParameter(this.getParam(), null == value ? null : value.intValue());
            } else if (hasPosition && hasLength) {
                // On read, the position is relative to the offset passed in and the length is in
                // bits.
                ByteCollection bcValue = input.extract(new BitIndex(this.getPosition() + offset),
                        new DataLength(length, LengthUnit.BIT));
                msgValue = (int) UnsignedIntegerCodec.decode(bcValue.toArray());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ODX set-session-field at read by message for param: " + getParam() + ", pos: "
                            + this.getPosition() + ", length: " + this.getLength() + ", value: " + (msgValue));
                }
                this.addSessionParameter(this.getParam(), msgValue);
            }
        }
        // The returned index is offset plus position and does not step past the bits decoded
        // above.
        return new BitIndex(offset + this.getPosition());
    }

    @Override
    public void write(ByteCollection output) throws OdxFieldException {
        Object refValue;
        Integer msgValue;
        Long value;
        this.validate();
        // Same precedence as read: constant or nothing, then ref, then position with length.
        if (hasValue || !(hasRef || hasPosition || hasLength)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("ODX set-session-field at write by value for param: " + getParam() + ", value: " + getValue());
            }
            this.addSessionParameter(this.getParam(), this.getValue());

        } else {
            if (hasRef) {
                TransactionContext context = TransactionContext.getCurrent();
                // Unlike read, write resolves the reference only against request data and never
                // consults the response data.
                refValue = context.getRequestData().get(this.getRef());
                value = null;
                if (null != refValue) {
                    try {
                        value = UnsignedIntegerCodec.SINGLETON.decodeRaw(((ByteCollection) refValue).getArray(0));
                    } catch (DataDecodingException e) {
                        throw new OdxFieldException(getLineNumber(),
                                "ODX set-session-field reference value unable to be decoded to Integer.");
                    }
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ODX set-session-field at write by ref for param: " + getParam() + ", ref: " + getRef()
                            + ", value: " + refValue);
                }
                this.addSessionParameter(this.getParam(), null == value ? null : value.intValue());
            } else if (hasPosition && hasLength) {
                // On write, the position is used as an absolute bit index into the output, with no
                // offset added.
                ByteCollection bcValue = output.extract(new BitIndex(this.getPosition()),
                        new DataLength(length, LengthUnit.BIT));
                msgValue = (int) UnsignedIntegerCodec.decode(bcValue.toArray());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ODX set-session-field at write by message for param: " + getParam() + ", pos: "
                            + this.getPosition() + ", length: " + this.getLength() + ", value: " + (msgValue));
                }
                this.addSessionParameter(this.getParam(), msgValue);
            }
        }
    }

    protected void addSessionParameter(String param, Integer value) throws OdxFieldException {
        // Request is checked before response, so the first enclosing request or response found
        // while walking up decides where the pair goes. A field inside neither fails the whole
        // read or write.
        if (this.isContainedWithinRequest()) {
            TransactionContext.getCurrent().getRequestSessionParameters().add(Pair.of(param, value));
        } else if (this.isContainedWithinResponse()) {
            TransactionContext.getCurrent().getResponseSessionParameters().add(Pair.of(param, value));
        } else {
            throw new OdxFieldException(getLineNumber(),
                    "ODX set-session-field is not contained within a request or a response (positive or negative)!");
        }
    }
}
