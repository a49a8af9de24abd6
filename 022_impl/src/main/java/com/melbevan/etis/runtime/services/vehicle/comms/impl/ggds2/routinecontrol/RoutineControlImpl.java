/*
 * Adapts ISO 14229 routine control so a caller can stop a routine by passing only the routine,
 * with no sub-field options of its own.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.ggds2.routinecontrol;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.ggds2.routinecontrol.RoutineControl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.util.HashMap;
import java.util.Map;

public class RoutineControlImpl
	extends com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.routinecontrol.RoutineControlImpl
	implements RoutineControl
{
	public RoutineControlImpl(Service mdxService, OdxService odxService)
	{
		super(mdxService, odxService);
	}
	
	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.ggds2.routinecontrol.RoutineControl#routineStop(com.melbevan.etis.runtime.mdx.Routine)
	 */
	@Override
	public TransactionResult<Response> routineStop(Routine routine)
		throws VciDeviceException, DiagnosticServerException
	{
		// An empty map, created with capacity zero, stands for "no options"; the parent's
		// two-argument stop receives it in place of caller-supplied sub-field values.
		Map<SubField, Object> optionMap = new HashMap<SubField, Object>(0);

		// The parent's result is cast to the raw TransactionResult type so it can be returned as
		// TransactionResult<Response>; VciDeviceException and DiagnosticServerException from the
		// parent pass straight through.
		return (TransactionResult) super.routineStop(routine, optionMap);
	}
}
