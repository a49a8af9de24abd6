/*
 * Literal form of DeviceTypeVariable, holding null when built without an argument.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public class DeviceTypeLiteral extends DeviceTypeVariable {

    private static final long serialVersionUID = 1L;

    public DeviceTypeLiteral() {
        this(null);
    }

    public DeviceTypeLiteral(DeviceType value) {
        super(value);
    }

}
