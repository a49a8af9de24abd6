/*
 * Exposes a packet definition reply as packet number, parameter type, position, length and
 * specifier, all boxed and matching the definition request's arguments.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;

public interface DiagnosticDataPacketDefinitionResponse extends Response {

  public Short getDiagnosticPacketNumber();

  public ParameterType getParameterType();

  public Byte getParameterPosition();

  public Byte getParameterLength();

  public Integer getParameterSpecifier();
}
