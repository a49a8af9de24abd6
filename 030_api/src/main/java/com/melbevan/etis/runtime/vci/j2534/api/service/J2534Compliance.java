package com.melbevan.etis.runtime.vci.j2534.api.service;

/**
 * Supports indicating a class of protocol support for diff parameters might be supported by the VCI.
 */
public class J2534Compliance {

	public enum ComplianceState {
		UNKNOWN, SUPPORTED, UNSUPPORTED, PARTIAL;
	}

	/**
	 * The state lives in the enum constants, so it is global to the JVM and shared by every device
	 * and channel.
	 */
	public enum Parameter {
		J2534_2(ComplianceState.UNKNOWN),
		// A global compliance state for the higher order feature on the VCI.
		CAN_MIXED_FORMAT(ComplianceState.UNKNOWN);
		
		private ComplianceState state;
		
		private Parameter(ComplianceState state) {
			this.state = state;
		}
		
		public void setState(ComplianceState state) {
			this.state = state;
		}
		
		public ComplianceState getState() {
			return state;
		}

	}

	/**
	 * Puts every parameter back to UNKNOWN. A new Parameter constant must be added here too or its
	 * state survives a reset.
	 */
	public static void resetState() {
		Parameter.J2534_2.setState(ComplianceState.UNKNOWN);
		Parameter.CAN_MIXED_FORMAT.setState(ComplianceState.UNKNOWN);
	}
}
