/*
 * Holds one CurrentPowertrainDataWrapper in a GuardedValue and exposes its node address and the
 * wrapped response's PID, raw bytes and decoded value as flat getters.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class CurrentPowertrainDataVariable extends GuardedValue<CurrentPowertrainDataWrapper> {

    private static final long serialVersionUID = 1L;

    public CurrentPowertrainDataVariable() {
        this(null);
    }

    public CurrentPowertrainDataVariable(CurrentPowertrainDataWrapper genericData) {
        super(genericData);
    }

    /**
     * Each getter dereferences getValue() without a check, so if it returns null these getters
     * throw NullPointerException.
     */
    public String getCurrentPowertrainDataNodeAddress() {
        return getValue().getNodeAddress();
    }

    public String getCurrentPowertrainDataPid() {
        return getValue().getCurrentPowertrainData().getPID();
    }

    public byte[] getCurrentPowertrainDataValue() {
        return getValue().getCurrentPowertrainData().getValue();
    }

    public String getCurrentPowertrainDataDecodedValue() {
        return getValue().getCurrentPowertrainData().getDecodedValue();
    }
}
