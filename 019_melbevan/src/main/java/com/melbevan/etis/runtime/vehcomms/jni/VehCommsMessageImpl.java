/*
 * Holds one diagnostic message and converts it to and from a PassThruMsg whose data is a four-byte
 * address header followed by the payload. Both the PassThruMsg constructor and SetPassThruMsg copy
 * the payload into msgData, but the constructor reads a 16-bit address from header bytes 2 and 3
 * while SetPassThruMsg packs all four header bytes into 32 bits. getPassThruMsg writes back only
 * the low 16 bits, so only the constructor's form round-trips. Most other fields are plain stored
 * values.
 */
package com.melbevan.etis.runtime.vehcomms.jni;

import com.melbevan.etis.runtime.j2534.impl.msg.DoipPassThruMsgImpl;
import com.melbevan.etis.runtime.vci.j2534.api.VehCommsMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.DoipErrFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.nio.ByteBuffer;

public class VehCommsMessageImpl implements VehCommsMessage
{
	private int		length;		    // CAN message length in bytes.
	private short[]	msgData;		// CAN message data.
	private int 	idSize;			// The CAN-ID size in bits includes: 11 (standard), 29 extended.
	private int 	address;		// The CAN-ID address (target & source address combined).
	private float 	timeStamp;		// [seconds].
	/**
	 * Raw bit pattern that getPassThruMsg wraps in a FlagSet of DoipErrFlags.
	 */
	private int 	errFlag;		// FlagSet, DoipErrFlags
	private boolean valid;

	private int 	sidFid;			// Service-ID/Function-ID (Request-ID (DIDs, ...).
	private int 	paramIdx;  		// Message parameter data start index.
	private int 	negResp;		// Value of the Negative Response: 0 if not Neg.Resp.
	private int 	numNrc78; 		// Number of Negative Response Status; NRC=0x78.
	private int 	numNrc21; 		// Number of Negative Response Status; NRC=0x21.
	private float 	aveCfTime; 		// Average Consecutive Frame Transmission Times.

	private int 	ethMsgType; 	// Ethernet message type.
	private int 	ethRxTx; 		// Ethernet detail message type, 0: Receive, 1: Transmit.

	private int ipAddrSize;			// Ip address size
	private byte[] ipAddress;		// Original IP address
	private int  appVerStatus;		// DoIP application version status
	private boolean txRxDone;               // Transmission & Reception are successfully completed..

	public VehCommsMessageImpl() {
		length = 0;
		txRxDone = false;
	}

	/**
	 * Ignores header bytes 0 and 1; a data size below 4 makes the array allocation throw.
	 */
	public VehCommsMessageImpl(PassThruMsg aPassThruMsg)
	{
		txRxDone = false;
		// Only this constructor sets the message type; the other construction paths leave it 0.
		ethMsgType = VehCommsJNITypes.PT_RAW_CAN;
		ByteBuffer msgBuf = aPassThruMsg.getDataBuffer();

		length = aPassThruMsg.getDataSize() - 4;

		msgData = new short[length];

		// Masking undoes the sign extension of get(), so bytes 0x0E 0x80 give address 0x0E80 and
		// not a value with the upper bits set.
		int int2 = msgBuf.get(2) & 0xff;
		int int3 = msgBuf.get(3) & 0xff;

		address = (int2 << 8) | int3;

		for (int byteNo=0; byteNo<length; byteNo++) {
			// Bytes are widened with sign extension, so 0x80 to 0xFF land as negative shorts;
			// msgAsString and getPassThruMsg use only the low 8 bits.
			msgData[byteNo] = msgBuf.get(byteNo + 4);
		}
	}

	@Override
	public PassThruMsg getPassThruMsg()
	{
		int length2 = length+4;

		byte[] msgData2 = new byte[length2];

		// Bytes 0 and 1 are zero and bytes 2 and 3 carry the low 16 bits of address, so the upper
		// (source) half of an address built by SetPassThruMsg is lost.
		msgData2[0] = 0;
		msgData2[1] = 0;

		msgData2[2] = (byte)(((address & 0xff00) >> 8)  & 0xff);
		msgData2[3] = (byte)(address & 0xff);

		for (int byteNo=0; byteNo<length; byteNo++) {
			msgData2[byteNo+4] = (byte) msgData[byteNo];
		}

		FlagSet<DoipErrFlags> aErrFlags = new FlagSet<>(errFlag, DoipErrFlags.values());
		FlagSet<TxFlags> aTxFlags = new FlagSet<>();

		// Seconds to microseconds: a timeStamp of 0.25 becomes 250000.
		double timeDbl = timeStamp * 1.0e6f;

		// Above 4152 total bytes the longer constructor form is used with an extra argument of
		// length2 + 24; a 4200-byte payload gives length2 4204 and that argument 4228.
		if (length2 > 4152)
		{
			return new DoipPassThruMsgImpl(Protocol.ETHERNET_NDIS,
					(FlagSet<DoipErrFlags>)aErrFlags,
					(FlagSet<TxFlags>)aTxFlags,
					(long)timeDbl,
					length2,
					msgData2,
					length2 + 24);

		}
		else
		{
			return new DoipPassThruMsgImpl(Protocol.ETHERNET_NDIS,
					(FlagSet<DoipErrFlags>)aErrFlags,
					(FlagSet<TxFlags>)aTxFlags,
					(long)timeDbl,
					length2,
					msgData2);
		}
	}

	/**
	 * Bytes 2 and 3 become bits 31 to 16 and bytes 0 and 1 bits 15 to 0, so header 0E 80 00 01
	 * gives address 0x00010E80, target 0x0E80 and source 0x0001.
	 */
	@Override
	public void SetPassThruMsg(PassThruMsg passThruMsg)
	{
		length = passThruMsg.getDataSize() - 4;
		ByteBuffer msgAry = passThruMsg.getDataBuffer();

		msgData = new short[length];

		// form the address
		int bits3124  = msgAry.get(2) << 24;
		bits3124 = bits3124 & 0xFF000000;

		int bits1916  = msgAry.get(3) << 16;
		bits1916 = bits1916 & 0x00FF0000;

		int bits158  = msgAry.get(0) << 8;
		bits158 = bits158 & 0x0000FF00;

		int bits70  = msgAry.get(1);
		bits70 = bits70 & 0x000000FF;

		address = (bits3124 | bits1916| bits158|bits70);

		int tmpIndex = 0;

		// The copy bound is the buffer's remaining() count, not length, and msgData is filled from
		// index 0.
		for (int byteNo=4; byteNo<msgAry.remaining(); byteNo++) {
			msgData[tmpIndex] = msgAry.get(byteNo );
			tmpIndex++;
		}
	}

	@Override
	public boolean getTxRxDone() {
		return txRxDone;
	}

	@Override
	public void setTxRxDone(boolean in) {
		txRxDone = in;
	}

	@Override
	public int getLength()
	{
		return length;
	}

	@Override
	public void setLength(int length)
	{
		this.length = length;
	}

	@Override
	public int getIdSize()
	{
		return idSize;
	}

	@Override
	public void setIdSize(int idSize)
	{
		this.idSize = idSize;
	}

	@Override
	public int getAddress()
	{
		return address;
	}

	@Override
	public int getTargetAddress()
	{
		return (address & 0xffff);
	}

	@Override
	public int getSourceAddress()
	{
		// The mask drops the sign bits of the arithmetic shift; the result is 0 for any address
		// that fits in 16 bits, as the PassThruMsg constructor produces.
		return ((address >> 16) & 0xffff);
	}

	@Override
	public void setAddress(int address)
	{
		this.address = address;
	}

	@Override
	public float getTimeStamp()
	{
		return timeStamp;
	}

	@Override
	public void setTimeStamp(float timeStamp)
	{
		this.timeStamp = timeStamp;
	}

	@Override
	public short[] getMsgData()
	{
		return msgData;
	}

	@Override
	public void setMsgData(short[] msgData)
	{
		this.msgData = msgData;
	}

	@Override
	public String msgAsString()
	{
		String msgString = new String();
		for (int byteNo = 0; byteNo < length; byteNo++)
		{
			if ((msgData[byteNo] & 0xff) < 16)
			{
				msgString += (" " + "0" + Integer.toHexString(msgData[byteNo] & 0xff));
			}
			else
			{
				msgString += (" " + Integer.toHexString(msgData[byteNo] & 0xff));
			}
		}
		return msgString;
	}

	@Override
	public int getErrFlag()
	{
		return errFlag;
	}

	@Override
	public void setErrFlag(int errFlag)
	{
		this.errFlag = errFlag;
	}

	@Override
	public boolean getValid()
	{
		return valid;
	}

	@Override
	public void setValid(boolean valid)
	{
		this.valid = valid;

	}

	@Override
	public int getSidFid()
	{
		return sidFid;
	}

	@Override
	public void setSidFid(int sidFid)
	{
		this.sidFid = sidFid;
	}

	@Override
	public int getParamIdx()
	{
		return paramIdx;
	}

	@Override
	public void setParamIdx(int paramIdx)
	{
		this.paramIdx = paramIdx;
	}

	@Override
	public int getNegResp()
	{
		return negResp;
	}

	@Override
	public void setNegResp(int negResp)
	{
		this.negResp = negResp;
	}

	@Override
	public int getNumNrc78()
	{
		return numNrc78;
	}

	@Override
	public void setNumNrc78(int numNrc78)
	{
		this.numNrc78 = numNrc78;
	}

	@Override
	public int getNumNrc21()
	{
		return numNrc21;
	}

	@Override
	public void setNumNrc21(int numNrc21)
	{
		this.numNrc21 = numNrc21;
	}

	@Override
	public float getAveCfTime()
	{
		return aveCfTime;
	}

	@Override
	public void setAveCfTime(float aveCfTime)
	{
		this.aveCfTime = aveCfTime;
	}

	@Override
	public int getEthMsgType()
	{
		return ethMsgType;
	}

	@Override
	public void setEthMsgType(int ethMsgType)
	{
		this.ethMsgType = ethMsgType;
	}

	@Override
	public int getEthRxTx()
	{
		return ethRxTx;
	}

	@Override
	public void setEthRxTx(int ethRxTx)
	{
		this.ethRxTx = ethRxTx;
	}

	@Override
	public int getIpAddrSize()
	{
		return ipAddrSize;
	}

	@Override
	public void setIpAddrSize(int ipAddrSize)
	{
		this.ipAddrSize = ipAddrSize;
	}

	@Override
	public byte[] getIpAddress()
	{
		return ipAddress;
	}

	@Override
	public void setIpAddress(byte[] ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	@Override
	public int getAppVerStatus()
	{
		return appVerStatus;
	}

	@Override
	public void setAppVerStatus(int appVerStatus)
	{
		this.appVerStatus = appVerStatus;
	}

	/**
	 * Needs at least one data entry, and a second only when the first is 0x10, since the operators
	 * short-circuit; a null or empty msgData throws.
	 */
	@Override
	public boolean isEcuReset() {

		// ECUReset (0x11), or session control 0x10 with sub-function 0x02
		return (msgData[0] == 0x11 || (msgData[0] == 0x10 && msgData[1] == 0x02));

	}

}
