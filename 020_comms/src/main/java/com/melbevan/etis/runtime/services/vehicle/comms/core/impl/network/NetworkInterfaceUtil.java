/*
 * Holds shared pin definitions for the vehicle diagnostic connector and for a USB connector, and
 * maps between pin numbers, protocol names and pin sets. getPhysicalProtocol and getPhysicalPins
 * turn a ProtocolName into the protocol and pins that a NetworkInterfaceImpl needs. The single-pin
 * lookups map numbers back to these constants. getJ2534PinSwitch reads an interface's pins to find
 * the pin numbers for a J2534 pin switch, or returns null. Every member is static, and the private
 * constructor prevents instances.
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

public final class NetworkInterfaceUtil
{
    /**
     * These constants are shared instances: getPhysicalPins puts the same objects into every array
     * it returns.
     */
    public static final PhysicalPinImpl SAE_J1962_FORD_PIN_5 = 
        new PhysicalPinImpl("Signal Ground", Signal.SIG_GND, 5);

    public static final PhysicalPinImpl SAE_J1962_FORD_PIN_16 = 
        new PhysicalPinImpl("Permanent Positive Voltage", Signal.BAT_V, 16);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_HSCAN_PIN_6 =
        new PhysicalPinImpl("CAN_H Line of ISO 15765-4", Signal.CAN_H, 6);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_HSCAN_PIN_14 = 
        new PhysicalPinImpl("CAN_L Line of ISO 15765-4", Signal.CAN_L, 14);
    
    /**
     * The MSCAN, HS2-CAN and CAN2 constants all use pins 3 and 11 with the same signals and differ
     * only in their descriptions.
     */
    public static final PhysicalPinImpl SAE_J1962_FORD_MSCAN_PIN_3 =
        new PhysicalPinImpl("CAN_H Line of Ford MSCAN", Signal.CAN_H, 3);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_MSCAN_PIN_11 = 
        new PhysicalPinImpl("CAN_L Line of Ford MSCAN", Signal.CAN_L, 11);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_FTCAN_PIN_1 =
        new PhysicalPinImpl("CAN_H Line of ISO 15765-4", Signal.FT_CAN_H, 1);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_FTCAN_PIN_9 = 
        new PhysicalPinImpl("CAN_L Line of ISO 15765-4", Signal.FT_CAN_L, 9);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_ISO_PIN_7 =
        new PhysicalPinImpl("K Line ISO-9141", Signal.ISO_K, 7);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_HS2CAN_PIN_3 =
        new PhysicalPinImpl("CAN_H Line of Ford HS2-CAN", Signal.CAN_H, 3);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_HS2CAN_PIN_11 = 
        new PhysicalPinImpl("CAN_L Line of Ford HS2-CAN", Signal.CAN_L, 11);
    
    public static final PhysicalPin SAE_J1962_FORD_CAN2_PIN_3 =
        new PhysicalPinImpl("CAN_H Line of Ford CAN2", Signal.CAN_H, 3);
    
    public static final PhysicalPinImpl SAE_J1962_FORD_CAN2_PIN_11 = 
        new PhysicalPinImpl("CAN_L Line of Ford CAN2", Signal.CAN_L, 11);
    
    public static final PhysicalPinImpl USB_DNEG_PIN_2 = 
        new PhysicalPinImpl("USB Data (-)", Signal.USB_DNEG, 2);
    
    public static final PhysicalPinImpl USB_DPOS_PIN_3 = 
        new PhysicalPinImpl("USB Data (+)", Signal.USB_DPOS, 3);
    
    public static final PhysicalPinImpl USB_PWR_PIN_1 =
        new PhysicalPinImpl("USB +5V", Signal.USB_V, 1);
    
    public static final PhysicalPinImpl USB_GND_PIN_4 = 
        new PhysicalPinImpl("USB Signal Ground", Signal.USB_GND, 4);
        
    
    private NetworkInterfaceUtil(){}
    
    /**
     * Splits on commas and trims each piece, so "6, 14" gives {6, 14}. A piece that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] parsePinsStringToInt(String pinsString)
    {
        if(null == pinsString)
        {
            throw new NullPointerException("Pins string is null!");
        }
        String[] pins = pinsString.split(",");
        int[] pinsInt = new int[pins.length];
        for(int i=0; i<pins.length; i++)
        {
            pinsInt[i] = Integer.parseInt(pins[i].trim());
        }
        return pinsInt;
    }
    
    /**
     * Returns null for any pin outside 1 to 4, so callers must check the result.
     */
    public static PhysicalPin getUSBPin(int pin)
    {
        switch(pin)
        {
            case 1: 
                return USB_PWR_PIN_1;
            case 2:
                return USB_DNEG_PIN_2;
            case 3:
                return USB_DPOS_PIN_3;
            case 4:
                return USB_GND_PIN_4;
        }
        return null;
    }
    
    /**
     * Pins 3 and 11 resolve to the CAN2 constants, not the MSCAN or HS2-CAN ones. Numbers with no
     * constant here, such as 2 or 4, give null.
     */
    public static PhysicalPin getJ1962Pin(int pinNumber)
    {
        switch(pinNumber)
        {
            case 1:
                return SAE_J1962_FORD_FTCAN_PIN_1;
            case 3:
                return SAE_J1962_FORD_CAN2_PIN_3;
            case 5:
                return SAE_J1962_FORD_PIN_5;
            case 6:
                return SAE_J1962_FORD_HSCAN_PIN_6;
            case 7:
                return SAE_J1962_FORD_ISO_PIN_7;
            case 9:
                return SAE_J1962_FORD_FTCAN_PIN_9;
            case 11:
                return SAE_J1962_FORD_CAN2_PIN_11;
            case 14:
                return SAE_J1962_FORD_HSCAN_PIN_14;
            case 16:
                return SAE_J1962_FORD_PIN_16;
            default:
                return null;
        }
    }
    
    /**
     * Copies the elements into a new array in list order; null elements are copied as they are.
     */
    public static PhysicalPin[] physicalPinListToArray(List<PhysicalPin> pinsList)
    {
        if(null == pinsList)
        {
            throw new NullPointerException("Pins list is null!");
        }
        PhysicalPin[] phyPins = new PhysicalPin[pinsList.size()];
        int i = 0;
        for(PhysicalPin j: pinsList)
        {
            phyPins[i] = j;
            i++;
        }
        return phyPins;
    }
    
    public static int[] getJ2534PinSwitch(NetworkInterface netIntf)
    {
        if(null == netIntf)
        {
            throw new NullPointerException("Network Interface is null!");
        }
        // Only an SAE_J1962 connector produces a result; every other connector returns null at
        // once.
        if(DataLinkConnectorName.SAE_J1962 == netIntf.getDLCName())
        {
            // ps[0] holds the high or single line pin and ps[1] the low line pin. A zero means
            // none was found, and a later pin with the same signal overwrites an earlier one.
            int[] ps = new int[2];
            ps[0] = 0;
            ps[1] = 0;
            if(PhysicalProtocol.ISO_9141_2 == netIntf.getProtocol())
            {
                for(PhysicalPin pin: netIntf.getPins())
                {
                    if(Signal.ISO_K == pin.getSignal())
                    {
                        ps[0] = pin.getPin();
                    }
                }
                // A K line on pin 7 returns null, meaning no switch. A K line on any other pin,
                // for example 8, gives {8, 0}.
                if(7 == ps[0] && 0 == ps[1])
                {
                    ps = null;
                }
            }
            else if(PhysicalProtocol.ISO_11898_2 == netIntf.getProtocol())
            {
                // CAN_H goes to ps[0] and CAN_L to ps[1]. For example, an SAE_J1962 interface
                // using ISO_11898_2 with the MSCAN pins from getPhysicalPins gives {3, 11}, while
                // the HSCAN pins give {6, 14}.
                for(PhysicalPin pin: netIntf.getPins())
                {
                    if(Signal.CAN_H == pin.getSignal())
                    {
                        ps[0] = pin.getPin();
                    }
                    else if(Signal.CAN_L == pin.getSignal())
                    {
                        ps[1] = pin.getPin();
                    }
                }
                // Pins 6/14 without an FD data phase rate need no pin switch.
                if((6 == ps[0]) && (14 == ps[1]) && (0 == netIntf.getFdDataPhaseRate()))
                {
                    ps = null;
                }
            }
            else if(PhysicalProtocol.ISO_11898_3 == netIntf.getProtocol())
            {
                // This branch has no null case: pins 1 and 9 still give {1, 9}.
                for(PhysicalPin pin: netIntf.getPins())
                {
                    if(Signal.FT_CAN_H == pin.getSignal())
                    {
                        ps[0] = pin.getPin();
                    }
                    else if(Signal.FT_CAN_L == pin.getSignal())
                    {
                        ps[1] = pin.getPin();
                    }
                }
            }
            // Any other protocol on this connector returns {0, 0} rather than null.
            return ps;
        }
        return null;
    }
    
    public static PhysicalProtocol getPhysicalProtocol(ProtocolName protocolName)
    {        
        // Several protocol names map to ISO_11898_2 and differ only in the pins that
        // getPhysicalPins assigns. A null protocolName makes the switch throw a
        // NullPointerException.
        switch(protocolName)
        {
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
        default:
            // ProtocolName values that are not listed fail here, unlike the single-pin lookups,
            // which return null.
            throw new IllegalArgumentException("Invalid protocol: " + protocolName);
        }
    }
    
    public static PhysicalPin[] getPhysicalPins(ProtocolName protocolName)
    {
        // Every list starts with pin 5 and ends with pin 16, with the protocol's signal pins
        // between them. CAN and HSCAN produce identical arrays.
        List<PhysicalPin> pins = new ArrayList<PhysicalPin>(4);
        switch(protocolName)
        {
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
        case CAN:
            pins.add(SAE_J1962_FORD_PIN_5);
            pins.add(SAE_J1962_FORD_HSCAN_PIN_6);
            pins.add(SAE_J1962_FORD_HSCAN_PIN_14);
            pins.add(SAE_J1962_FORD_PIN_16);
            break;
        default:
            throw new IllegalArgumentException("Invalid protocol: " + protocolName);
        }
        PhysicalPin[] phyPins = physicalPinListToArray(pins);
        return phyPins;
    }
}
