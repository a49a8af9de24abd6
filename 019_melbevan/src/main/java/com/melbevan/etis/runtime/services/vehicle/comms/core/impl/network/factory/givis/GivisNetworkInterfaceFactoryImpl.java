/*
 * Turns string descriptions of a vehicle network into a NetworkInterface. newNetworkInterface
 * checks each argument, then resolves them one by one: it trims the name, maps the protocol text
 * through GivisNetworkInterfaceUtil's table, and matches the connector text against the two
 * DataLinkConnectorName standard names. It then parses the pin text into numbers and maps them to
 * PhysicalPin values for that connector and protocol. A helper that returns null means "not
 * supported", and the caller turns that into a NetworkInterfaceFactoryException carrying the raw
 * input. The only fields are static finals, so calls through the shared instance from getInstance
 * share only the logger.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.factory.givis;

import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalPin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.NetworkInterfaceFactoryException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.factory.givis.GivisNetworkInterfaceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NetworkInterfaceFactory Singleton GIVIS implementation
 */
public class GivisNetworkInterfaceFactoryImpl
        implements GivisNetworkInterfaceFactory {

    private static final Logger LOG = LoggerFactory.getLogger(
            GivisNetworkInterfaceFactoryImpl.class);

    /**
     * Created eagerly when the class is initialised; getInstance hands out this same object on
     * every call.
     */
    private static final GivisNetworkInterfaceFactory SINGLETON
            = new GivisNetworkInterfaceFactoryImpl();

    /**
     * Protected rather than private, so subclasses can still be created; there is no instance
     * state to set up.
     */
    protected GivisNetworkInterfaceFactoryImpl() {
        super();
    }

    /**
     * Checks run in a fixed order: nulls and data rate first, then protocol, connector and pins.
     * For example, name " Bus1 ", protocol "CAN", rate 500000, connector SAE_J1962's standard name
     * and pins "6,14" yield an interface named "Bus1" on ISO_11898_2 with the mapped pins plus the
     * two mandatory connector pins.
     */
    public NetworkInterface newNetworkInterface(String networkName,
                                                String networkProtocol,
                                                int dataRate,
                                                String dlcName,
                                                String pins)
            throws NetworkInterfaceFactoryException {

        // The guard skips building the long concatenated message when trace logging is off.
        if (LOG.isTraceEnabled()) {
            LOG.trace(
                    "newNetworkInterface( name=" + networkName + ", networkProtocol="
                            + networkProtocol + ", dataRate=" + dataRate + ", dlcName=" + dlcName
                            + ", pins=" + pins + " )"
            );
        }

        // Null arguments raise NullPointerException, while a zero or negative data rate raises
        // NetworkInterfaceFactoryException, so callers can see either exception type.
        if (null == networkName) {
            throw new NullPointerException("Network Name is null!");
        } else if (null == networkProtocol) {
            throw new NullPointerException("Network Protocol is null!");
        } else if (0 == dataRate) {
            String msg = "Data Rate is zero!";
            LOG.error("Data Rate is zero!");
            throw new NetworkInterfaceFactoryException("Data Rate is zero!");
        } else if (0 > dataRate) {
            String msg = "Data Rate is negative!";
            LOG.error("Data Rate is negative!");
            throw new NetworkInterfaceFactoryException("Data Rate is negative!");
        } else if (null == dlcName) {
            throw new NullPointerException("Data Link Connector Name is null!");
        } else if (null == pins) {
            throw new NullPointerException("Pins is null!");
        }

        // A name made only of whitespace trims to empty and is rejected; the trimmed name, not the
        // raw one, ends up in the interface.
        String netName = getNetworkName(networkName);
        // The lookup is exact after trimming, so "can" or "CAN-FD" give null and fail below with
        // the original text in the message.
        PhysicalProtocol phyProto = getPhyProto(networkProtocol);

        if (null == phyProto) {
            String msg = "Network Protocol '" + networkProtocol + "' is not supported!";
            LOG.error(msg);
            throw new NetworkInterfaceFactoryException(msg);
        }

        // Unlike the name and protocol, the connector text is not trimmed, so surrounding spaces
        // make it unsupported.
        DataLinkConnectorName dlc = getDataLinkConnectorName(dlcName);

        if (null == dlc) {
            String msg = "Data Link Connector Name '" + dlcName + "' is not supported!";
            LOG.error(msg);
            throw new NetworkInterfaceFactoryException(msg);
        }

        // Null here covers two cases: pin text that does not parse as numbers, and a
        // connector/protocol pair with no pin mapping. An individual unknown pin number throws
        // inside the helper instead.
        PhysicalPin[] phyPins = getPhysicalPins(phyProto, dlc, pins);

        if (null == phyPins) {
            String msg = "Pins '" + pins + "' are not supported!";
            LOG.error(msg);
            throw new NetworkInterfaceFactoryException(msg);
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace(
                    "new NetworkInterfaceImpl( netName=" + netName + ", phyProto=" + phyProto
                            + ", dataRate=" + dataRate + ", dlc=" + dlc + ", pins=" + Arrays
                            .toString(phyPins) + " )"
            );
        }

        // Built from the trimmed name and the resolved enums and pins, not from the raw strings.
        NetworkInterface netIntf =
                new NetworkInterfaceImpl(netName, phyProto, dataRate, dlc, phyPins);

        if (LOG.isTraceEnabled()) {
            LOG.trace("NetworkInterface=" + netIntf);
        }
        return netIntf;
    }

    /**
     * Repeats the null check so the helper is correct even when called without
     * newNetworkInterface's checks.
     */
    private String getNetworkName(String networkName)
            throws NetworkInterfaceFactoryException {
        if (null == networkName) {
            throw new NullPointerException("Network name is null!");
        }
        String netName = networkName.trim();
        if (0 == netName.length()) {
            String msg = "Network name is empty!";
            LOG.error("Network name is empty!");
            throw new NetworkInterfaceFactoryException("Network name is empty!");
        }
        return netName;
    }

    /**
     * Trims and rejects empty text by throwing, but returns null for non-empty text missing from
     * the protocol table, which the caller reports as unsupported.
     */
    private PhysicalProtocol getPhyProto(String networkProtocol)
            throws NetworkInterfaceFactoryException {
        if (null == networkProtocol) {
            throw new NullPointerException("Network protocol is null!");
        }
        String netProto = networkProtocol.trim();
        if (0 == netProto.length()) {
            String msg = "Network protocol is empty!";
            LOG.error("Network protocol is empty!");
            throw new NetworkInterfaceFactoryException("Network protocol is empty!");
        }
        return GivisNetworkInterfaceUtil
                .getPhysicalProtocolForNetworkProtocol(netProto);
    }

    /**
     * This method maps a String parameter to a DataLinkConnectorName enum.
     *
     * @param dlcName to find DataLinkConnectorName enum for
     * @return the DataLinkConnectorName enum corresponding to the string param
     */
    private DataLinkConnectorName getDataLinkConnectorName(String dlcName) {
        // Only SAE_J1962 and USB are recognised; any other text, including a different letter
        // case, gives null.
        if (null == dlcName) {
            throw new NullPointerException("Data link connector name is null!");
        }

        DataLinkConnectorName dlc = null;

        if (DataLinkConnectorName.SAE_J1962.getDlcNameStd().equals(dlcName)) {
            dlc = DataLinkConnectorName.SAE_J1962;
        } else if (DataLinkConnectorName.USB.getDlcNameStd().equals(dlcName)) {
            dlc = DataLinkConnectorName.USB;
        }

        return dlc;
    }

    /**
     * This method gets the physical pins from the pins string.
     *
     * @param phyProto   physical protocol
     * @param dlcName    data link connector name
     * @param pinsString pins string
     * @return an array of PhysicalPin(s), or null if the pins string cannot be parsed
     * @throws NetworkInterfaceFactoryException if an error condition was detected.
     */
    private PhysicalPin[] getPhysicalPins(
            PhysicalProtocol phyProto
            , DataLinkConnectorName dlcName
            , String pinsString) throws NetworkInterfaceFactoryException {
        if (null == phyProto) {
            throw new NullPointerException("Physical protocol is null!");
        }
        if (null == dlcName) {
            throw new NullPointerException("Data link connector name is null!");
        }
        if (null == pinsString) {
            throw new NullPointerException("Pins is null!");
        }

        int[] pinsInt = null;

        // A NumberFormatException from the parser becomes a null return, so the caller reports the
        // whole pin string as unsupported rather than propagating the parse error.
        try {
            pinsInt = NetworkInterfaceUtil.parsePinsStringToInt(pinsString);
        } catch (NumberFormatException e) {
            return null;
        }
        // Parsing that succeeds with no numbers is treated as an error, not as "no pins".
        if (0 == pinsInt.length) {
            String msg = "Pins is empty!";
            LOG.error("Pins is empty!");
            throw new NetworkInterfaceFactoryException("Pins is empty!");
        }

        return getPhysicalPins(phyProto, dlcName, pinsInt);
    }

    /**
     * Maps each number through getJ1962Pin in input order and appends it. The first unknown number
     * aborts the whole call, and repeated numbers are appended again because nothing is checked
     * against the list here.
     */
    private
    void setJ1962Pins(
        PhysicalProtocol phyProto, int[] pins
        , List<PhysicalPin> pinsList) throws NetworkInterfaceFactoryException {
        for (int pinNumber : pins) {
            PhysicalPin phyPin = NetworkInterfaceUtil.getJ1962Pin(pinNumber);
            if (null == phyPin) {
                String msg = "Pin '" + pinNumber
                    + "' could not be determined for J1962 DLC"
                    + " and Protocol '" + phyProto + "'!";
                LOG.error(msg);
                throw new NetworkInterfaceFactoryException(msg);
            }
            pinsList.add(phyPin);
        }
    }

    /**
     * Dispatches on connector, then protocol. J1962 accepts ISO_11898_2, ISO_9141_2 and ETHERNET
     * and returns null for every other protocol; USB accepts only the USB protocol. The list's
     * initial capacity of 4 is only a sizing hint.
     */
    private PhysicalPin[] getPhysicalPins(
        PhysicalProtocol phyProto
        , DataLinkConnectorName dlcName
        , int[] pins
    ) throws NetworkInterfaceFactoryException {
        List<PhysicalPin> pinsList = new ArrayList<PhysicalPin>(4);
        PhysicalPin phyPin;

        if (DataLinkConnectorName.SAE_J1962.equals(dlcName)) {
            if (PhysicalProtocol.ISO_11898_2.equals(phyProto)) {
                setJ1962Pins(phyProto, pins, pinsList);
            } else if (PhysicalProtocol.ISO_11898_3.equals(phyProto)) {
                return null;
            } else if (PhysicalProtocol.ISO_9141_2.equals(phyProto)) {
                setJ1962Pins(phyProto, pins, pinsList);
            } else if (PhysicalProtocol.ETHERNET.equals(phyProto)) {
                setJ1962Pins(phyProto, pins, pinsList);
            } else {
                return null;
            }
            // Now add pins 5 and 16 only if not already specified
            if (!pinsList.contains(NetworkInterfaceUtil.SAE_J1962_FORD_PIN_5)) {
                pinsList.add(NetworkInterfaceUtil.SAE_J1962_FORD_PIN_5);
            }
            if (!pinsList.contains(NetworkInterfaceUtil.SAE_J1962_FORD_PIN_16)) {
                pinsList.add(NetworkInterfaceUtil.SAE_J1962_FORD_PIN_16);
            }
        } else if (DataLinkConnectorName.USB.equals(dlcName)) {
            if (PhysicalProtocol.USB.equals(phyProto)) {
                // Same per-pin mapping as setJ1962Pins, but using getUSBPin, and the error message
                // names the connector.
                for (int pinNumber : pins) {
                    phyPin = NetworkInterfaceUtil.getUSBPin(pinNumber);
                    if (null == phyPin) {
                        String msg = "Pin '" + pinNumber + "' could not be determined for DLC '"
                                + dlcName + "'"
                                + " and Protocol '" + phyProto + "'!";
                        LOG.error(msg);
                        throw new NetworkInterfaceFactoryException(msg);
                    }
                    pinsList.add(phyPin);
                }
                // Add pins 1 and 4 only if not already specified
                if (!pinsList.contains(NetworkInterfaceUtil.USB_PWR_PIN_1)) {
                    pinsList.add(NetworkInterfaceUtil.USB_PWR_PIN_1);
                }
                if (!pinsList.contains(NetworkInterfaceUtil.USB_GND_PIN_4)) {
                    pinsList.add(NetworkInterfaceUtil.USB_GND_PIN_4);
                }
            } else {
                return null;
            }
        } else {
            // getDataLinkConnectorName only produces SAE_J1962 or USB, so this branch is reached
            // only through a different caller passing another connector.
            String msg = "Data link connector name '" + dlcName
                    + "' is an unexpected value when determining pins!";
            LOG.error(msg);
            throw new NetworkInterfaceFactoryException(msg);
        }
        return NetworkInterfaceUtil.physicalPinListToArray(pinsList);
    }

    /**
     * Get the singleton instance of {@link GivisNetworkInterfaceFactory}.
     *
     * @return the singleton instance of {@link GivisNetworkInterfaceFactory}.
     */
    public static GivisNetworkInterfaceFactory getInstance() {
        // Returns the single eagerly created instance.
        return SINGLETON;
    }
}
