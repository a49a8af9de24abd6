/*
 * Checked exception with no members beyond a serialization version id.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.packet;

public class PacketAlreadyDefinedException extends Exception {
    private static final long serialVersionUID = 956978941747120294L;

}
