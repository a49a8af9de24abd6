/*
 * Negative response whose single data value is a Byte read through the inherited simple-data path.
 * It also carries two settable annotations: an equivalent exception and an NRC action. Both start
 * null and are filled only through the setters. The selective interaction filter reads both of
 * them when deciding on a match.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.DiagnosticProtocolException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

public class NegativeResponseImpl extends SimpleDataResponseImpl<Byte> implements NegativeResponse {
    private DiagnosticProtocolException exception;
    /**
     * Stays null until setAction is called. The selective filter treats null like any action other
     * than NRC_ACTION_NONE.
     */
    private NrcAction nrcAction = null;
    
    @SuppressWarnings("unchecked")
    public NegativeResponseImpl(NumericCodec<Long> addressCodec, String dataKey, Codec<Byte> dataCodec) {
        // Polarity is fixed to negative and the target class to Byte.
        super(false, addressCodec, dataKey, dataCodec, Byte.class);
    }

    @Override
    public DiagnosticProtocolException getEquivalentException() {
        return exception;
    }
    
    public void setEquivalentException(DiagnosticProtocolException ex) {
        exception = ex;
    }
 
    /**
     * Sets the NrcAction for this negative response.
     * @param action
     */
    public void setAction(NrcAction action) {
        nrcAction = action;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse#getAction()
     */
    @Override
    public NrcAction getAction() {
        return nrcAction;
    }

    @Override
    public NegativeResponse newInstance() {
        // This ignores the instance's own address and data codecs. It uses the unsigned-integer
        // singleton for the address and a fresh unsigned Byte codec for the data. Only the data
        // key carries over; the exception and action are not copied.
        return new NegativeResponseImpl((NumericCodec) UnsignedIntegerCodec.SINGLETON, getDataKey(), UnsignedIntegerCodec.createUnsignedIntegerCodec(Byte.class));
    }
}
