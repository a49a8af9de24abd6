/*
 * Checks that a response field carries the same bytes as a named element of the current request,
 * and writes that element's value as filter data. isMatching finds the element with the
 * transaction's findRequestElement, and writeFilterData finds it with findElement. Both require
 * the element to implement Valueable, then compare with or copy its value at this field's bit
 * position. The reference is trimmed and rejected when it equals this field's own id. read decodes
 * nothing and only reports where the field ends.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Filterable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Recognizable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Valueable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;

/**
 * A field that validates that the value of this field matches with the value of some other parameter in the request.
 */
public class MatchRequestField extends OdxElement
        implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Recognizable, Filterable,
        Serializable
{

    private static final long serialVersionUID = -6567872615297352776L;

    private String ref;

    private boolean isFiltering;

    public MatchRequestField(
            com.melbevan.fdrs.core.odx.api.fields.MatchRequestField field)
    {
        super(field);

        // Overwritten at once by the source field's filtering flag on the next line.
        this.isFiltering = true;

        setFiltering(field.isFiltering());
        // setRef's checked exception is rethrown unchecked, so a self-reference makes construction
        // fail with RuntimeException. A null ref fails at trim with NullPointerException.
        try
        {
            setRef(field.getRef());
        }
        catch (OdxFieldException e)
        {

            throw new RuntimeException(e);
        }
    }

    public boolean isFiltering()
    {
        return this.isFiltering;
    }

    public void setFiltering(boolean filtering)
    {
        this.isFiltering = filtering;
    }

    public String getRef()
    {
        return ref;
    }

    public void setRef(String ref) throws OdxFieldException
    {
        // Trimmed before the id comparison, so " x " is still caught as a self-reference for id
        // "x".
        this.ref = ref.trim();
        // check for infinite recursion!
        if (getId() != null && getId().equals(this.ref))
        {
            throw new OdxFieldException(getLineNumber(),
                    "<match-request-field/> ref attribute refers to its self " + getId());
        }
    }

    /**
     * {@inheritDoc}
     */
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException
    {
        return new BitIndex(offset + getPosition() + getLength());
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMatching(ByteCollection output) throws OdxFieldException
    {
        return isMatching(0, output);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isMatching(int offset, ByteCollection output) throws OdxFieldException
    {
        TransactionContext context = TransactionContext.getCurrent();
        // A missing element or one without a value throws OdxFieldException naming this field's
        // id.
        OdxElement element = context.getTransaction().findRequestElement(getRef());

        if (element == null)
        {
            throw new OdxFieldException(getLineNumber(),
                    "match-request-field  element refers to a missing context named " + getId());
        }

        if (!(element instanceof Valueable))
        {
            throw new OdxFieldException(getLineNumber(),
                    "match-request-field element refers to element that has no value " + getId());
        }

        // Bits of this field's length at offset plus position must equal the request element's
        // value; no state changes, whatever the result.
        ByteCollection responseData = output.extract(new BitIndex(offset + getPosition()), new DataLength(getLength(),
                LengthUnit.BIT));
        ByteCollection requestData = ((Valueable) element).getValue();
        boolean reply = responseData.equals(requestData);
        return reply;
    }

    /**
     * {@inheritDoc}
     */
    public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException
    {
        TransactionContext context = TransactionContext.getCurrent();
        // Looked up with findElement, and checked by the same two rules as isMatching.
        OdxElement element = context.getTransaction().findElement(getRef());
        if (element == null)
        {
            throw new OdxFieldException(getLineNumber(),
                    "match-request-field  element refers to a missing context named " + getId());
        }

        if (!(element instanceof Valueable))
        {
            throw new OdxFieldException(getLineNumber(),
                    "match-request-field element refers to element that has no value " + getId());
        }

        ByteCollection requestData = ((Valueable) element).getValue();

        BitIndex position = new BitIndex(getPosition());
        DataLength length = new DataLength(getLength(), LengthUnit.BIT);
        // The pattern gets the request value at this field's position. The mask gets 0xFF over the
        // same span, so every bit of the field must match.
        pattern.overwrite(position, length, requestData);

        ByteCollection ffs = new ByteCollection((byte) 0xFF, BitUtils.getByteLength(length.getNumberOfBits()));
        mask.overwrite(position, length, ffs);

    }
}
