/*
 * Getter-only view of one onboard monitoring test entry: its OBDMID, test number, unit and
 * scaling, measured value with minimum and maximum limits, and decode state.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.TestValueState;

public interface OnboardTestData {
	public Did getOBDMID();

	public short getTest();

	public UnitAndScalingValueNew getUnitAndScaling();

	public TestValueNew getTestValue();

	public TestValueNew getMinTestLimit();

	public TestValueNew getMaxTestLimit();

	public TestValueState getTestValueState();
}
