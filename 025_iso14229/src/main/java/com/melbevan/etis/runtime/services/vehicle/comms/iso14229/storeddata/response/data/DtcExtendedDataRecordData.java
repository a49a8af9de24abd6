package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.mdx.DtcExtendedDataRecord;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DataValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;

import javax.xml.xpath.XPathExpressionException;

/**
 * Data for extended value response for one dtc number.
 */
public interface DtcExtendedDataRecordData extends DataValue {

    /**
     * Get record number which is associated with data for scaled value and DTC status together.
     *
     * @return DTCExtendedDataRecord the data is associated with.
     * @throws javax.xml.xpath.XPathExpressionException
     *                             - if the record data couldn't be retrieved.
     */
    DtcExtendedDataRecord getExtendedDataRecord() throws XPathExpressionException;

    /**
     * Get the value for the provided SubField.
     *
     * @param subfield - SubField for which you want to get a value.
     * @return The SubFieldValue assocaited with the provided SubField if it exists in the data.
     */
    SubFieldValue getSubFieldValue(SubField subfield);
}
