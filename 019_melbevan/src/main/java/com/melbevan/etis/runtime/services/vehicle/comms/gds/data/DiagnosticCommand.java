/*
 * Declares the request contract for the diagnostic command service tagged 0xb1. A caller names the
 * command either as a Cmd definition or by its number and passes parameters as structured
 * sub-field values or raw bytes. Each overload returns a generic Response inside a
 * TransactionResult.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.data;

import com.melbevan.etis.runtime.mdx.Cmd;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.GDSService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

@ServiceID(0xb1)
public interface DiagnosticCommand extends GDSService
{
	/**
	 * The parameter container is typed to Cmd, so the command and its fields come from the same
	 * definition.
	 */
	TransactionResult<Response> request(Cmd cmd, SubFieldContainerValue<Cmd> params) throws DiagnosticServerException, VciDeviceException;
	
	TransactionResult<Response> request(Cmd cmd, ByteCollection params) throws DiagnosticServerException, VciDeviceException;

	/**
	 * This form takes no Cmd, only its number and raw parameter bytes.
	 */
	TransactionResult<Response> request(Integer cmdNumber, ByteCollection params) throws DiagnosticServerException, VciDeviceException;
}
