/*
 * Integer codes for the hardware interface, protocol, addressing scheme, Ethernet transport, DoIP
 * activation type and CAN identifier width, each group a set of plain int constants in which 0 is
 * the none, unknown, default or invalid value.
 */
package com.melbevan.etis.runtime.vehcomms.jni;

public class VehCommsJNITypes
{
	// The type of HW Interface that we are connected to.
	public static final int HW_NONE        = 0;
	public static final int HW_VECTOR_XL   = 1;
	public static final int HW_VECTOR      = 2;
	public static final int HW_J2534       = 3;
	public static final int HW_WINSOCK     = 4;

	// Protocol types.
	public static final int PT_UNKNOWN = 0;
	public static final int PT_ISO15765_ReqRsp_Frm = 1;
	public static final int PT_RAW_CAN = 2;
	public static final int PT_ISO15765_ReqRsp_Msg = 3;
	public static final int PT_Ethernet = 4;
	public static final int PT_DoIP = 5;
	public static final int PT_SOAD_PDU_HDR_OVTP = 6;
	public static final int PT_SOAD_PDU_HDR_UDS = 7;

	// Addressing types.
	public static final int AT_UNKNOW = 0;
	public static final int AT_11_BIT_CAN = 1;
	public static final int AT_29_BIT_OVTP_CAN = 2;
	public static final int AT_29_BIT_ISO_CAN = 3;
	public static final int AT_10_BIT = 4;
	public static final int AT_16_BIT = 5;
	public static final int AT_29_BIT_CAN = 6;

	// Ethernet port types.
	public static final int T_EthPortTypeUnknown = 0x00;
	public static final int T_UDP = 0x01;
	public static final int T_TCP = 0x02;

	// DoIP activation types.
	public static final int ACTIVATION_TYPE_DEFAULT     = 0;
	public static final int ACTIVATION_TYPE_DIAG_COMMS  = 1;

	// Identifier bit sizes.
	public static final int B_Invalid = 0;
	public static final int B_11      = 11;
	public static final int B_29      = 29;
}
