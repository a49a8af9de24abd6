/*
 * Checks a response field against candidate values stored under a key in the current transaction's
 * request data, and supplies the matching filter data. isMatching extracts the field's bits and
 * compares them with each candidate from findRequestData. The first equal candidate becomes the
 * matched value and turns filtering on; no match turns filtering off. writeFilterData writes the
 * stored matched value, so its output depends on the last successful isMatching or on the value
 * given at construction. read decodes nothing and only reports where the field ends.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Filterable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Recognizable;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.BitUtils;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field that validates that the value of the response is within a list of previous request's values.
 * <p/>
 * The previous request values are retrieved from the transaction context. The ref attribute points to the context
 * entry. In some cases this context entry is a collection. In this case the request values are the values of that
 * collection.
 */
public class MatchContextList extends OdxElement
        implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Recognizable, Filterable,
        Serializable
{
    private static final long serialVersionUID = -2300310074161400449L;

    /**
     * Value that writeFilterData places in the pattern; replaced on each successful match.
     */
    private ByteCollection matchedValue;
    private String ref;

    /**
     * Updated by isMatching to reflect whether the last check found a match.
     */
    private boolean isFiltering = false;

    public MatchContextList(
            com.melbevan.fdrs.core.odx.api.fields.MatchContextList field)
    {
        super(field);

        setFiltering(field.isFiltering());
        setMatchedValue(ByteCollection.createWrap(field.getMatchedValue()));
        setRef(field.getRef());

    }

    public boolean isFiltering()
    {
        return this.isFiltering;
    }

    public void setFiltering(boolean filtering)
    {
        this.isFiltering = filtering;
    }

    ByteCollection getMatchedValue()
    {
        return matchedValue;
    }

    void setMatchedValue(ByteCollection matchedValue)
    {
        this.matchedValue = matchedValue;
    }

    public String getRef()
    {
        return ref;
    }

    public void setRef(String ref)
    {
        this.ref = ref;
    }

    /**
     * {@inheritDoc}
     */
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException
    {
        // Only advances past the field; nothing is decoded or stored.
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
     * A single ByteCollection under ref gives one candidate, and an Iterable gives each of its
     * elements in order. An element that is not a ByteCollection fails with ClassCastException
     * during the loop. A null ref, an absent key or any other type throws OdxFieldException.
     */
    private List<ByteCollection> findRequestData() throws OdxFieldException
    {
        TransactionContext context = TransactionContext.getCurrent();
        Request request = context.getRequestData();
        String ref = getRef();
        if (ref == null)
        {
            throw new OdxFieldException(getLineNumber(),
                    "match-context-field  element has missing ref attribute ");
        }

        if (!request.containsKey(ref))
        {

            throw new OdxFieldException(getLineNumber(),
                    "match-context-field element mentions a unknown transaction context reference '" + ref + "'");
        }

        List<ByteCollection> reply = new ArrayList<>(5);

        Object obj = request.get(ref);
        if (obj instanceof ByteCollection)
        {
            reply.add((ByteCollection) obj);
            return reply;
        }

        if (obj instanceof Iterable<?>)
        {
            // noinspection unchecked
            for (ByteCollection b : (Iterable<ByteCollection>) obj)
            {
                reply.add(b);
            }
            return reply;
        }

        throw new OdxFieldException(getLineNumber(),
                "reference '" + ref + "' transaction context data item is not instance of ByteCollection nor Iterable of");

    }

    /**
     * {@inheritDoc}
     */
    public boolean isMatching(int offset, ByteCollection output) throws OdxFieldException
    {

        // Example: offset 0, position 16, length 8 extracts bits 16 to 23, which must equal a
        // candidate exactly.
        ByteCollection responseData = output.extract(new BitIndex(offset + getPosition()), new DataLength(getLength(),
                LengthUnit.BIT));
        for (ByteCollection bits : findRequestData())
        {
            if (bits.equals(responseData))
            {
                setMatchedValue(bits);
                setFiltering(true);
                return true;
            }
        }

        setFiltering(false);
        return false;

    }

    /**
     * {@inheritDoc}
     */
    public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException
    {
        BitIndex position = new BitIndex(getPosition());
        DataLength length = new DataLength(getLength(), LengthUnit.BIT);
        pattern.overwrite(position, length, getMatchedValue());

        // The mask gets 0xFF bytes covering the field's bits, laid over the same span as the
        // pattern, so every bit of the field takes part in filtering.
        ByteCollection ffs = new ByteCollection((byte) 0xFF, BitUtils.getByteLength(length.getNumberOfBits()));
        mask.overwrite(position, length, ffs);

    }

}
