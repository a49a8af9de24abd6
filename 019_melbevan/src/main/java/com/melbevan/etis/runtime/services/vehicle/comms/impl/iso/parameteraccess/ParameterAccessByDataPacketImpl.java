/*
 * Requests up to five data packets, each identified by a Did, from the target ECU in one
 * physically addressed transaction, then gives each positive response a decoder chosen by the
 * packet number it carries. The Did overload runs the transaction through an anonymous Servicelet
 * whose request lists the low byte of every requested number. It then matches each returned packet
 * number against didMap, which is rebuilt at the start of every call. The Short overload resolves
 * each number to a Did through the MDX resolver and delegates to the Did overload, so every check
 * there applies to it too.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByDataPacket;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ISO implementation of {@link ParameterAccessByDataPacket}.
 */
public class ParameterAccessByDataPacketImpl extends ISOServiceImpl implements ParameterAccessByDataPacket
{
  /**
   * Name of the ODX transaction looked up through getOdxTransaction; the three names below are the
   * field keys used in its request and responses.
   */
  private static final String     TRANSACTION        = "parameter-access-by-datapacket";

  private static final String     DATA_PACKET_NUMBER = "datapacket-number";
  private static final String     PACKET_DATA        = "packet-data";
  private static final String     PACKET_NUMBER      = "packet-number";

  private static final Logger     LOG                = LoggerFactory.getLogger( ParameterAccessByDataPacketImpl.class );

  /**
   * Requested data packets, keyed by the low byte of their number.
   */
  private Map<Byte, Did>          didMap;


  /**
   * Constructor
   * @param mdxService  {@link Service}
   * @param odxService  {@link OdxService}
   */
  public ParameterAccessByDataPacketImpl( final Service mdxService, final OdxService odxService )
  {
    super( mdxService, odxService );
  }

  /**
   * @see com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByDataPacket#request(com.melbevan.etis.runtime.mdx.Did[])
   */
  @SuppressWarnings( "unchecked" )
  @Override
  public TransactionResult<SimpleDataResponse<DidValue>> request( final Did... dataPackets ) throws VciDeviceException,
                                                                                            DiagnosticServerException
  {
    // Checked only when assertions are enabled; otherwise a null array fails at the length test
    // below with a NullPointerException.
    assert ( dataPackets != null );

    if ( LOG.isDebugEnabled() )
    {
      LOG.debug("\nrequest(Did.. Datapackets) - start");
    }

    // At most five packets are accepted per call; an empty array passes this check and produces a
    // request with no packet bytes.
    if ( dataPackets.length > 5 )
    {
      throw new DiagnosticServerException(
                                           "request(Dids...) method invoked with too many data packets " + dataPackets.length );
    }

    // The positive template names packet-data as its data field but is built without a
    // DidValueCodec, because which Did a response belongs to is only known once its packet number
    // is read below.
    final SimpleDataResponse<DidValue> positiveTemplate =
                                                          new ISOSimpleDataResponseImpl<DidValue>( true,
                                                                                                   (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                                                                                                   PACKET_DATA,
                                                                                                   DidValue.class );

    final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
    final TransactionResultImpl<SimpleDataResponse<DidValue>> results =
                                                                        new TransactionResultImpl<SimpleDataResponse<DidValue>>( positiveTemplate,
                                                                                                                                 negativeTemplate );
    // Keys are the low byte of each Did number, so 0x1A3 and 0x2A3 both map to key 0xA3, and the
    // later Did in the array replaces the earlier one.
    didMap = new HashMap<>( dataPackets.length );

    for ( Did d : dataPackets )
    {
      didMap.put( new Byte( (byte) ( d.getNumber() & 0xff ) ), d );
    }

    final Servicelet requestServicelet = new Servicelet( getOdxTransaction( TRANSACTION ), results )
    {
      @Override
      public Request getRequestData()
      {
        final long ecuAddress = getServiceFactory().getTargetAddress();
        final long testerAddress = getPhysicalTesterAddress();
        // Sent physically addressed from the tester to the current target ECU; both addresses are
        // narrowed to int for the addressing arguments, and the ECU address is passed again as a
        // long.
        final ISORequest requestData = new ISORequestDataImpl( ISOMessageType.PHYSICAL_ADDRESSED,
                                                               (int) ecuAddress, (int) testerAddress,
                                                               42,
                                                               ecuAddress, (NumericCodec) UnsignedIntegerCodec.SINGLETON );
        final ByteCollection data = new ByteCollection( dataPackets.length );

        for ( int i = 0; i < dataPackets.length; i++ )
        {
          // Only the low 8 bits of each number are sent, in array order, which is the same byte
          // later used to match responses; for example number 0x1A3 is sent as 0xA3.
          data.setByte( i, (byte) dataPackets[i].getNumber() );
        }
        requestData.put( DATA_PACKET_NUMBER, data );

        return requestData;
      }
    };

    // The servicelet was given results, and responses are read from that object afterwards rather
    // than from anything execute returns.
    execute( requestServicelet );

    logTransactionResults( LOG, results );

    ISOSimpleDataResponseImpl<DidValue> response = null;
    ByteCollection packet_number = null;

    // Each positive response gets the codec of the Did whose key matches the first byte of its
    // packet-number field, so its data decodes as that Did's value.
    for ( Iterator<SimpleDataResponse<DidValue>> i = results.getPositiveResponses().iterator(); i.hasNext(); )
    {
      response = (ISOSimpleDataResponseImpl<DidValue>) i.next();
      
      packet_number = (ByteCollection) response.get(PACKET_NUMBER);
      
      // A missing packet-number field, or a number not requested in this call, aborts the whole
      // call with an exception, and no results are returned even if other responses matched.
      if ((packet_number != null) && didMap.containsKey( packet_number.getByte(0)))
      {
        response.setCodec( new DidValueCodec( didMap.get( packet_number.getByte(0) )));
      }
      else
      {    
        throw new DiagnosticServerException( "received unrecognised data packet number in response" );
      }
    }

    // Negative responses are returned untouched alongside the positive ones.
    return results;
  }

  /**
   * @see com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByDataPacket#request(java.lang.Short[])
   */
  @Override
  public TransactionResult<SimpleDataResponse<DidValue>> request( final Short... dataPacket ) throws VciDeviceException,
                                                                                             DiagnosticServerException
  {
    assert ( dataPacket != null );
    
    if ( LOG.isDebugEnabled() )
    {
      LOG.debug("\nrequest(Short.. Datapackets) - start");
    }

    // Resolved Dids keep the caller's order, which is the order their low bytes are sent in the
    // request.
    final Did params[] = new Did[dataPacket.length];
    Did d = null;
    final MdxResolver resolver = getServiceFactory().getMdxResolver();

    int i = 0;

    for ( Short s : dataPacket )
    {
      // Every number is resolved before the five-packet limit is tested in the Did overload, so an
      // unresolvable number in a six-element call raises the resolution error first.
      d = resolver.resolveByNumber( Did.class, s );
      if ( d == null )
      {
        throw new DiagnosticServerException( "unable to resolve supplied packet number '" + s + "' to a Mdx Did item" );
      }
      params[i++] = d;
    }

    return request( params );
  }
}
