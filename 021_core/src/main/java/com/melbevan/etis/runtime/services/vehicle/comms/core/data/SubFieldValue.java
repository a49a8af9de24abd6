/*
 * A single MDX sub field's value: DataValue supplies the encoded bytes, and the typed get and set
 * methods work with a Java type the caller chooses.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.data;

import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;

public interface SubFieldValue extends DataValue
{
    SubField getSubField();

    <T> T getDecodedValue(Class<T> type) throws DiagnosticServerException;

    <T> void setDecodedValue(T value) throws DiagnosticServerException;

    String toString();
}
