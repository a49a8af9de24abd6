/*
 * Lists the networks an ECU can sit on, each with a readable description and a group label. The
 * two CAN_ constants share the group "Main", and the six SUB_ constants share "Sub Network".
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf;

public enum Network {
	CAN_HS("main network @ 500 kbit/s", "Main"),
	CAN_MS("main network @ 125 kbit/s", "Main"),
	SUB_MOST("MOST sub network connected to a gateway", "Sub Network"),
	SUB_CAN1("CAN sub network connected to a gateway", "Sub Network"),
	SUB_CAN2("CAN sub network connected to a gateway", "Sub Network"),
	SUB_LIN1("LIN sub network connected to a gateway", "Sub Network"),
	SUB_LIN2("LIN sub network connected to a gateway", "Sub Network"),
	SUB_OTHER("Other sub network connected to a gateway", "Sub Network"),
	;
	

	Network(String s, String group){
		description = s;
		network = group;
	}
	
	private String description;
	private String network;
	
	public String getDescription() {
		return description;
	}
	
	public String getNetwork() {
		return network;
	}
}
