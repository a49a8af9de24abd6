/*
 * Pairs an extended data record description with the raw bytes read for it. The bytes are stored
 * by the DataValueImpl base, and the record is kept alongside them. getSubFieldValue wraps a
 * requested sub field together with the full encoded value, so picking out that field's part of
 * the bytes is left to SubFieldValueImpl.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.mdx.DtcExtendedDataRecord;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DataValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.SubFieldValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcExtendedDataRecordData;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import javax.xml.xpath.XPathExpressionException;

/**
 * Implementation class for DtcExtendedDataRecordData.
 * 
 * 
 */
public class DtcExtendedDataRecordDataImpl extends DataValueImpl implements
        DtcExtendedDataRecordData {

    /**
     * Assigned only in the constructor and returned unchanged by getExtendedDataRecord.
     */
    private DtcExtendedDataRecord record;

    /**
     * implementation class constructor.
     * 
     * @param record DtcExtendedDataRecord.
     * @param data ByteCollection.
     */
    public DtcExtendedDataRecordDataImpl(DtcExtendedDataRecord record,
            ByteCollection data) {
        super(data);
        this.record = record;
    }

    /**
     * (non-Javadoc).
     * 
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.
     * DtcExtendedDataRecordData#getExtendedDataRecord()
     *
     */
    public DtcExtendedDataRecord getExtendedDataRecord()
                    throws XPathExpressionException {
        // The body only returns the stored record; the declared XPathExpressionException is never
        // raised here.
        return record;
    }

    /**
     * (non-Javadoc).
     * 
     * @see 
     * com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcExtended
     * DataRecordData#getSubFieldValue
     * (com.melbevan.etis.runtime.mdx.SubField)
     */
    public SubFieldValue getSubFieldValue(SubField field) {
        // Builds a new wrapper on each call and passes the whole encoded value, not a slice,
        // whatever the field.
        return new SubFieldValueImpl(field, getEncodedValue());
    }
    
}
