/*
 * Matches a bit slice of a response against the value of another element of the current
 * transaction, named by ref, and writes that value into a filter pattern and mask. isMatching
 * finds the element with findRequestElement, while writeFilterData uses findElement, so the two
 * methods may search different element sets. read does not touch the data; it only advances the
 * bit index past the field. Unlike MatchContextList, a match records nothing and never changes the
 * filtering flag.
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

public class MatchRequestField extends OdxElement implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Recognizable, Filterable, Serializable {

    private static final long serialVersionUID = -6567872615297352776L;

    private String ref;

    /**
     * The constructor always overwrites this default with the source field's setting.
     */
    private boolean isFiltering = true;

    public MatchRequestField(com.melbevan.fdrs.core.odx.api.fields.MatchRequestField field) {
        super(field);
        setFiltering(field.isFiltering());
        // setRef declares the checked OdxFieldException, so the constructor rethrows it wrapped in
        // a RuntimeException, and a self reference aborts construction.
        try {
            setRef(field.getRef());
        } catch (OdxFieldException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean isFiltering() {
        return isFiltering;
    }

    public void setFiltering(boolean filtering) {
        isFiltering = filtering;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) throws OdxFieldException {
        // The ref is trimmed before the self check, so " abc " is compared as "abc". When getId()
        // is null the self check is skipped.
        this.ref = ref.trim();
        if (getId() != null && getId().equals(this.ref)) {
            throw new OdxFieldException(getLineNumber(), "<match-request-field/> ref attribute refers to its self " + getId());
        }
    }

    /**
     * Handles transaction data (aka data not returned from vehicle calls). This method must keep the bit position consistent with the read called so DIs that are utilizing this method do not corrupt the
     * stream unexpectedly
     *
     * @return adjust the bit index
     * @throws OdxFieldException on configuration issue
     */
    @Override
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
        // Returns the bit just past the field; e.g. offset 0, position 24 and length 8 give bit
        // 32.
        return new BitIndex(offset + getPosition() + getLength());
    }

    @Override
    public boolean isMatching(ByteCollection output) throws OdxFieldException {
        return isMatching(0, output);
    }

    @Override
    public boolean isMatching(int offset, ByteCollection output) throws OdxFieldException {
        TransactionContext context = TransactionContext.getCurrent();
        // The element is resolved on every call from the transaction bound to the current context.
        // A missing element, or one that is not Valueable, raises OdxFieldException.
        OdxElement element = context.getTransaction().findRequestElement(getRef());
        if (element == null) {
            throw new OdxFieldException(getLineNumber(), "match-request-field  element refers to a missing context named " + getId());
        }
        if (!(element instanceof Valueable)) {
            throw new OdxFieldException(getLineNumber(), "match-request-field element refers to element that has no value " + getId());
        }

        ByteCollection responseData = output.extract(new BitIndex(offset + getPosition()), new DataLength(getLength(), LengthUnit.BIT));
        ByteCollection requestData = ((Valueable) element).getValue();
        // The result rests only on ByteCollection.equals between the extracted slice and the
        // element's current value, and no state is changed.
        boolean reply = responseData.equals(requestData);
        return reply;
    }

    @Override
    public void writeFilterData(ByteCollection pattern, ByteCollection mask) throws OdxFieldException {
        TransactionContext context = TransactionContext.getCurrent();
        // Here the lookup uses findElement rather than findRequestElement.
        OdxElement element = context.getTransaction().findElement(getRef());
        if (element == null) {
            throw new OdxFieldException(getLineNumber(), "match-request-field  element refers to a missing context named " + getId());
        }

        if (!(element instanceof Valueable)) {
            throw new OdxFieldException(getLineNumber(), "match-request-field element refers to element that has no value " + getId());
        }

        ByteCollection requestData = ((Valueable) element).getValue();

        // The position is absolute, with no offset added, unlike isMatching.
        BitIndex position = new BitIndex(getPosition());
        DataLength length = new DataLength(getLength(), LengthUnit.BIT);
        pattern.overwrite(position, length, requestData);
        ByteCollection ffs = new ByteCollection((byte) 0xff, BitUtils.getByteLength(length.getNumberOfBits()));
        // The mask's span is filled from a run of 0xff bytes sized from the field's bit count.
        mask.overwrite(position, length, ffs);

    }

}
