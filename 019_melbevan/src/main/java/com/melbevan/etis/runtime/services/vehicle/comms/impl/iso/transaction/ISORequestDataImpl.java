/*
 * Builds an ISO request by writing each header field as bytes under a fixed string key in the
 * inherited store. The ECU and tester physical addresses, the mode, the message type and the
 * optional length are each stored as a single byte, and the target address goes through the
 * address codec. The constructor fills every field except the length, which stays unset until
 * setLength is called. getAddress reverses setAddress by decoding the same key with the same
 * codec.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ISORequestDataImpl extends ISOInteractionImpl implements
        ISORequest {

      // ------------------------------------------------- OBJECTS AND VARIABLES
      // -------------------------------------------------------

    // Static Variables
    // --------------------------------------------------------
    private static final Logger LOG = LoggerFactory.getLogger(ISORequestDataImpl.class);

    // ----------------------------------------------------- CONSTRUCTORS
    // -----------------------------------------------------------

    /**
     * Create an instance of <code>ISORequestDataImpl</code>
     *
     */
    public ISORequestDataImpl(ISOMessageType type, int eCUPhysicalAddress,
            int testerPhysicalAddress, int mode, long targetAddress,
            NumericCodec<Long> codec) {
        // The target address and the ECU physical address are stored under separate keys.
        super(codec);
        // super(codec) has to run first because setAddress encodes through getAddressCodec.
        this.setAddress(targetAddress);
        this.setECUPhysicalAddress(eCUPhysicalAddress);
        this.setTesterPhysicalAddress(testerPhysicalAddress);
        this.setType(type);
        this.setMode(mode);
    }

    // ---------------------------------------------- PUBLIC INSTANCE METHODS
    // -----------------------------------------------

    @Override
    public void setECUPhysicalAddress(int addr) {
        // The cast keeps only the low eight bits, so an address of 0x1F4 is stored as 0xF4; the
        // same holds for the other one-byte setters.
        this.put("ecu-physical-address",
                new ByteCollection((byte) addr, 1));
    }

    @Override
    public void setTesterPhysicalAddress(int addr) {
        this.put("tester-physical-address",
                new ByteCollection((byte) addr, 1));
    }

    @Override
    public void setMode(int mode) {
        this.put("mode", new ByteCollection((byte) mode, 1));
    }

    @Override
    public void setLength(int length) {
        this.put("message-length",
                new ByteCollection((byte) length, 1));
    }

    @Override
    public void setType(ISOMessageType type) {
        this.put("message-type",
                new ByteCollection(type.getEncoding(), 1));
    }

    @Override
    public long getAddress() {
        // This reads the target address key written by setAddress.
        ByteCollection rawAddress = (ByteCollection) this
                .get("target-address");
        try {
            return getAddressCodec().decode(rawAddress);
        } catch (DataDecodingException e) {
            LOG.error(e.getMessage(), e);
            // A failed decode returns -1; the exception is only logged, not thrown.
            return -1;
        }
    }

    @Override
    public void setAddress(long address) {
        ByteCollection rawAddress;
        try {
            rawAddress = getAddressCodec().encode(address);
            // If encoding fails, the error is logged and any earlier target-address entry is left
            // as it was.
            this.put("target-address", rawAddress);
        } catch (DataEncodingException e) {
            LOG.error(e.getMessage(), e);
        }
    }

}
