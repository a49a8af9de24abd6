/*
 * Declares a tester-present service, tagged with service ID 0x3F, run as a start/stop lifecycle
 * instead of a single request: start takes a Time and stop ends it, isStarted reports whether it
 * is running, and getResponses returns a TransactionResult of ISOResponse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.mgmt;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;

@ServiceID(0x3F)
public interface TesterPresent extends ISOService {

  void start(Time time) throws DiagnosticServerException, VciDeviceException;

  /**
   * Unlike start, stop declares only VciDeviceException.
   */
  void stop() throws VciDeviceException;

  boolean isStarted();

  TransactionResult<ISOResponse> getResponses();

}
