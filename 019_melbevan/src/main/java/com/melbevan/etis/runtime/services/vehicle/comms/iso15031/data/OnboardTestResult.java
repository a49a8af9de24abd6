package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data;

import com.melbevan.etis.runtime.mdx.Did;

import java.util.List;

/**
 * Object encapsulating the test result of a single OBDMID response
 */
public interface OnboardTestResult {
	/**
	 * Identifies the monitor that all entries in the data list belong to.
	 */
	public Did getOBDMID();

	public List<OnboardTestData> getOnboardTestDataList();
}
