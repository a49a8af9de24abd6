/*
 * GuardedValue holding one DeviceType constant, null by default, with no conversion protocol of
 * its own.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class DeviceTypeVariable extends GuardedValue<DeviceType> {

    private static final long serialVersionUID = 1L;

    public DeviceTypeVariable() {
        this(null);
    }

    public DeviceTypeVariable(DeviceType value) {
        super(value);
    }
}
