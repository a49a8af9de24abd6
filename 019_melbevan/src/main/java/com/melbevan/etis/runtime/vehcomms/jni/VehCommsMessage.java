package com.melbevan.etis.runtime.vehcomms.jni;

import com.melbevan.etis.runtime.j2534.impl.msg.DoipPassThruMsgImpl;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.DoipErrFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.Protocol;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.TxFlags;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.FlagSet;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

import java.nio.ByteBuffer;

/**
 * Diagnostic message that converts to and from a DoIP PassThruMsg. The first 4 data bytes form a
 * header, and the payload follows them.
 */
public class VehCommsMessage {

    /**
     * The number of message data bytes.
     */
    private int length = 0;

    /**
     * Address:
     * <p>
     * 31:16 = Target Address
     * 15:00 = Source Address
     */
    private int address;

    /** True if tx or rx complete */
    private boolean txRxDone = false;

    /** Indicates rx/tx size of ID */
    private int idSize;

    /** Message time stamp in seconds */
    private float timeStamp;

    /** Specified message data bytes. */
    private short msgData[];

    /** Message receive error flags */
    private int errFlag;

    /** Message is valid  */
    private boolean valid;

    /** STL Service ID or Function ID */
    private int sidFid;

    /** STL parameter index */
    private int paramIdx;

    /** Negative response service ID */
    private int negResp;

    /** Number of NRC 78 responses */
    private int numNrc78;

    /** Number of NRC 21 responses */
    private int numNrc21;

    /** Average consecutive frame time between segments */
    private float aveCfTime;

    /** Ethernet message type */
    private int ethMsgType;

    /** Ethernet transmit/receive */
    private int ethRxTx;

    /** IP address size  */
    private int ipAddrSize;

    /** IP address */
    private byte[] ipAddress;

    /** Application verification status */
    private int appVerStatus;

    /**
     * Default constructor.
     */
    public VehCommsMessage() {
        this.length = 0;
        txRxDone = false;
    }

    /**
     * Builds a message from a received PassThruMsg. The first 4 bytes are treated as header and
     * everything after them as payload.
     */
    public VehCommsMessage(PassThruMsg passThruMsg) {

        txRxDone = false;
        this.ethMsgType = 2;

        ByteBuffer bb = passThruMsg.getDataBuffer();

        // The payload length excludes the 4-byte header, so a 10-byte message gives length 6. A
        // data size below 4 gives a negative length, and the array allocation then throws.
        length = passThruMsg.getDataSize() - 4;

        msgData = new short[length];

        // Header bytes 2 and 3 become address bits 31:24 and 23:16, the target address. Bytes 0
        // and 1 are not read, so bits 15:0 stay zero. For example, bytes 0x0E 0x80 give address
        // 0x0E800000.
        int group0 = (int) (bb.get(2) & 0xFF);
        int group1 = (int) (bb.get(3) & 0xFF);
        int i = (int) ((group0 << 24) | (group1 << 16));
        address = i;

        // Payload bytes are read by absolute index, so the buffer's position is not changed.
        for (i = 0; i < length; i++) {

            // The byte is widened with its sign, so each element holds a value from -128 to 127.
            msgData[i] = (short) bb.get(i + 4);
        }
    }

    /**
     * Builds a PassThruMsg in the same layout the constructor reads: a 4-byte header followed by
     * length payload bytes. It uses msgData, so msgData must hold at least length elements.
     */
    public PassThruMsg getPassThruMsg() {

        int msgLen = length + 4;
        byte[] msgBytes = new byte[msgLen];

        // Header bytes 0 and 1 are always written as zero. Only the target half of the address
        // goes into the header.
        msgBytes[0] = 0x00;
        msgBytes[1] = 0x00;

        // This is the reverse of the constructor. For example, address 0x0E800000 gives byte 2 =
        // 0x0E and byte 3 = 0x80.
        msgBytes[2] = (byte) ((address & 0xFF000000) >> 24);
        msgBytes[3] = (byte) ((address & 0x00FF0000) >> 16);
        int i;
        for (i = 0; i < length; i++) {

            // Only the low 8 bits of each element are kept, so both 0x80 and -128 become the same
            // byte.
            msgBytes[i + 4] = (byte) msgData[i];
        }

        // The stored int errFlag is turned into a typed flag set. No transmit flags are set.
        FlagSet<DoipErrFlags> errFlags = new FlagSet<DoipErrFlags>(errFlag, DoipErrFlags.values());
        FlagSet<TxFlags> txFlags = new FlagSet<TxFlags>();
        // The timestamp is converted from seconds to whole microseconds, and the fraction is cut
        // off. For example, 1.5 s gives 1500000.
        double timeStampUsDouble = timeStamp * 1000000.0f;
        long timeStampUs = (long) timeStampUsDouble;

        PassThruMsg ptm = new DoipPassThruMsgImpl(Protocol.ETHERNET_NDIS,
                errFlags,
                txFlags,
                timeStampUs,
                msgLen,
                msgBytes);

        return ptm;
    }

    /**
     * Gets the True if tx or rx complete
     * 
     * @return the True if tx or rx complete
     */

    public boolean getTxRxDone() {
        return txRxDone;
    }

    /**
     * Sets the True if tx or rx complete
     * 
     * @param txRxDone
     *            the True if tx or rx complete to set
     */

    public void setTxRxDone(boolean txRxDone) {
        this.txRxDone = txRxDone;
    }

    /**
     * Gets the number of message data bytes.
     * 
     * @return the number of message data bytes.
     */

    public int getLength() {
        return length;
    }

    /**
     * Sets the number of message data bytes.
     * 
     * @param length
     *            the number of message data bytes to set
     */

    public void setLength(int length) {
        // Only the count is changed. msgData is not resized, and getPassThruMsg and msgAsString
        // read length elements from msgData.
        this.length = length;
    }

    /**
     * Gets the Indicates rx/tx size of ID
     * 
     * @return the Indicates rx/tx size of ID
     */

    public int getIdSize() {
        return idSize;
    }

    /**
     * Sets the Indicates rx/tx size of ID
     * 
     * @param idSize
     *            the Indicates rx/tx size of ID to set
     */

    public void setIdSize(int idSize) {
        this.idSize = idSize;
    }

    /**
     * Gets the Address: <p> 31:16 = Target Address 15:00 = Source Address
     * 
     * @return the Address: <p> 31:16 = Target Address 15:00 = Source Address
     */

    public int getAddress() {
        return address;
    }

    /**
     * Bits 31:24 become the high byte and bits 23:16 the low byte of the 16-bit target. For
     * example, 0x0E800000 gives 0x0E80.
     */
    public int getTargetAddress() {
        int targetLow = (address & 0xFF0000) >> 16;
        int targetHigh = (address & 0xFF000000) >>> 16;

        return targetHigh | targetLow;
    }

    /**
     * Keeps bits 15:0, so 0x0E80F1A2 gives 0xF1A2.
     */
    public int getSourceAddress() {
        return (address & 0xFF00) | (address & 0xFF);
    }

    /**
     * Sets the Address: <p> 31:16 = Target Address 15:00 = Source Address
     * 
     * @param address
     *            the Address: <p> 31:16 = Target Address 15:00 = Source Address to set
     */

    public void setAddress(int address) {
        this.address = address;
    }

    /**
     * Gets the Message time stamp in seconds
     * 
     * @return the Message time stamp in seconds
     */

    public float getTimeStamp() {
        return timeStamp;
    }

    /**
     * Sets the Message time stamp in seconds
     * 
     * @param timeStamp
     *            the Message time stamp in seconds to set
     */

    public void setTimeStamp(float timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Gets the Specified message data bytes.
     * 
     * @return the Specified message data bytes.
     */

    public short[] getMsgData() {
        // Returns the stored array itself, so changes made through it change this message.
        return msgData;
    }

    /**
     * Sets the Specified message data bytes.
     * 
     * @param msgData
     *            the Specified message data bytes. to set
     */

    public void setMsgData(short[] msgData) {
        this.msgData = msgData;
    }

    /**
     * Return message data bytes as a string.
     * 
     * @return Message data bytes as a string.
     */
    public String msgAsString() {
        // Builds a space-separated hex dump of the first length elements. Values below 0x10 get a
        // leading zero, so 5 gives " 05".
        String msgString = new String();

        for (int index = 0; index < length; index++) {

            if (msgData[index] < 0x10) {
                msgString += " 0" + Integer.toHexString(msgData[index]);
            }
            else {
                msgString += " " + Integer.toHexString(msgData[index]);
            }
        }

        return msgString;
    }

    /**
     * Gets the Message receive error flags
     * 
     * @return the Message receive error flags
     */

    public int getErrFlag() {
        return errFlag;
    }

    /**
     * Sets the Message receive error flags
     * 
     * @param errFlag
     *            the Message receive error flags to set
     */

    public void setErrFlag(int errFlag) {
        this.errFlag = errFlag;
    }

    /**
     * Gets the Message is valid
     * 
     * @return the Message is valid
     */

    public boolean getValid() {
        return valid;
    }

    /**
     * Sets the Message is valid
     * 
     * @param valid
     *            the Message is valid to set
     */

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Gets the STL Service ID or Function ID
     * 
     * @return the STL Service ID or Function ID
     */

    public int getSidFid() {
        return sidFid;
    }

    /**
     * Sets the STL Service ID or Function ID
     * 
     * @param sidFid
     *            the STL Service ID or Function ID to set
     */

    public void setSidFid(int sidFid) {
        this.sidFid = sidFid;
    }

    /**
     * Gets the STL parameter index
     * 
     * @return the STL parameter index
     */

    public int getParamIdx() {
        return paramIdx;
    }

    /**
     * Sets the STL parameter index
     * 
     * @param paramIdx
     *            the STL parameter index to set
     */

    public void setParamIdx(int paramIdx) {
        this.paramIdx = paramIdx;
    }

    /**
     * Gets the Negative response service ID
     * 
     * @return the Negative response service ID
     */

    public int getNegResp() {
        return negResp;
    }

    /**
     * Sets the Negative response service ID
     * 
     * @param negResp
     *            the Negative response service ID to set
     */

    public void setNegResp(int negResp) {
        this.negResp = negResp;
    }

    /**
     * Gets the Number of NRC 78 responses
     * 
     * @return the Number of NRC 78 responses
     */

    public int getNumNrc78() {
        return numNrc78;
    }

    /**
     * Sets the Number of NRC 78 responses
     * 
     * @param numNrc78
     *            the Number of NRC 78 responses to set
     */

    public void setNumNrc78(int numNrc78) {
        this.numNrc78 = numNrc78;
    }

    /**
     * Gets the Number of NRC 21 responses
     * 
     * @return the Number of NRC 21 responses
     */

    public int getNumNrc21() {
        return numNrc21;
    }

    /**
     * Sets the Number of NRC 21 responses
     * 
     * @param numNrc21
     *            the Number of NRC 21 responses to set
     */

    public void setNumNrc21(int numNrc21) {
        this.numNrc21 = numNrc21;
    }

    /**
     * Gets the Average consecutive frame time between segments
     * 
     * @return the Average consecutive frame time between segments
     */

    public float getAveCfTime() {
        return aveCfTime;
    }

    /**
     * Sets the Average consecutive frame time between segments
     * 
     * @param aveCfTime
     *            the Average consecutive frame time between segments to set
     */

    public void setAveCfTime(float aveCfTime) {
        this.aveCfTime = aveCfTime;
    }

    /**
     * Gets the Ethernet message type
     * 
     * @return the Ethernet message type
     */

    public int getEthMsgType() {
        return ethMsgType;
    }

    /**
     * Sets the Ethernet message type
     * 
     * @param ethMsgType
     *            the Ethernet message type to set
     */

    public void setEthMsgType(int ethMsgType) {
        this.ethMsgType = ethMsgType;
    }

    /**
     * Gets the Ethernet transmit/receive
     * 
     * @return the Ethernet transmit/receive
     */

    public int getEthRxTx() {
        return ethRxTx;
    }

    /**
     * Sets the Ethernet transmit/receive
     * 
     * @param ethRxTx
     *            the Ethernet transmit/receive to set
     */

    public void setEthRxTx(int ethRxTx) {
        this.ethRxTx = ethRxTx;
    }

    /**
     * Gets the IP address size
     * 
     * @return the IP address size
     */

    public int getIpAddrSize() {
        return ipAddrSize;
    }

    /**
     * Sets the IP address size
     * 
     * @param ipAddrSize
     *            the IP address size to set
     */

    public void setIpAddrSize(int ipAddrSize) {
        this.ipAddrSize = ipAddrSize;
    }

    /**
     * Gets the IP address
     * 
     * @return the IP address
     */

    public byte[] getIpAddress() {
        return ipAddress;
    }

    /**
     * Sets the IP address
     * 
     * @param ipAddress
     *            the IP address to set
     */

    public void setIpAddress(byte[] ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Gets the Application verification status
     * 
     * @return the Application verification status
     */

    public int getAppVerStatus() {
        return appVerStatus;
    }

    /**
     * Sets the Application verification status
     * 
     * @param appVerStatus
     *            the Application verification status to set
     */

    public void setAppVerStatus(int appVerStatus) {
        this.appVerStatus = appVerStatus;
    }

}
