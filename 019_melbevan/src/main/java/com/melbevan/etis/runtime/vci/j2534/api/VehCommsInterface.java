/*
 * Declares the bridge operations for a vehicle communications device, one method per call, using
 * plain ints, strings, booleans and byte arrays. A Java callee cannot pass a primitive argument
 * back, so extra values travel through mutable IntValue or FloatValue holders or caller-supplied
 * arrays, while most methods return an int. The signatures chain identifiers: detectDevicesJNI and
 * initializeDeviceJNI work on device ids, createPortJNI takes a device id plus a holder for the
 * port id, and most later methods are keyed by that port id. Request, read and clear methods come
 * in groups sharing a port id, and the read methods take a timeToWait.
 */
package com.melbevan.etis.runtime.vci.j2534.api;

public interface VehCommsInterface {

	public String getVersionJNI();
	public void initializeJNI();
	public void shutdownJNI();
	/**
	 * numDevs is a holder, not an int, since an int argument cannot carry a value back to the
	 * caller.
	 */
	public int detectDevicesJNI(int firstDevId, IntValue numDevs);
	public int initializeDeviceJNI(int devId, int protocol);
	public int setDoIPVersionJNI(int devId, int doIpVersion);
	public int getDoIPVersionJNI(int devId, IntValue doIpVersion);
	/**
	 * portId is a holder, and its int is the key that deletePortJNI and the port-keyed methods
	 * below take.
	 */
	public int createPortJNI(int deviceId, int baudrate, int parity, int dataBits, IntValue portId);
	public int deletePortJNI(int portId);

	public int openPortJNI(int portId, int resCh, int unused);
	public int closePortJNI(int portId);
	public int setAddressTypeJNI(int portId, int addrType);
	public int setTAAndSAJNI(int portId, int ta, int sa);
	public int setTAJNI(int portId, int ta);
	public int setSAJNI(int portId, int sa);
	/**
	 * The four address octets travel as separate ints here, whereas setIPv4AddressJNI takes them
	 * as one byte array.
	 */
	public int setUDPSocketIpAddressJNI(int portId, int addr1, int addr2, int addr3, int addr4);
	public int setFunctionalAddressJNI(int portId, int addrByte);
	public int setIPv4AddressJNI(int portId, byte [] addr);
	/**
	 * Unlike its neighbours this takes no portId; closeSocketJNI then takes both a portId and a
	 * socketId.
	 */
	public int createSocketJNI(int protocol, int doIpPort, int socketType, int flowSteering);
	public int closeSocketJNI(int portId, int socketId);
	public int tcpConnectJNI(int portId);
	public int requestVehicleIDJNI(int portId, boolean eidReq);
	public int requestVehicleIDWithVINJNI(int portId, String vin, boolean eidReq);
	public int requestVehicleIDWithEIDJNI(int portId, byte [] eid, boolean eidReq);
	/**
	 * The byte arrays keep the length the caller gave them, since a callee cannot resize or
	 * replace a Java array; respLen is a holder beside resp.
	 */
	public int readVIDDataJNI(int portId, IntValue doIPTgtAddr, byte [] vin, byte [] gid,
												IntValue furthActionReq, byte [] syncStatus, byte [] resp, IntValue respLen, IntValue respTime, int timeToWait);
	public void clearVIDDataJNI(int portId);
	public int routingActivationJNI(int portId, int couiEnabled, IntValue rtnVal, IntValue gwAddr);
	public int requestEntityStatusJNI(int portId);

	public int readEntityStatusDataJNI(int portId, IntValue entityType, byte [] gwAddr, IntValue nodeType,
									IntValue maxOpenSoc, IntValue curOpenSoc, IntValue maxMsgSize, int timeToWait);
	public void clearEntityStatusDataJNI(int portId);

	public int requestDiagPowerModeJNI(int portId, boolean waitForResp);
	public int readDiagPowerModeDataJNI(int portId, IntValue diagPwrMode, byte [] id, IntValue idLen, int timeToWait);
	public void clearDiagPowerModeDataJNI(int portId);

	/**
	 * Both messages are VehCommsMessage objects wrapping a PassThruMsg, and rxMsg is supplied by
	 * the caller rather than returned.
	 */
	public int sendReceiveJNI(int portId, VehCommsMessage txMsg, VehCommsMessage rxMsg, int timeToWait, boolean interByteDelay, int tpAddrMode);
	public int startFunctionalTesterPresentJNI(int portId, int period);
	public int stopFunctionalTesterPresentJNI(int portId);
	public int startPeriodicMsgJNI(int portId, VehCommsMessage msg, int period, IntValue msgId);
	public int stopPeriodicMsgJNI(int portId, int msgId);
	public int sendFunctionalMessageJNI(int portId, VehCommsMessage msg);
	/**
	 * P2 and P2* limits are floats, but P6 below is an int while P6* is a float, so each setter
	 * and getter pair uses the matching holder type.
	 */
	public int setP2ValuesJNI(int portId, float p2Lim, float p2StarLim);
	public int getP2ValuesJNI(int portId, FloatValue p2Lim, FloatValue p2StarLim);
	public int setP4ValueJNI(int portId, int p4AddrMode, float p4Lim);
	public int getP4ValueJNI(int portId, int p4AddrMode, FloatValue p4Lim);
	public int setP6ValueJNI(int portId, int p6Lim);
	public int getP6ValueJNI(int portId, IntValue p6Lim);
	public int setP6StarValueJNI(int portId, float p6StarLim);
	public int getP6StarValueJNI(int portId, FloatValue p6StarLim);
	public int set21HandlingJNI(int portId, int atrLen, int timeIdentifier);
	public int get21HandlingJNI(int portId, IntValue atrLen, IntValue timeIdentifier);
	public int setAutoNRC78HandlingJNI(int portId, boolean enable);
	public int getAutoNRC78HandlingJNI(int portId, IntValue status);
	public int sendReceiveFunctionalMessageJNI(int portId, int baudrate, VehCommsMessage txMsg, VehCommsMessage rxMsg, int timeToWait, int tpAddrMode);
	/**
	 * rxMsg is a caller-allocated array with rxNum as a holder beside it, so the array length
	 * bounds how many messages it can hold.
	 */
	public int sendReceiveFunctionalModeJNI(int portId, VehCommsMessage txMsg, IntValue rxNum, VehCommsMessage[] rxMsg, int timeToWait);
	public int sendLargeReceiveJNI(int portId, VehCommsMessage txMsg, byte[] respEcuAddrs, VehCommsMessage respMsg, int timeToWait, boolean funcReq, int waitBetweenReq);
	public void setAutoReconnectJNI(int portId, boolean enable);
	public int expectDisconnectJNI(int portId, int timeToWait, int flags);
	public int getTCPConnectionStatusJNI(int portId);
	public int reconnectJNI(int portId);
}
