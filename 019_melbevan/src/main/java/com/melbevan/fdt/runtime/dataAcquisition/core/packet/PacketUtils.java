/*
 * Static helper that finds the packet counterpart of an original signal by a linear scan of a
 * packet's signals.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.packet;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;

import java.util.List;

public class PacketUtils {

    private PacketUtils() {
        // This class should not be instantiated
    }

    public static PacketSignal findPacketSignal(CommsSignal cs, List<CommsSignal> packetSignals) {
        // A null signal or a null list yields null rather than an exception.
        if ((cs != null) && (packetSignals != null)) {
            for (CommsSignal sig : packetSignals) {
                // Entries that are not PacketSignal are skipped; the first whose source equals cs
                // wins, so later duplicates are never returned.
                if (sig instanceof PacketSignal) {
                    PacketSignal ps = (PacketSignal) sig;
                    if (cs.equals(ps.getSourceSignal())) {
                        return ps; // found it!
                    }
                }
            }
        }
        return null; // none found
    }
}
