/*
 * Sends a freeze-frame request for one frame number and DTC and returns the collected results.
 * Each call builds fresh positive and negative response templates and a TransactionResultImpl
 * holding them. It then wraps the ODX transaction named request in an anonymous Servicelet that
 * assembles the request fields, runs it through execute, logs the outcome and hands back the same
 * results object.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.freezeframe;

import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.ISOServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso.transaction.ISORequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.freezeframe.FreezeFrameData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.freezeframe.FreezeFrameDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISOMessageType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso.transaction.ISORequest;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FreezeFrameDataImpl extends ISOServiceImpl implements FreezeFrameData {

   /**
    * Name of the ODX transaction that getOdxTransaction looks up for every request.
    */
   public static final String TRANSACTION = "request";

   private static final Logger LOG = LoggerFactory.getLogger(FreezeFrameDataImpl.class);

   /**
    * Field keys for the request; FreezeFrameDataResponseImpl reads the response fields under the
    * same names.
    */
   protected static final String FREEZE_FRAME_NUMBER = "freeze-frame-number";
   protected static final String DTC_NUMBER = "dtc-number";

   public FreezeFrameDataImpl(final Service mdxService, final OdxService odxService) {
      super(mdxService, odxService);
   }

   @Override
   public TransactionResult<FreezeFrameDataResponse> request(int freezeFrameNumber, Dtc dtc)
         throws VciDeviceException, DiagnosticServerException {
      // The assert only runs with assertions enabled; otherwise a null dtc fails with
      // NullPointerException at getNumber.
      assert null != dtc;
      int dtcNumber = dtc.getNumber();
      return request(freezeFrameNumber, dtcNumber);
   }

   protected TransactionResult<FreezeFrameDataResponse> request(int freezeFrameNumber, int dtcNumber)
         throws VciDeviceException, DiagnosticServerException {

      if (LOG.isDebugEnabled()) {
         LOG.debug("\nrequestLegislatedCodes() - start");
      }

      FreezeFrameDataResponse positiveTemplate = new FreezeFrameDataResponseImpl(true,
            UnsignedIntegerCodec.SINGLETON);
      NegativeResponse negativeTemplate = createNegativeResponseTemplate();

      TransactionResultImpl<FreezeFrameDataResponse> results =
            new TransactionResultImpl<FreezeFrameDataResponse>(
                  positiveTemplate, negativeTemplate);

      Servicelet requestServicelet = new Servicelet(getOdxTransaction(TRANSACTION), results) {
         @Override
         public Request getRequestData() {

            // Addresses are read when the servicelet asks for request data, not at method entry.
            // The long values are narrowed to int for the header, while the ECU address is also
            // passed whole.
            long ecuAddress = getServiceFactory().getTargetAddress();
            long testerAddress = getPhysicalTesterAddress();

            ISORequest requestData = new ISORequestDataImpl(
                  ISOMessageType.PHYSICAL_ADDRESSED,
                  (int) ecuAddress, (int) testerAddress, 0x12,
                  ecuAddress, UnsignedIntegerCodec.SINGLETON);

            // The cast keeps only the low eight bits of the frame number, so 300 is sent as 44.
            requestData.put(FREEZE_FRAME_NUMBER,
               ByteCollection.createWrap(new byte[] { (byte) freezeFrameNumber })
            );
            // The DTC is packed as two bytes, high byte first: 0x1234 becomes 0x12, 0x34. Bits
            // above the low sixteen are dropped, so 0x12345 becomes 0x23, 0x45.
            requestData.put(DTC_NUMBER,
               ByteCollection.createWrap(new byte[] {
                     (byte) ((dtcNumber & 0xff00) >> 8),
                     (byte) (dtcNumber & 0xff)
               })
            );

            return requestData;
         }
      };

      // results was handed to the servicelet, so it is logged and returned only after execute
      // completes.
      execute(requestServicelet);

      logTransactionResults(LOG, results);

      return results;
   }

}
