/*
 * Holds a decoded ISO response. Header fields live as bytes under string keys in the inherited
 * store, and each getter reads the first byte of its key; getLength widens that byte as unsigned
 * and getMessageType maps it through ISOMessageType. The positive or negative state is a separate
 * field rather than a stored byte, so setIsPositive changes it without touching the store. Unlike
 * the request class, this class keeps the address under the ECU physical address key, so
 * setAddress and getECUPhysicalAddress share one entry.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ISOResponseData extends ISOInteractionImpl implements
        ISOResponse {
      // ------------------------------------------------- OBJECTS AND VARIABLES
      // -------------------------------------------------------
    private static final Logger LOG = LoggerFactory.getLogger(ISOResponseData.class);

    // Instance Variables
    // ------------------------------------------------------
    private boolean isPositive;

    // ----------------------------------------------------- CONSTRUCTORS
    // -----------------------------------------------------------

    /**
     * Create an instance of <code>ISOResponseData</code>
     *
     */
    public ISOResponseData(boolean isPositive, NumericCodec<Long> addressCodec) {
        super(addressCodec);
        this.isPositive = isPositive;
    }

    // ---------------------------------------------- PUBLIC INSTANCE METHODS
    // -----------------------------------------------

    @Override
    public boolean isNegative() {
        return !isPositive;
    }

    @Override
    public boolean isPositive() {
        return isPositive;
    }

    @Override
    public ISOResponse newInstance() {
        // The copy gets the same positive flag and address codec; ISOKeyedDataResponseImpl
        // overrides this method so that its providers are passed on as well.
        return new ISOResponseData(isPositive, this.getAddressCodec());
    }

    @Override
    public void setIsPositive(boolean isPositive) {
        this.isPositive = isPositive;
    }

    @Override
    public byte getResponseCode() {
        ByteCollection bits = (ByteCollection) this.get("response-code");
        // Nothing in this class writes response-code, so the entry has to be filled in elsewhere
        // before this method is called.
        return Byte.valueOf(bits.getByte(0));
    }

    @Override
    public int getLength() {
        ByteCollection bits = (ByteCollection) this.get("message-length");
        // The byte is read as unsigned, so a stored 0xC8 is returned as 200.
        return bits.getByte(0) & 0xFF;
    }

    @Override
    public ISOMessageType getMessageType() {
        ByteCollection bits = (ByteCollection) this.get("message-type");
        return ISOMessageType.newInstance(bits.getByte(0));
    }

    @Override
    public byte getChecksum() {
        ByteCollection bits = (ByteCollection) this.get("checksum");
        // The plain byte getters return the signed value, so a stored 0xF1 comes back as -15.
        return bits.getByte(0);
    }

    @Override
    public byte getMode() {
        ByteCollection bits = (ByteCollection) this.get("mode");
        return bits.getByte(0);
    }

    @Override
    public byte getECUPhysicalAddress() {
        ByteCollection bits = (ByteCollection) this.get("ecu-physical-address");
        // Returns only the first byte of the entry, while getAddress decodes the whole entry
        // through the address codec.
        return bits.getByte(0);
    }

    @Override
    public byte getTesterPhysicalAddress() {
        ByteCollection bits = (ByteCollection) this
                .get("tester-physical-address");
        return bits.getByte(0);
    }

    @Override
    public long getAddress() {
        ByteCollection rawAddress = (ByteCollection) this
                .get("ecu-physical-address");
        try {
            return getAddressCodec().decode(rawAddress);
        } catch (DataDecodingException e) {
            LOG.error(e.getMessage(), e);
            // A decode failure returns -1 and is logged rather than thrown.
            return -1;
        }
    }

    @Override
    public void setAddress(long address) {
        ByteCollection rawAddress;
        try {
            rawAddress = getAddressCodec().encode(address);
            // setAddress writes to the ECU physical address key, which getAddress reads.
            this.put("ecu-physical-address", rawAddress);
        } catch (DataEncodingException e) {
            LOG.error(e.getMessage(), e);
        }
    }

}
