package com.melbevan.etis.runtime.vci.j2534.api.service.enums;

import com.melbevan.etis.runtime.vci.j2534.api.service.params.ByteCollection;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.ConfigurationList;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

/**
 * Supported IoCtl constants
 */
public enum InputOutputControl {
	/**Gets the current configurations defined by the provided ConfigurationList and populates it with the data read from the channel.*/
	GET_CONFIG 				(0x01, ConfigurationList.class	, null),
	/**Sets the configurations defined by the provided ConfigurationList to the channel. */
	SET_CONFIG 				(0x02, ConfigurationList.class	, null),
	/**Reads the current supply voltage from the connection device.*/
	READ_VBATT 				(0x03, null						, Long.class),
	/**Does the 5 baud init and returns back the response.*/
	FIVE_BAUD_INIT 			(0x04, ConfigurationList.class	, ConfigurationList.class),
	/**Does the fast init and returns back the messages that were returned from the ECU.*/
	FAST_INIT 				(0x05, PassThruMsg.class		, PassThruMsg.class),
	/**Clears the transmit buffer of all messages. */
	CLEAR_TX_BUFFER			(0x07, null						, null),
	/**Clears the receive buffer of all messages. */
	CLEAR_RX_BUFFER			(0x08, null						, null),
	/**Clears the periodic message buffer of all messages. */
	CLEAR_PERIODIC_MSGS		(0x09, null						, null),
	/**Cleas all message filters. */
	CLEAR_MSG_FILTERS		(0x0A, null						, null),
	/**Clears the Functional Message Lookup Table. */
	CLEAR_FUNCT_MSG_LOOKUP_TABLE (0x0B, null				, null),
	/**Adds entries to the Functional Message Lookup Table. */
	ADD_TO_FUNCT_MSG_LOOKUP_TABLE(0x0C, ByteCollection.class, null),
	/**Removes entries from the Functional Message Lookup Table. */
	DELETE_FROM_FUNCT_MSG_LOOKUP_TABLE(0x0D, ByteCollection.class, null),
	/**Gets the programming voltage*/
	READ_PROG_VOLTAGE		(0x0E, null						, Long.class),
	/**Clear last used device id*/
	CLEAR_LAST_USED_DEVICE	(0x00010001, null				, null),
	/**Single wire CAN high speed mode. */
	SW_CAN_HS				(0x8000, null, null),
	/**Single wire CAN normal speed mode. */
	SW_CAN_NS				(0x8001, null, null),
	/**gets all the configurable settings of the device*/
	GET_DEVICE_CONFIG		(0x8007, ConfigurationList.class, null);

	private int identifier = 0;
	private Class<?> inputType;
	private Class<?> outputType;
	/**
	 * A null inputType or outputType means the control takes no input, or returns no value,
	 * respectively.
	 */
	private InputOutputControl(int id, Class<?> inputType, Class<?> outputType) {
		identifier = id;
		this.inputType = inputType;
		this.outputType = outputType;
	}
	
	public int getIdentifier(){
		return identifier;
	}
	
	/**
	 * Callers can check ioControl input against this type. A null return means the input is
	 * ignored.
	 */
	public Class<?> getInputParameterType(){
		return inputType;
	}

	public Class<?> getOutputParameterType(){
		return outputType;
	}
}
