/*
 * Checks a received checksum. It sums the message's unsigned bytes from start to end through
 * ChecksumField.unsignedByteSumChecksum and compares the result with the bytes at this field's own
 * location. Validation can be switched off by the ODX property "validate-checksum-field", read
 * from the grandparent of the current transaction. A mismatch does not throw; it stores the
 * configured exception name and error code in the response data for later handling. In every case
 * read returns the bit index just past this field.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Odx;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxElement;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.io.Serializable;
import java.util.List;

/**
 * <validate-checksum-field></validate-checksum-field> Compares a checksum
 * calculated over the message bytes from 'start' to 'end' with the value at
 * this field's location. On a mismatch the configured exception and
 * error-code are stored in the response data.
 */
@SuppressWarnings("javadoc")
public class ValidateChecksumField extends OdxElement
        implements com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.Readable, Serializable {

    private static final long serialVersionUID = -3932969987391360027L;
    /**
     * -1 marks start or end as unset; read then uses byte 0 for start and this field's own byte
     * location for end.
     */
    private int start = -1;
    private int end = -1;
    private ByteCollection errorCode;
    private String exception;

    public ValidateChecksumField(com.melbevan.fdrs.core.odx.api.fields.ValidateChecksumField field) {
        super(field);
        this.start = field.getStart();
        this.end = field.getEnd();
        // The error code is wrapped into a ByteCollection once here and returned as is on every
        // mismatch.
        this.errorCode = ByteCollection.createWrap(field.getErrorcode());
        this.exception = field.getException();
    }

    public void setStart(String text) {
        this.start = Integer.parseInt(text);
    }

    public void setEnd(String text) {
        this.end = Integer.parseInt(text);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     *
     * @param offset offset
     * @param input input
     * @return the bit index the next field continues from
     * @throws OdxFieldException Nested exception
     */
    @Override
    public BitIndex read(int offset, ByteCollection input) throws OdxFieldException {
        TransactionContext context = TransactionContext.getCurrent();
        OdxTransaction transaction = context.getTransaction();
        Odx odx = transaction.getParent().getParent();
        // The lookup defaults to "true", and only the first entry of the returned list decides.
        // Boolean.parseBoolean treats any text other than "true", ignoring case, as false and so
        // skips validation.
        List<String> list = odx.getProperty("validate-checksum-field", "true");
        if (!Boolean.parseBoolean(list.get(0))) {
            // When skipped the result is offset plus this field's position plus length.
            return new BitIndex(offset + this.getPosition() + getLength());
        }
        BitIndex bitPosition = null;

        // In append mode the checksum occupies the last getLength() bits of the input. For
        // example, an 80-bit input with an 8-bit field places it at bit 72.
        if (this.getAppend()) {
            bitPosition = new BitIndex(input.getBitLength() - this.getLength());
        } else {
            bitPosition = new BitIndex(offset + this.getPosition());
        }

        int startPosition = start == -1 ? 0 : start;
        int endPosition = end == -1 ? bitPosition.getByteIndex() : end;
        ByteCollection checksum = ChecksumField.unsignedByteSumChecksum(input, startPosition, endPosition);
        ByteCollection src = input.extract(bitPosition, new DataLength(getLength(), LengthUnit.BIT));

        // Only a mismatch writes to the response data; a match leaves it untouched.
        if (!checksum.equals(src)) {
            Response store = context.getResponseData();
            store.put(Case.Action.EXCEPTION.toString(), getException());
            store.put("response-code", getErrorcode());
        }
        // Stepping past the field from bitPosition means that in append mode this returns the
        // input's full bit length.
        return new BitIndex(bitPosition.getBitIndex() + getLength());
    }

    ByteCollection getErrorcode() {
        return errorCode;
    }

    void setErrorcode(ByteCollection errorCode) {
        this.errorCode = errorCode;
    }

    String getException() {
        return exception;
    }

    void setException(String exception) {
        this.exception = exception;
    }
}
