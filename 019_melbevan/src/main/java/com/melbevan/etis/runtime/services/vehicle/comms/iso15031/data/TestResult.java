package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data;

import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.mdx.UnitAndScalingDefinition;

/**
 * Object encapsulating the test result for a particular TID of an OBDMID
 * response
 */
public interface TestResult {
	/**
	 * Results of this older shape are returned by the deprecated request taking a NamedEntity.
	 */
	public NamedEntity getOBDMID();

	public NamedEntity getTest();

	/**
	 * The definition used to decode the value and both limits of this test.
	 */
	public UnitAndScalingDefinition getUnitAndScaling();

	public TestValue getTestValue();

	public TestValue getMinTestLimit();

	public TestValue getMaxTestLimit();
}
