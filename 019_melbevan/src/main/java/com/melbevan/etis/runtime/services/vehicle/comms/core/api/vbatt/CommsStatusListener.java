package com.melbevan.etis.runtime.services.vehicle.comms.core.api.vbatt;

import com.melbevan.etis.runtime.vci.j2534.api.ErrorCode;

import javax.measure.Quantity;
import javax.measure.quantity.ElectricPotential;

/**
 * Interface for classes that wish to receive information
 * about the state of the comms status monitor.
 */
public interface CommsStatusListener {

  /**
   *  The battery voltage as known by the observed J2534 Pass-Thru device.
   *
   *  @param commsStatusMonitor The comms status monitor this event
   *                            originates from.
   * @param voltage The battery voltage read
   *                from the J2534 Pass-Thru device.
   */
  void batteryVoltage(CommsStatusMonitor commsStatusMonitor,
                      Quantity<ElectricPotential> voltage);

  /**
   * Passes information to the listener that a communication
   * error with the VCI has occurred.
   *
   * @param commsStatusMonitor The monitor from which the comms error originates.
   * @param errorCode The error code.
   * @param message The message describing what has occurred.
   */
  void vciCommsError(CommsStatusMonitor commsStatusMonitor,
                     ErrorCode errorCode,
                     String message);

  /***
   * Passes information to the listener that a response
   * was not recognised.
   *
   * @param commsStatusMonitor The monitor from which the unrecognised response originates.
   */
  void unrecognisedResponse(CommsStatusMonitor commsStatusMonitor);

  /***
   * Fires when the CommsStatusMonitor instance this listener was registered onto
   * has closed.
   *
   * @param commsStatusMonitor The comms status monitor which has closed.
   */
  void onClose(CommsStatusMonitor commsStatusMonitor);

}
