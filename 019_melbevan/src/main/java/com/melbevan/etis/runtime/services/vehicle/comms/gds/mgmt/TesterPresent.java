package com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;

/**
 * <h1>Tester Present</h1>
 * <p>
 * Make sure that the test equipment is still communicating with the PCM. This
 * is generally used to reset the InactiveModeTimer functionality.
 * </p>
 * 
 * 
 */
@ServiceID ( 0x3E )
public interface TesterPresent extends GDSService
{
	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * final TesterPresent testerPresent = vci.testerPresent();
	 * testerPresent.start(time);
	 * ...
	 * testerPresent.stop();
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @param interval
	 * @throws DiagnosticServerException
	 * @throws VciDeviceException
	 */
	void start( Time interval )
			throws DiagnosticServerException,
			VciDeviceException;

	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * vci.stopCommunications();
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @throws IllegalStateException 
	 * @throws VciDeviceException
	 */
	void stop()
			throws IllegalStateException,
			VciDeviceException;

	/**
	 * 
	 * @return
	 */
	boolean isStarted();

	/**
	 * <p>
	 * Client:
	 * <pre>
	 * {@code
	 * Vci vci;
	 * 
	 * final TesterPresent testerPresent = vci.testerPresent();
	 * testerPresent.manualTesterPresent();
	 * }
	 * </pre>
	 * </p>
	 * 
	 * @return
	 * @throws VciDeviceException
	 * @throws DiagnosticServerException
	 */
	public TransactionResult<Response> manualTesterPresent()
			throws DiagnosticServerException,
			VciDeviceException;

}
