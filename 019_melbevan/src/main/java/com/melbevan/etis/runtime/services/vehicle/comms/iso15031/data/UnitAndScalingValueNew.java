package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DataValue;

/**
 * Defines the object for retrieving a Output ID Mapping Unit and Scaling Id
 */
public interface UnitAndScalingValueNew extends DataValue {
	/**
	 * Retrieves the decoded value of this UnitAndScalingValue object. Values are
	 * decoded using the UDS definition associated with the DID (Output ID)
	 * specified locally or on the original request to the service member method
	 * which specified the Output Id.
	 *
	 * @param <T> the actual generic type to be retrieved
	 * @param type the java class type.
	 *
	 * @return the retrieved value as the specified type.
	 *
	 * @exception NullPointerException if the specified class type is null.
	 * @throw ClassCastException if the value cannot be cast to the specified
	 *        type.
	 * @throw DiagnosticServerException if a runtime exception occurs
	 *        communicating this server or lower level vehicle network layers.
	 *        This is the wrapper exception for data service specific
	 *        exceptions.
	 */
	public <T> T getDecodedValue(Class<T> type) throws DiagnosticServerException;

	/**
	 * Returns the name of the unit and scaling entry this value resolved to. It may throw, because
	 * resolving the name depends on the diagnostic server. This is a display name only; use
	 * getDecodedValue when the numeric value is needed, and prefer this over toString when only
	 * the name is wanted.
	 */
	public String getName() throws DiagnosticServerException;

	/**
	 * Returns a formatted string representation of this objects data response
	 * value. UDS parsing information is used for dynamically parsing the
	 * response data sent from the vehicle. The toString() of the
	 * AbstractDataResponse will return "No Data" if nothing has been populated
	 * by the <code>populate(byte[], int)</code> method.
	 *
	 * @return <code>java.lang.String</code> representation of the data response
	 *         value
	 */
	public String toString();
}
