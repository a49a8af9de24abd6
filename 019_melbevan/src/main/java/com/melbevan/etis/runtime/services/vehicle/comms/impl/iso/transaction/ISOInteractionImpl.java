/*
 * Gives the ISO request and response classes (ISORequestDataImpl and ISOResponseData) a common
 * base that only passes the address codec up to InteractionImpl. Through it they reach put, get
 * and getAddressCodec, which they use for all field storage.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction;

import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.InteractionImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOInteraction;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

public class ISOInteractionImpl extends InteractionImpl implements
        ISOInteraction {

    // ----------------------------------------------------- CONSTRUCTORS
    // -----------------------------------------------------------

    /**
     * Create an instance of <code>ISOInteractionImpl</code>
     *
     */
    public ISOInteractionImpl(NumericCodec<Long> codec) {
        super(codec);
    }

}
