package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data;

import com.melbevan.etis.runtime.mdx.UnitAndScalingDefinition;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DataValue;

/**
 * Defines the object for retrieving a Test Result Value associated with the
 * RequestOnboardTestResult Data Provider request.
 */
public interface TestValue extends DataValue {
	/**
	 * Retrieves the decoded value of this TestValue object. Values are decoded
	 * using the UDS definition associated with the OBDMID, Test and Unit object
	 * specified locally or on the original request to the service member method
	 * which specified the Test Id.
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

	/**
	 * Returns the unit and scaling definition this value was decoded with, so callers can read its
	 * units and scaling without going back to the test result. The same definition also applies to
	 * the minimum and maximum limits of the same test, which lets callers compare a value against
	 * its limits on a common scale.
	 */
	public UnitAndScalingDefinition getUnitAndScalingDefinition();
}
