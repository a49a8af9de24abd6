/*
 * Maps protocols and connector pin numbers to fixed pin constants for building NetworkInterface
 * objects. The constants pair a label, a Signal and a pin number on the vehicle connector or on
 * USB. getPhysicalProtocol and getPhysicalPins turn a ProtocolName into the protocol and pin array
 * a NetworkInterface needs. getJ2534PinSwitch goes the other way: from a NetworkInterface it
 * derives a two-entry pin pair, or null when no pin pair is produced.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network;

import com.melbevan.etis.runtime.mdx.ProtocolName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalPin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.PhysicalProtocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.Signal;

import java.util.ArrayList;
import java.util.List;

/**
 * This class providing utilities for NetworkInterface provisioning.
 */
public final class NetworkInterfaceUtil {
    
    // SAE J1962 PINS
    
    /** SAE J1962 VEH-GND Pin. */
    public static final PhysicalPinImpl SAE_J1962_FORD_PIN_5 = new PhysicalPinImpl("Signal Ground", Signal.SIG_GND, 5);
    /** SAE J1962 VEH-PWR Pin. */
    public static final PhysicalPinImpl SAE_J1962_FORD_PIN_16 = new PhysicalPinImpl("Permanent Positive Voltage", Signal.BAT_V, 16);
    
    /*** ISO 11898-2 (HSCAN) **/
    /** HS Data high. */
    public static final PhysicalPinImpl SAE_J1962_FORD_HSCAN_PIN_6 = new PhysicalPinImpl("CAN_H Line of ISO 15765-4", Signal.CAN_H, 6);
    /** HS Data low. */
    public static final PhysicalPinImpl SAE_J1962_FORD_HSCAN_PIN_14 = new PhysicalPinImpl("CAN_L Line of ISO 15765-4", Signal.CAN_L, 14);
    /*** ISO 11898-2 (MSCAN) **/
    /** MS Data high. */
    public static final PhysicalPinImpl SAE_J1962_FORD_MSCAN_PIN_3 = new PhysicalPinImpl("CAN_H Line of Ford MSCAN", Signal.CAN_H, 3);
    /** MS Data low. */
    public static final PhysicalPinImpl SAE_J1962_FORD_MSCAN_PIN_11 = new PhysicalPinImpl("CAN_L Line of Ford MSCAN", Signal.CAN_L, 11);
    /*** ISO 11898-3 (FT-CAN) **/
    /** FT Data high. */
    public static final PhysicalPinImpl SAE_J1962_FORD_FTCAN_PIN_1 = new PhysicalPinImpl("CAN_H Line of ISO 15765-4", Signal.FT_CAN_H, 1);
    /** FT Data low. */
    public static final PhysicalPinImpl SAE_J1962_FORD_FTCAN_PIN_9 = new PhysicalPinImpl("CAN_L Line of ISO 15765-4", Signal.FT_CAN_L, 9);
    /*** ISO 9141-2 (K-Line) **/
    /** ISO K-Line data. **/
    public static final PhysicalPinImpl  SAE_J1962_FORD_ISO_PIN_7 = new PhysicalPinImpl("K Line ISO-9141", Signal.ISO_K, 7);
    /*** ISO 11898-2 (HS2CAN) **/
    /** HS2 Data high. */
    public static final PhysicalPinImpl SAE_J1962_FORD_HS2CAN_PIN_3 = new PhysicalPinImpl("CAN_H Line of Ford HS2-CAN", Signal.CAN_H, 3);
    /** HS2 Data low. */
    public static final PhysicalPinImpl SAE_J1962_FORD_HS2CAN_PIN_11 = new PhysicalPinImpl("CAN_L Line of Ford HS2-CAN", Signal.CAN_L, 11);
    /*** ISO 11898-2 (CAN2) **/
    /** CAN2 Data high. */
    public static final PhysicalPin SAE_J1962_FORD_CAN2_PIN_3 = new PhysicalPinImpl("CAN_H Line of Ford CAN2", Signal.CAN_H, 3);
    /** CAN2 Data low. */
    public static final PhysicalPinImpl SAE_J1962_FORD_CAN2_PIN_11 = new PhysicalPinImpl("CAN_L Line of Ford CAN2", Signal.CAN_L, 11);
    
    // USB PINS
    /** D- */
    public static final PhysicalPinImpl USB_DNEG_PIN_2 = new PhysicalPinImpl("USB Data (-)", Signal.USB_DNEG, 2);
    /** D+ */
    public static final PhysicalPinImpl USB_DPOS_PIN_3 = new PhysicalPinImpl("USB Data (+)", Signal.USB_DPOS, 3);
    /** Vcc  */
    public static final PhysicalPinImpl USB_PWR_PIN_1 = new PhysicalPinImpl("USB +5V", Signal.USB_V, 1);
    /** Vss  */
    public static final PhysicalPinImpl USB_GND_PIN_4 = new PhysicalPinImpl("USB Signal Ground", Signal.USB_GND, 4);

    /**
     * Private so the class is only used through its static members.
     */
    private NetworkInterfaceUtil() {
    }

    /**
     * Parses String with N PINs delimited by comma to integer array.
     *
     * @param pinsString A String containing PINs delimited by comma.
     *
     * @return Parsed int array.
     */
    public static int[] parsePinsStringToInt(String pinsString) {
        if (null == pinsString) {
            throw new NullPointerException("Pins string is null!");
        }
        // A trailing comma yields no extra element, since split drops trailing empty strings, but
        // an empty string or an empty middle item such as "6,,14" reaches parseInt and throws
        // NumberFormatException.
        String[] pins = pinsString.split(",");
        int[] pinsInt = new int[pins.length];
        for (int i = 0; i < pins.length; i++) {
            // Trims each item, so "6, 14" parses to {6, 14}.
            pinsInt[i] = Integer.parseInt(pins[i].trim());
        }
        return pinsInt;
    }
    
    public static PhysicalPin getUSBPin(int pin) {
        // Pins 1 to 4 map to power, D-, D+ and ground; any other number returns null rather than
        // throwing.
        switch (pin) {
        case 1:
            return USB_PWR_PIN_1;
        case 2:
            return USB_DNEG_PIN_2;
        case 3:
            return USB_DPOS_PIN_3;
        case 4:
            return USB_GND_PIN_4;
        default:
            return null;
        }
    }
    
    public static PhysicalPin getJ1962Pin(int pinNumber) {
        // Only pins with a constant here resolve; for example 2, 4 or 10 return null.
        switch (pinNumber) {
            case 5:
                return SAE_J1962_FORD_PIN_5;
            case 16:
                return SAE_J1962_FORD_PIN_16;
            case 6:
                return SAE_J1962_FORD_HSCAN_PIN_6;
            case 14:
                return SAE_J1962_FORD_HSCAN_PIN_14;
            // Pins 3 and 11 carry the same signals in the MSCAN, HS2CAN and CAN2 constants; this
            // lookup returns the CAN2 ones.
            case 3:
                return SAE_J1962_FORD_CAN2_PIN_3;
            case 11:
                return SAE_J1962_FORD_CAN2_PIN_11;
            case 1:
                return SAE_J1962_FORD_FTCAN_PIN_1;
            case 9:
                return SAE_J1962_FORD_FTCAN_PIN_9;
            case 7:
                return SAE_J1962_FORD_ISO_PIN_7;
            default:
                return null;
        }
    }

    /**
     * Converts a List of physical PINs into a Array of physicalPINs.
     *
     * @param pinsList List of physical pins.
     *
     * @return an Array of physical pins.
     */
    public static PhysicalPin[] physicalPinListToArray(List<PhysicalPin> pinsList) {
        if (null == pinsList) {
            throw new NullPointerException("Pins list is null!");
        }

        // Copies elements in the list's iteration order; null elements are copied as they are.
        PhysicalPin[] phyPins = new PhysicalPin[pinsList.size()];
        int i = 0;
        for (PhysicalPin pin : pinsList) {
            phyPins[i] = pin;
            i++;
        }

        return phyPins;
    }

    /**
     * Creates an Array with exactly TWO pin numbers to create a NetworkInterface.
     *
     * @param netIntf NetworkInterface object.
     *
     * @return an Array (with exactly 2 entries) of pin numbers, or null.
     */
    public static int[] getJ2534PinSwitch(NetworkInterface netIntf) {
        if (null == netIntf) {
            throw new NullPointerException("Network Interface is null!");
        }

        // Only the J1962 connector yields a pin pair; any other connector returns null from the
        // last line.
        if (DataLinkConnectorName.SAE_J1962 == netIntf.getDLCName()) {
            // Starts as {0, 0}, so a signal not found on any pin leaves its slot at 0. A J1962
            // protocol with no branch below returns {0, 0}.
            int[] ps = new int[2];
            ps[0] = 0;
            ps[1] = 0;

            if (PhysicalProtocol.ISO_9141_2 == netIntf.getProtocol()) {
                // If several pins carry the K signal, the last one seen wins. ps[1] is never set
                // on this path, so the check below only depends on the K pin.
                for (PhysicalPin pin : netIntf.getPins()) {
                    if (Signal.ISO_K == pin.getSignal()) {
                        ps[0] = pin.getPin();
                    }
                }

                // Standard K-Line pin: no pin switch
                if (ps[0] == 7 && ps[1] == 0) {
                    // The K line on pin 7 returns null; on any other pin, for example 13, the
                    // result is {13, 0}.
                    ps = null;
                }

            } else if (PhysicalProtocol.ISO_11898_2 == netIntf.getProtocol()) {
                // Collects CAN_H into slot 0 and CAN_L into slot 1, with the last match winning
                // for each.
                for (PhysicalPin pin : netIntf.getPins()) {
                    if (Signal.CAN_H == pin.getSignal()) {
                        ps[0] = pin.getPin();
                    } else if (Signal.CAN_L == pin.getSignal()) {
                        ps[1] = pin.getPin();
                    }
                }

                // Standard CAN pins without CAN FD: no pin switch
                if (ps[0] == 6 && ps[1] == 14 && netIntf.getFdDataPhaseRate() == 0) {
                    // Pins 6 and 14 with an FD data phase rate of 0 give null. MSCAN-style pins 3
                    // and 11 give {3, 11}. Pins 6 and 14 with a nonzero FD rate give {6, 14}.
                    ps = null;
                }

            } else if (PhysicalProtocol.ISO_11898_3 == netIntf.getProtocol()) {
                // This branch has no null case: pins 1 and 9 give {1, 9}, and no fault-tolerant
                // pins give {0, 0}.
                for (PhysicalPin pin : netIntf.getPins()) {
                    if (Signal.FT_CAN_H == pin.getSignal()) {
                        ps[0] = pin.getPin();
                    } else if (Signal.FT_CAN_L == pin.getSignal()) {
                        ps[1] = pin.getPin();
                    }
                }
            } else if (PhysicalProtocol.ETHERNET == netIntf.getProtocol()) {
                // Ethernet on J1962 returns null.
                ps = null;
            }

            return ps;
        }

        return null;
    }

    /**
     * Converts a ProtocolName enum to PhysicalProtocol to create a NetworkInterface.
     *
     * @param protocolName ProtocolName object.
     *
     * @return PhysicalProtocol Enum.
     */
    public static PhysicalProtocol getPhysicalProtocol(ProtocolName protocolName) {
        // Every CAN variant except FTCAN maps to ISO 11898-2, and FTCAN maps to ISO 11898-3. A
        // null protocolName throws NullPointerException from the enum switch itself.
        switch (protocolName) {
            case HSCAN:
                return PhysicalProtocol.ISO_11898_2;
            case MSCAN:
                return PhysicalProtocol.ISO_11898_2;
            case FTCAN:
                return PhysicalProtocol.ISO_11898_3;
            case ISOK:
                return PhysicalProtocol.ISO_9141_2;
            case HS2CAN:
                return PhysicalProtocol.ISO_11898_2;
            case CAN:
                return PhysicalProtocol.ISO_11898_2;
            case DOIP:
            	return PhysicalProtocol.ETHERNET;
            default:
                throw new IllegalArgumentException("Invalid protocol: " + protocolName);
        }
    }

    /**
     * Creates an Array of physical PINs to create a NetworkInterface.
     *
     * @param protocolName ProtocolName object.
     *
     * @return an Array of physical pins.
     */
    public static PhysicalPin[] getPhysicalPins(ProtocolName protocolName) {
        // At most four pins are added, so the initial capacity covers every case.
        List<PhysicalPin> pins = new ArrayList<PhysicalPin>(4);

        // Every case but ISOK gives four pins in the order ground, data high, data low, power.
        // ISOK gives ground, K line, power.
        switch (protocolName) {
            case HSCAN:
                pins.add(SAE_J1962_FORD_PIN_5);
                pins.add(SAE_J1962_FORD_HSCAN_PIN_6);
                pins.add(SAE_J1962_FORD_HSCAN_PIN_14);
                pins.add(SAE_J1962_FORD_PIN_16);
                break;
            case MSCAN:
                pins.add(SAE_J1962_FORD_PIN_5);
                pins.add(SAE_J1962_FORD_MSCAN_PIN_3);
                pins.add(SAE_J1962_FORD_MSCAN_PIN_11);
                pins.add(SAE_J1962_FORD_PIN_16);
                break;
            case FTCAN:
                pins.add(SAE_J1962_FORD_PIN_5);
                pins.add(SAE_J1962_FORD_FTCAN_PIN_1);
                pins.add(SAE_J1962_FORD_FTCAN_PIN_9);
                pins.add(SAE_J1962_FORD_PIN_16);
                break;
            case ISOK:
                pins.add(SAE_J1962_FORD_PIN_5);
                pins.add(SAE_J1962_FORD_ISO_PIN_7);
                pins.add(SAE_J1962_FORD_PIN_16);
                break;
            case HS2CAN:
                pins.add(SAE_J1962_FORD_PIN_5);
                pins.add(SAE_J1962_FORD_HS2CAN_PIN_3);
                pins.add(SAE_J1962_FORD_HS2CAN_PIN_11);
                pins.add(SAE_J1962_FORD_PIN_16);
                break;
            // CAN and DOIP get the same pins as HSCAN: 5, 6, 14 and 16.
            case CAN:
                pins.add(SAE_J1962_FORD_PIN_5);
                pins.add(SAE_J1962_FORD_HSCAN_PIN_6);
                pins.add(SAE_J1962_FORD_HSCAN_PIN_14);
                pins.add(SAE_J1962_FORD_PIN_16);
                break;
            case DOIP:
                pins.add(SAE_J1962_FORD_PIN_5);
                pins.add(SAE_J1962_FORD_HSCAN_PIN_6);
                pins.add(SAE_J1962_FORD_HSCAN_PIN_14);
                pins.add(SAE_J1962_FORD_PIN_16);
                break;
            default:
                throw new IllegalArgumentException("Invalid protocol: " + protocolName);
        }

        // The list is never null here, so the null check in the helper cannot fire on this path.
        PhysicalPin[] phyPins = physicalPinListToArray(pins);
        return phyPins;
    }
}
