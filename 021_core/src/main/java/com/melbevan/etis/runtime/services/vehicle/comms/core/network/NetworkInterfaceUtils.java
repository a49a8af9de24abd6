/*
 * Static helpers for ordering and comparing network interfaces, held in a class that cannot be
 * instantiated. The pin comparator sorts pins, and equals sorts copies of both interfaces' pin
 * arrays with it, so two interfaces listing the same pins in different orders still compare equal.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.network;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetworkInterfaceUtils {

    private NetworkInterfaceUtils() {
    }

    public static final Comparator<PhysicalPin> PIN_COMPARATOR = new Comparator<PhysicalPin>() {
        @Override
        public int compare(PhysicalPin pin1, PhysicalPin pin2) {
            // Pins order by number first, and equal numbers fall back to Signal declaration order;
            // for example, pin 6 CAN_H sorts before pin 6 CAN_L.
            int result = pin1.getPin() - pin2.getPin();
            if (result == 0) {
                result = pin1.getSignal().compareTo(pin2.getSignal());
            }
            return result;
        }
    };

    /**
     * Orders interfaces only by hashCode, so two different interfaces with equal hash codes
     * compare as 0.
     */
    public final static Comparator<NetworkInterface> NETWORK_INTERFACE_COMPARATOR = new Comparator<NetworkInterface>() {
        @Override
        public int compare(NetworkInterface iface1, NetworkInterface iface2) {
            int hash1 = iface1.hashCode();
            int hash2 = iface2.hashCode();

            return hash1 - hash2;
        }
    };

    /**
     * The same reference or two nulls are equal, and a single null is not. Otherwise protocol,
     * data rate, sorted pins and name must all match, while ID, connector and FD data phase rate
     * are ignored.
     */
    public static boolean equals(NetworkInterface iface1, NetworkInterface iface2) {
        if (iface1 == iface2) {
            return true;
        }

        if ((iface1 == null) || (iface2 == null)) {
            return false;
        }

        if (!iface1.getProtocol().equals(iface2.getProtocol())) {
            return false;
        }

        if (iface1.getDataRate() != iface2.getDataRate()) {
            return false;
        }

        // Copies of the pin arrays are sorted, so the interfaces' own pin arrays keep their order.
        List<PhysicalPin> pls1 = Arrays.asList(iface1.getPins().clone());
        Collections.sort(pls1, PIN_COMPARATOR);

        List<PhysicalPin> pls2 = Arrays.asList(iface2.getPins().clone());
        Collections.sort(pls2, PIN_COMPARATOR);

        return Arrays.equals(pls1.toArray(), pls2.toArray()) && iface1.getName().equals(iface2.getName());
    }

}
