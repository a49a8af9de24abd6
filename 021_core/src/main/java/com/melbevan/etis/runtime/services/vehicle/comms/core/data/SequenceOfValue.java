package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

import java.util.List;

/**
 * The number of values per sub field is fixed only at runtime by the encoded data, so results are
 * lists.
 */
public interface SequenceOfValue extends DataValue {
    /**
     * Gets the run time defined number of values of a sub field in this SequenceOf:
     *
     *  SequenceOfValue value = ...
     *  for (SubFieldValue subValue : value.getSubFieldValues(mySubField))
     *  {
     *      int decoded = subValue.getDecodedValue(Integer.class);
     *  }
     *
     * @param subField the sub field to read
     * @return the values of the sub field
     */
    List<SubFieldValue> getSubFieldValues(SubField subField) throws DiagnosticServerException;

    /**
     * Redeclared so implementations are expected to give a readable form of the decoded sequence.
     */
    String toString();
}
