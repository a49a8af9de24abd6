/*
 * Keeps a diagnostic tester present request repeating on the vehicle channel, and picks one of two
 * ways to do it from a JVM system property read once when the class loads. By default, start
 * encodes the request through getTesterPresentMessage and hands it to the VCI logical channel as a
 * J2534 periodic message. When the property is true, start uses the private manualTesterPresent to
 * schedule a servicelet through asyncExecute, and keeps the returned Future and the result holder.
 * The isStarted flag orders the calls: start must come before stop, and a second start throws.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.mgmt;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.impl.GDSServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.TesterPresent;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.transaction.TransactionContext;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TesterPresentImpl extends GDSServiceImpl implements TesterPresent {

	private static final String useAlternativeTp = "use.alternative.tester.present";
	/**
	 * Boolean.getBoolean is true only when the system property exists and equals "true", ignoring
	 * case, so an unset property selects the J2534 periodic message path. These fields are static
	 * final, so setting the property after the class has loaded changes nothing.
	 */
	private static final boolean alternativeTp = Boolean.getBoolean(useAlternativeTp);
	private static final boolean j2534PeriodicMsg = !alternativeTp;
	private static final Logger LOG = LoggerFactory.getLogger(
			StartDiagnosticSessionImpl.class);
	/**
	 * Every path looks up the ODX transaction under this one key, so the synchronous, scheduled
	 * and periodic requests share one transaction definition.
	 */
	private static final String TRANSACTION_ID = "tester-present";

	/**
	 * Only the J2534 path sets this field, and only the manual path sets testerPresent. stop picks
	 * its branch from the same static flag, so it always reaches the field that start set.
	 */
	private PeriodicMessage periodicMessage = null;
	private TransactionResultImpl<Response> responses;
	private boolean isStarted = false;
	private Future<?> testerPresent;

	public TesterPresentImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.TesterPresent#getResponses()
	 */
	public TransactionResult<Response> getResponses() throws IllegalStateException {
		// Holds the results of the scheduled requests once the manual tester present has started;
		// null before that and on the J2534 periodic message path.
		return responses;
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.TesterPresent#isStarted()
	 */
	@Override
	public boolean isStarted() {
		return isStarted;
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.TesterPresent#start(com.melbevan.etis.runtime.services.vehicle.comms.core.Time)
	 */
	@Override
	public void start(Time period) throws DiagnosticServerException, VciDeviceException {

		// A second start without a stop throws here, so start cannot be called again to change the
		// period.
		if (isStarted()) {
			throw new IllegalStateException("Tester present is already started");
		}
		// This check runs only when assertions are enabled. Otherwise a null period is passed on,
		// and on the J2534 path the getAmountAs call on it fails.
		assert period != null;
		if (LOG.isDebugEnabled()) {
			LOG.debug("start(period=" + period + ") - start");
		}
		
		if (!j2534PeriodicMsg) {
			testerPresent = manualTesterPresent(period);
			isStarted = true;
			if (LOG.isDebugEnabled()) {
				LOG.info("tester present started");
			}
		} else {
			// With positive responses suppressed the value is 0x2, otherwise 0x1. It is computed
			// once here, so later changes to the suppression setting do not affect a running
			// periodic message.
			byte sprmib = isPositiveResponseMessageSuppressed() ? (byte) 0x2 : (byte) 0x1;
			ByteCollection tpMsg = getTesterPresentMessage(sprmib);
			LogicalChannel channel = getServiceFactory().getVciChannel();
			PassThruMsg msg = channel.getMultiplexer().createMessage(
					tpMsg.toByteBuffer());
			// The period is converted to milliseconds for the channel, so a two second period is
			// passed as 2000.
			periodicMessage = channel.startPeriodicMsg(msg, period
					.getAmountAs(TimeUnit.MILLISECONDS));
			// The flag is set only after startPeriodicMsg returns. If that call throws, the
			// service stays stopped and start can be retried.
			isStarted = true;
		}

	}
	
	/**
	 * Builds the tester present message from the ODX transaction.
	 *
	 * @param sprmib the sprmib value to put into the request
	 * @return the encoded tester present message
	 * @throws DiagnosticServerException if a diagnostic server error occurs.
	 */
	@SuppressWarnings("unchecked")
	public ByteCollection getTesterPresentMessage(byte sprmib) throws DiagnosticServerException {
		OdxTransaction tx = getOdxTransaction(TRANSACTION_ID);

		/* Using rich data request */
		long address = getServiceFactory().getTargetAddress();
		Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
		requestData.put("sprmib", ByteCollection.createWrap(new byte[] { sprmib }));
		// The context binds this service, the transaction and the sprmib data. It is made current
		// before the request is written into tpMsg and is not cleared afterwards.
		TransactionContext ctx = new TransactionContext(this, tx, requestData);
		TransactionContext.setCurrent(ctx);
		ByteCollection tpMsg = new ByteCollection();
		tx.getRequest().write(tpMsg);
		return tpMsg;
	}

	/* (non-Javadoc)
	 * @see com.melbevan.etis.runtime.services.vehicle.comms.gds.mgmt.TesterPresent#stop()
	 */
	@Override
	public void stop() throws IllegalStateException, VciDeviceException {
		// Calling stop when nothing is running does nothing and does not throw.
		if (isStarted()) {
			if (!j2534PeriodicMsg){
				// Passing false lets a request already in progress finish instead of interrupting
				// it. The Future reference is kept but is not used again until the next start
				// replaces it.
				testerPresent.cancel(false);
				isStarted = false;
				if (LOG.isDebugEnabled()) {
					LOG.debug("tester present stopped");
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("stop() - start");
				}
				try {
					// The finally block clears the state even if stopping the periodic message
					// throws, so the service reports stopped and a later start builds a new
					// message. The exception still reaches the caller.
					periodicMessage.stopPeriodicMsg();
				} finally {
					periodicMessage = null;
					isStarted = false;
				}
			}
		}
	}

	/**
	 * Send a single ISO14229Uds Mode3E, TesterPresent server request
	 * and return the responses to the invoker.
	 *
	 * @return The list of responses for the request.
	 * @throws DiagnosticServerException if a diagnostic server error occurs.
	 * @throws VciDeviceException if an assembly layer error occurs.
	 */
	 public TransactionResult<Response> manualTesterPresent()
			 throws DiagnosticServerException, VciDeviceException {

		 if (LOG.isDebugEnabled()) {
			 LOG.debug("request() - start");
		 }

		 final ResponseData positiveTemplate = new ResponseData(true,
				 UnsignedIntegerCodec.SINGLETON);

		 final NegativeResponse negativeTemplate =
				 createNegativeResponseTemplate();

		 // The result holder sorts each incoming response against the positive and negative
		 // templates built just above.
		 final TransactionResultImpl<Response> results
		 = new TransactionResultImpl<Response>(positiveTemplate,
				 negativeTemplate);

		 final Servicelet requestServicelet = new Servicelet<Response>(
				 getOdxTransaction(TRANSACTION_ID),
				 results) {

			 @Override
			 public Request getRequestData() {
				 if (LOG.isDebugEnabled())
					 LOG.debug("$Servicelet.getRequestData() - start");

				 long address = TesterPresentImpl.this.getServiceFactory().getTargetAddress();
				 Request requestData =
						 new RequestDataImpl(
								 address, UnsignedIntegerCodec.SINGLETON);
				
			     // This path always sends 0x1, whatever isPositiveResponseMessageSuppressed
			     // returns, unlike the J2534 path in start.
			     byte sprmib = (byte) 0x1;
				 requestData.put("sprmib", ByteCollection.createWrap(new byte[] { sprmib }));
				 if (LOG.isDebugEnabled())
					 LOG.debug("$Servicelet.getRequestData() - end");

				 return requestData;
			 }
		 };

		 // execute runs the servicelet synchronously, so results is complete when it is logged and
		 // returned.
		 execute(requestServicelet);

		 logTransactionResults(LOG, results);

		 return results;
	 }
	 /**
	  * Schedule ISO14229Uds Mode3E, TesterPresent server requests
	  * to be sent periodically.
	  * @param period the interval between requests
	  *
	  * @return The future of the scheduled periodic request.
	  * @throws DiagnosticServerException if a diagnostic server error occurs.
	  * @throws VciDeviceException if an assembly layer error occurs.
	  */
	 @SuppressWarnings("unchecked")
	 private Future<?> manualTesterPresent(Time period)
			 throws DiagnosticServerException, VciDeviceException {

		 if (LOG.isDebugEnabled()) {
			 LOG.debug("request() - start");
		 }

		 final ResponseData positiveTemplate = new ResponseData(true,
				 UnsignedIntegerCodec.SINGLETON);

		 final NegativeResponse negativeTemplate =
				 createNegativeResponseTemplate();

		 final TransactionResultImpl<Response> results
		 = new TransactionResultImpl<Response>(positiveTemplate,
				 negativeTemplate);

		 // Unlike the synchronous variant, this servicelet also receives the owning service.
		 final Servicelet requestServicelet = new Servicelet<Response>(
				 this, 
				 getOdxTransaction(TRANSACTION_ID),
				 results) {

			 @Override
			 public Request getRequestData() {
				 if (LOG.isDebugEnabled())
					 LOG.debug("$Servicelet.getRequestData() - start");

				 long address = TesterPresentImpl.this.getServiceFactory().getTargetAddress();
				 Request requestData =
						 new RequestDataImpl(
								 address, UnsignedIntegerCodec.SINGLETON);
				
			     // The scheduled requests also always carry 0x1, whatever the suppression setting.
			     byte sprmib = (byte) 0x1;
				 requestData.put("sprmib", ByteCollection.createWrap(new byte[] { sprmib }));
				 if (LOG.isDebugEnabled())
					 LOG.debug("$Servicelet.getRequestData() - end");

				 return requestData;
			 }
		 };
		 // The holder is published before scheduling begins. The servicelet is built once, so
		 // every scheduled run uses this same results object.
		 responses = results;
		 // stop cancels the Future returned here to end the scheduled requests.
		 Future<?> periodic = asyncExecute(requestServicelet).scheduledRequest(period);
		 return periodic;
	 }


}
