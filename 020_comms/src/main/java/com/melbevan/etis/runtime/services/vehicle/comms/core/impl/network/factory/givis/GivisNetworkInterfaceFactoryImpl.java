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
 * Implementation of GivisNetworkInterfaceFactory.
 *
 */
//@formatter:off
public class GivisNetworkInterfaceFactoryImpl implements GivisNetworkInterfaceFactory
{

    private static final Logger LOG = LoggerFactory.getLogger( GivisNetworkInterfaceFactoryImpl.class );

    /**
     * Created eagerly when the class loads. The protected constructor keeps other code on
     * getInstance().
     */
    private static final GivisNetworkInterfaceFactory SINGLETON = new GivisNetworkInterfaceFactoryImpl();

    /**
     * Singleton constructor.
     * 
     * @see #getInstance()
     */
    protected GivisNetworkInterfaceFactoryImpl()
    {
        super();
    }

    /**
     * Checks nulls and the data rate first, then resolves the name, protocol, DLC and pins in that
     * order. Each lookup that returns null ends in a NetworkInterfaceFactoryException naming the
     * input that was not supported. Null arguments throw NullPointerException instead, and a data
     * rate of 0 or less is rejected here.
     */
    public NetworkInterface newNetworkInterface( String networkName, String networkProtocol, int dataRate, String dlcName, String pins ) throws NetworkInterfaceFactoryException
    {
        // The guard avoids building the long trace string when trace logging is off.
        if( LOG.isTraceEnabled() )
        {
            LOG.trace( "newNetworkInterface( name=" +networkName+ ", networkProtocol=" +networkProtocol+ ", dataRate=" +dataRate+ ", dlcName=" +dlcName+ ", pins=" +pins+ " )" );
        }

        if( null == networkName )
        {
            throw new NullPointerException( "Network Name is null!" );
        }

        if( null == networkProtocol )
        {
            throw new NullPointerException( "Network Protocol is null!" );
        }

        if( 0 == dataRate )
        {
            String msg = "Data Rate is zero!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( "Data Rate is zero!" );
        }

        if( 0 > dataRate )
        {
            String msg = "Data Rate is negative!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( "Data Rate is negative!" );
        }

        if( null == dlcName )
        {
            throw new NullPointerException( "Data Link Connector Name is null!" );
        }

        if( null == pins )
        {
            throw new NullPointerException( "Pins is null!" );
        }

        // Returns the trimmed name and never returns null; an empty name throws inside the call.
        // The null check below only guards the contract.
        String netName = getNetworkName( networkName );
        if( null == netName )
        {
            String msg = "Network Name '" +networkName+ "' is not supported!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( msg );
        }

        PhysicalProtocol phyProto = getPhyProto( networkProtocol );
        if( null == phyProto )
        {
            String msg = "Network Protocol '" +networkProtocol+ "' is not supported!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( msg );
        }

        DataLinkConnectorName dlc = getDataLinkConnectorName( dlcName );
        if( null == dlc )
        {
            String msg = "Data Link Connector Name '" +dlcName+ "' is not supported!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( msg );
        }
        
        /*
         * @note: Unsupported pins are reported as null.
         */
        PhysicalPin[] phyPins = getPhysicalPins( phyProto, dlc, pins );
        // A null result means the pin string failed to parse, or the protocol is not supported on
        // this DLC. An empty pin list throws instead of returning null.
        if( null == phyPins )
        {
            String msg = "Pins '" +pins+ "' are not supported!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( msg );
        }

        if( LOG.isTraceEnabled() )
        {
            LOG.trace( "new NetworkInterfaceImpl( netName=" +netName+ ", phyProto=" +phyProto+ ", dataRate=" +dataRate+ ", dlc=" +dlc+ ", pins=" +Arrays.toString( phyPins )+ " )" );
        }

        NetworkInterface netIntf = new NetworkInterfaceImpl( netName, phyProto, dataRate, dlc, phyPins );

        if( LOG.isTraceEnabled() )
        {
            LOG.trace( "NetworkInterface=" +netIntf );
        }

        return netIntf;
    }

    /**
     * Returns a trimmed version of the networkName.
     * 
     * @param networkName
     *            - String containing network name.
     * @return
     *         A trimmed network name.
     * @throws NetworkInterfaceFactoryException
     *             throws if networkName is empty after trimming.
     */
    private String getNetworkName( String networkName ) throws NetworkInterfaceFactoryException
    {
        if( null == networkName )
        {
            throw new NullPointerException( "Network name is null!" );
        }

        // Leading and trailing whitespace is removed before the empty check, so "  " counts as
        // empty.
        String netName = networkName.trim();
        if( 0 == netName.length() )
        {
            String msg = "Network name is empty!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( "Network name is empty!" );
        }
        
        return netName;
    }

    /**
     * Returns the PhysicalProtocol derrived from GIVIS Network Protocol.
     * 
     * @param networkProtocol
     *            - String representing GIVIS network protocol. (e.g. "CAN")
     * @return
     *         PhysicalProtocol matching GIVIS network protocol, or null if there is no match.
     * @throws NetworkInterfaceFactoryException
     *             throws if networkProtocol is empty after trimming.
     */
    private PhysicalProtocol getPhyProto( String networkProtocol ) throws NetworkInterfaceFactoryException
    {
        if( null == networkProtocol )
        {
            throw new NullPointerException( "Network protocol is null!" );
        }

        String netProto = networkProtocol.trim();
        if( 0 == netProto.length() )
        {
            String msg = "Network protocol is empty!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( "Network protocol is empty!" );
        }
        
        // The lookup key is the trimmed string and is case-sensitive. An unknown protocol returns
        // null, which the caller reports as unsupported.
        PhysicalProtocol phyProto = GivisNetworkInterfaceUtil.getPhysicalProtocolForNetworkProtocol( netProto );

        return phyProto;
    }

    /**
     * Returns DataLinkConnectorName matching GIVIS DLC Name.
     * 
     * @param dlcName
     *            - GIVIS DLC Name.
     * @return
     *         DataLinkConnectorName matching GIVIS DLC Name, or null if there is no match.
     */
    private DataLinkConnectorName getDataLinkConnectorName( String dlcName )
    {
        if( null == dlcName )
        {
            throw new NullPointerException( "Data link connector name is null!" );
        }

        DataLinkConnectorName dlc = null;

        // The DLC name must match the standard name exactly: it is not trimmed and is
        // case-sensitive. Anything other than the two supported connectors returns null.
        if( DataLinkConnectorName.SAE_J1962.getDlcNameStd().equals( dlcName ) )
        {
            dlc = DataLinkConnectorName.SAE_J1962;
        }
        else if( DataLinkConnectorName.USB.getDlcNameStd().equals( dlcName ) )
        {
            dlc = DataLinkConnectorName.USB;
        }

        return dlc;
    }

    /**
     * Returns a PhysicalPin[] matching the arguments.
     * 
     * @param phyProto
     *            - PhysicalProtocol.
     * @param dlcName
     *            - DataLinkConnectorName.
     * @param pinsString
     *            - String of pins.
     * @return
     *         PhysicalPin[] based on the arguments, or null if the pins are not supported.
     * @throws NetworkInterfaceFactoryException
     *             throws if pins is empty or a PhysicalPin cannot be determined from arguments.
     */
    private PhysicalPin[] getPhysicalPins( PhysicalProtocol phyProto, DataLinkConnectorName dlcName, String pinsString ) throws NetworkInterfaceFactoryException
    {
        if( null == phyProto )
        {
            throw new NullPointerException( "Physical protocol is null!" );
        }

        if( null == dlcName )
        {
            throw new NullPointerException( "Data link connector name is null!" );
        }

        if( null == pinsString )
        {
            throw new NullPointerException( "Pins is null!" );
        }

        int[] pinsInt = null;
        
        /*
         * @note: Unsupported pins are reported as null.
         */
        try
        {
            // Only NumberFormatException is turned into a null result here; any other failure from
            // parsing propagates.
            pinsInt = NetworkInterfaceUtil.parsePinsStringToInt( pinsString );
        }
        catch( NumberFormatException e )
        {
            return null;
        }
        
        // A string that parses to no pins is an error rather than "unsupported", so it throws
        // instead of returning null.
        if( 0 == pinsInt.length )
        {
            String msg = "Pins is empty!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( msg );
        }

        PhysicalPin[] pins = getPhysicalPins( phyProto, dlcName, pinsInt );

        return pins;
    }

    /**
     * Returns PhysicalPin[] matching the arguments.
     * 
     * @param phyProto
     *            - PhysicalProtocol.
     * @param dlcName
     *            - DataLinkConnectorName.
     * @param pins
     *            - int[] of pins.
     * @return
     *         PhysicalPin[] matching the arguments, or null if the protocol is not supported for the DLC.
     * @throws NetworkInterfaceFactoryException
     *             throws if a pin could not be determined or the DLC is unexpected.
     */
    private PhysicalPin[] getPhysicalPins( PhysicalProtocol phyProto, DataLinkConnectorName dlcName, int[] pins ) throws NetworkInterfaceFactoryException
    {
        // The capacity of 4 is only an initial size; the list grows if more pins are given.
        List<PhysicalPin> pinsList = new ArrayList<PhysicalPin>( 4 );

        // ECUs use pins '5' and '16' based on other PhysicalPins existing.
        if( DataLinkConnectorName.SAE_J1962.equals( dlcName ) )
        {
            // CAN and ISO 9141-2 pins are both resolved through the J1962 pin table. Any pin
            // number with no entry aborts the whole call.
            if( PhysicalProtocol.ISO_11898_2.equals( phyProto ) )
            {
                for( int pinNumber : pins )
                {
                    PhysicalPin phyPin = NetworkInterfaceUtil.getJ1962Pin( pinNumber );
                    if( null == phyPin )
                    {
                        String msg = "Pin '" +pinNumber+ "' could not be determined for DLC '" +dlcName+ "' and Protocol '" +phyProto+ "'!";
                        LOG.error( msg );
                        throw new NetworkInterfaceFactoryException( msg );
                    }
                    
                    pinsList.add( phyPin );
                }
            }
            else if( PhysicalProtocol.ISO_11898_3.equals( phyProto ) )
            {
                /*
                 * @note: Unsupported pins are reported as null.
                 */
                return null;
            }
            else if( PhysicalProtocol.ISO_9141_2.equals( phyProto ) )
            {
                for( int pinNumber : pins )
                {
                    PhysicalPin phyPin = NetworkInterfaceUtil.getJ1962Pin( pinNumber );
                    if( null == phyPin )
                    {
                        String msg = "Pin '" +pinNumber+ "' could not be determined for DLC '" +dlcName+ "' and Protocol '" +phyProto+ "'!";
                        LOG.error( msg );
                        throw new NetworkInterfaceFactoryException( msg );
                    }
                    
                    pinsList.add( phyPin );
                }
            }
            else
            {
                /*
                 * @note: Unsupported pins are reported as null.
                 */
                return null;
            }
            
            // ECUs always use the following J1962 Pins.
            if( !pinsList.contains( NetworkInterfaceUtil.SAE_J1962_FORD_PIN_5 ) )
            {
                pinsList.add( NetworkInterfaceUtil.SAE_J1962_FORD_PIN_5 );
            }
            
            if( !pinsList.contains( NetworkInterfaceUtil.SAE_J1962_FORD_PIN_16 ) )
            {
                pinsList.add( NetworkInterfaceUtil.SAE_J1962_FORD_PIN_16 );
            }
        }
        else if( DataLinkConnectorName.USB.equals( dlcName ) )
        {
            if( PhysicalProtocol.USB.equals( phyProto ) )
            {
                for( int pinNumber : pins )
                {
                    PhysicalPin phyPin = NetworkInterfaceUtil.getUSBPin( pinNumber );
                    if( null == phyPin )
                    {
                        String msg = "Pin '" +pinNumber+ "' could not be determined for DLC '" +dlcName+ "' and Protocol '" +phyProto+ "'!";
                        LOG.error( msg );
                        throw new NetworkInterfaceFactoryException( msg );
                    }
                    
                    pinsList.add( phyPin );
                }
            }
            else
            {
                /*
                 * @note: Unsupported pins are reported as null.
                 */
                return null;
            }
            
            // ECUs always use the following USB Pins.
            if( !pinsList.contains( NetworkInterfaceUtil.USB_PWR_PIN_1 ) )
            {
                pinsList.add( NetworkInterfaceUtil.USB_PWR_PIN_1 );
            }
            
            if( !pinsList.contains( NetworkInterfaceUtil.USB_GND_PIN_4 ) )
            {
                pinsList.add( NetworkInterfaceUtil.USB_GND_PIN_4 );
            }
        }
        else
        {
            String msg = "Data link connctor name '" +dlcName+ "' is an unexpected value when determining pins!";
            LOG.error( msg );
            throw new NetworkInterfaceFactoryException( msg );
        }

        PhysicalPin[] phyPins = NetworkInterfaceUtil.physicalPinListToArray( pinsList );

        return phyPins;
    }

    /**
     * Returns the singleton GivisNetworkInterfaceFactory.
     * 
     * @return
     *         The singleton GivisNetworkInterfaceFactory.
     */
    public static final GivisNetworkInterfaceFactory getInstance()
    {
        return SINGLETON;
    }

}
//@formatter:on
