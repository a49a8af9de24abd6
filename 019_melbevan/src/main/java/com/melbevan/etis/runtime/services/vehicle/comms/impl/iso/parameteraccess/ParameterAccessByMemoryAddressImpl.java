/*
 * Requests data from the target ECU at a caller-supplied memory address in one physically
 * addressed ISO transaction, run through an anonymous Servicelet. The address collection goes into
 * the request unchanged under the memory-address key. The same key names the field of the positive
 * response template, which uses NullCodec for its value. The method builds the templates and the
 * result holder, executes the servicelet, logs the outcome and returns every response, positive or
 * negative, without inspecting any of them.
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
import com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByMemoryAddress;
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
 * ISO implementation of {@link ParameterAccessByMemoryAddress}.
 */
public class ParameterAccessByMemoryAddressImpl extends ISOServiceImpl implements ParameterAccessByMemoryAddress
{
  /**
   * Transaction name.
   */
  public static final String TRANSACTION = "request";

  private static final Logger LOG  = LoggerFactory.getLogger( ParameterAccessByMemoryAddressImpl.class );

  /**
   * Constructor
   * @param mdxService  {@link Service}
   * @param odxService  {@link OdxService}
   */
  public ParameterAccessByMemoryAddressImpl( final Service mdxService, final OdxService odxService )
  {
    super( mdxService, odxService );
  }

  /** 
   * @see com.melbevan.etis.runtime.services.vehicle.comms.iso.parameteraccess.ParameterAccessByMemoryAddress#request(com.melbevan.etis.runtime.utils.io.ByteCollection)
   */
  @SuppressWarnings( "unchecked" )
  @Override
  public TransactionResult<SimpleDataResponse<ByteCollection>> request( final ByteCollection memoryAddress ) throws VciDeviceException,
                                                                                                             DiagnosticServerException
  {
    // Checked only when assertions are enabled; with them disabled, a null address is not rejected
    // here.
    assert memoryAddress != null;

    if ( LOG.isDebugEnabled() )
    {
      LOG.debug("\nrequest(memoryAddress=" + memoryAddress + ") - start");
    }

    // Response data is typed as ByteCollection and paired with NullCodec, so callers get the
    // memory-address field with no Did-based decoding, unlike the PID and data-packet variants.
    final SimpleDataResponse<ByteCollection> positiveTemplate =
                                                                new ISOSimpleDataResponseImpl<ByteCollection>( true,
                                                                                                               (NumericCodec) UnsignedIntegerCodec.SINGLETON,
                                                                                                               "memory-address",
                                                                                                               NullCodec.SINGLETON,
                                                                                                               ByteCollection.class );
    final NegativeResponse negativeTemplate = createNegativeResponseTemplate();
    // The servicelet is given this holder, and the same object is logged and returned after
    // execute, so the responses are read from it rather than from execute.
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
        // Sent physically addressed from the tester to the current target ECU; both addresses are
        // narrowed to int, the ECU address is passed again as a long, and 35 is passed through
        // unchanged as the fourth argument.
        final ISORequest requestData = new ISORequestDataImpl( ISOMessageType.PHYSICAL_ADDRESSED, (int) ecuAddress,
                                                               (int) testerAddress,
                                                               35, ecuAddress,
                                                               (NumericCodec) UnsignedIntegerCodec.SINGLETON );
        // The caller's collection object is placed in the request directly, so its length and byte
        // order decide the address sent.
        requestData.put( "memory-address", memoryAddress );

        return requestData;
      }
    };

    execute( requestServicelet );

    // Logging comes after execute returns and before the results are handed back, so the logged
    // outcome matches what the caller receives.
    logTransactionResults( LOG, results );

    return results;
  }
}
