/*
 * Reads the decoded fields of a diagnostic response by name, using the inherited get lookup, and
 * turns them into typed values: one format-identifier byte and a list of DTC records. Each record
 * is built from three index-keyed fields. The resolver given to the constructor is shared with
 * every record and with copies made by newInstance.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data.DtcAndStatusRecordImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DTCFormatIdentifierResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndStatusRecord;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.util.ArrayList;
import java.util.List;

public class DTCFormatIdentifierResponseImpl extends DtcListWithStatusResponseImpl implements DTCFormatIdentifierResponse {
    /**
     * Kept here so that records and new instances get the same resolver that was passed to super.
     */
    private MdxResolver resolver;

    public DTCFormatIdentifierResponseImpl(boolean isPositive, NumericCodec<Long> addressCodec, MdxResolver resolver) {
        super(isPositive, addressCodec, resolver);
        this.resolver = resolver;
    }

    public Byte getDTCFormatIdentifier() {
        ByteCollection bits = (ByteCollection) get("DTCFormatIdentifier");
        // Only byte 0 of the field is read.
        return bits.getByte(0);
    }

    public List<DtcAndStatusRecord> getDtcAndStatusRecords() {

        List<DtcAndStatusRecord> dtcAndStatusRecords = new ArrayList<>();
        Integer counter = (Integer) get("counter");
        // A response without a counter gives an empty list instead of failing.
        if (counter == null) {
            counter = 0;
        }

        for (int i = 0; i < counter; i++) {
            // Keys end with the loop index; for example, i = 2 reads "DTC#2", "statusOfDTC#2" and
            // "DTC_BYTE_STATUS#2".
            ByteCollection dtcbits = (ByteCollection) get("DTC#" + String.valueOf(i));
            ByteCollection statusbits = (ByteCollection) get("statusOfDTC#" + String.valueOf(i));
            ByteCollection failureTypeBits = (ByteCollection) get("DTC_BYTE_STATUS#" + String.valueOf(i));
            // The failure-type bits go before the status bits in this constructor call.
            DtcAndStatusRecordImpl dtcAndStatusRecord = new DtcAndStatusRecordImpl(dtcbits, failureTypeBits, statusbits, resolver);
            dtcAndStatusRecords.add(dtcAndStatusRecord);
        }

        return dtcAndStatusRecords;
    }

    @Override
    public DTCFormatIdentifierResponseImpl newInstance() {
        // Only the positive flag, address codec and resolver are carried over; no decoded fields
        // are passed.
        return new DTCFormatIdentifierResponseImpl(isPositive(), getAddressCodec(), resolver);
    }
}
