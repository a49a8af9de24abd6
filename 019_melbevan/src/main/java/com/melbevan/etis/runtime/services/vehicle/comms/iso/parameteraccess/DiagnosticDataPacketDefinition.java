/*
 * Declares a service, tagged with service ID 0x2C, for defining a diagnostic data packet entry or
 * reporting an existing definition, both returning a TransactionResult wrapping a
 * DiagnosticDataPacketDefinitionResponse.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.ISOService;

@ServiceID(0x2C)
public interface DiagnosticDataPacketDefinition extends ISOService {

  public static final String DIAGNOSTIC_PACKET = "diagnostic-packet";
  public static final String TYPE_POSITION_LENGTH = "type-position-length";
  public static final String SPECIFIER = "specifier";

  /**
   * ParameterType supplies the top two bits of the type byte; for example PID has identifier 1 <<
   * 6 = 0x40.
   */
  @SubFunctionID(0x2C)
  public TransactionResult<DiagnosticDataPacketDefinitionResponse> request(
      Short packetNumber, ParameterType tofp, Byte startPos, Byte length, Integer specifier)
      throws VciDeviceException, DiagnosticServerException;

  /**
   * Also sub-function 0x2C, so the annotation alone does not tell define from report; this call
   * takes only the packet number.
   */
  @SubFunctionID(0x2C)
  public TransactionResult<DiagnosticDataPacketDefinitionResponse> requestReport(Short packetNumber)
      throws VciDeviceException, DiagnosticServerException;

}
