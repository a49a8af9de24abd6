/*
 * Requests data from the target ECU by table offset in one physically addressed ISO transaction,
 * run through an anonymous Servicelet. The Short offset is encoded with UnsignedIntegerCodec,
 * wrapped in a ByteCollection and put under the table-offset key. The same key names the positive
 * response field, which is paired with NullCodec. The method executes the servicelet, logs the
 * outcome and returns every response, positive or negative, without inspecting them.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.parameteraccess;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.NullCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISOSimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByOffset;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ISO implementation of {@link ParameterAccessByOffset}.
 */
public class ParameterAccessByOffsetImpl extends ISOServiceImpl implements ParameterAccessByOffset
{
  /**
   * Transaction name.
   */
  public static final String TRANSACTION = "request";

  private static final Logger LOG = LoggerFactory.getLogger( ParameterAccessByOffsetImpl.class );

  /**
   * Constructor
   * 
   * @param mdxService  {@link Service}
   * @param odxService  {@link OdxService} 
   */
  public ParameterAccessByOffsetImpl( final Service mdxService, final OdxService odxService )
  {
    super( mdxService, odxService );
  }

  /** 
   * @see com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByOffset#request(java.lang.Short)
   */
  @SuppressWarnings( "unchecked" )
  @Override
  public TransactionResult<SimpleDataResponse<ByteCollection>> request( final Short tableOffset ) throws VciDeviceException,
                                                                                                  DiagnosticServerException
  {
    // Checked only when assertions are enabled; otherwise a null offset passes here and fails with
    // a NullPointerException when the request is built and shortValue is unboxed.
    assert tableOffset != null;

    if ( LOG.isDebugEnabled() )
    {
      LOG.debug("\nrequest(tableOffset=" + tableOffset + ") - start");
    }

    // Same shape as the memory-address variant but keyed on table-offset; with NullCodec, the
    // returned field is not decoded against any Did.
    final SimpleDataResponse<ByteCollection> positiveTemplate =
                                                                new ISOSimpleDataResponseImpl<ByteCollection>( true,
                                                                                                               (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                                                                                                               "table-offset",
                                                                                                               NullCodec.SINGLETON,
                                                                                                               ByteCollection.class );
    final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
    // The servicelet is given this holder, and the same object is logged and returned after
    // execute.
    final TransactionResultImpl<SimpleDataResponse<ByteCollection>> results =
                                                                              new TransactionResultImpl<SimpleDataResponse<ByteCollection>>( positiveTemplate,
                                                                                                                                             negativeTemplate );
    final Servicelet requestServicelet = new Servicelet( getOdxTransaction( TRANSACTION ), results )
    {
      @Override
      public Request getRequestData()
      {
        final long ecuAddress = getServiceFactory().getTargetAddress();
        final long testerAddress = getPhysicalTesterAddress();
        // Physically addressed from the tester to the current target ECU; both addresses are
        // narrowed to int, the ECU address is repeated as a long, and 33 is passed through
        // unchanged.
        final ISORequest requestData = new ISORequestDataImpl( ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                                                               (int) testerAddress,
                                                               33,
                                                               ecuAddress, (NumericCodec) UnsignedIntegerCodec.SINGLETON );
        // The encoded bytes are handed to ByteCollection together with 1, and the request field is
        // that collection, not the raw Short.
        final byte[] bytes = UnsignedIntegerCodec.encode( tableOffset.shortValue() );
        final ByteCollection bc = new ByteCollection( bytes, 1 );
        requestData.put( "table-offset", bc );

        return requestData;
      }
    };

    // Nothing after this call examines the responses, so negative replies reach the caller only
    // through the returned result.
    execute( requestServicelet );

    // Uses this class's logger, so the output is attributed to the offset service.
    logTransactionResults( LOG, results );

    return results;
  }
}
