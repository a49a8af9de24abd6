/*
 * Wraps a node-topology Warning as a guarded variable and exposes its code, source, details and
 * node address through forwarding getters that read the held Warning on each call.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.service.vehicle.topology.node.Warning;

public class WarningVariable extends GuardedValue<Warning> {

	public WarningVariable() {
		super(null);
	}

	public WarningVariable(Warning value) {
		super(value);
	}

	public int getWarningCode() {
		return getValue().getCode();
	}

	public String getWarningSource() {
		return getValue().getSource();
	}

	public String getWarningDetails() {
		return getValue().getDetails();
	}

	public String getWarningNodeAddress() {
		return getValue().getNodeAddress();
	}	
}
