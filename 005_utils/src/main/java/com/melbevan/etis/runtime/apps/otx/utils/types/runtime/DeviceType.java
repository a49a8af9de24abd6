/*
 * Two device kinds held by DeviceTypeVariable and DeviceTypeLiteral.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public enum DeviceType {
    VCMM, VCI
}
