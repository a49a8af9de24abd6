/*
 * Validates and sends on-board test result requests in two forms. Support queries take one to six
 * OBDMID values, each zero or a multiple of 0x20. Result queries take a single monitor, given
 * either as a NamedEntity or as a Did in the 0xF600 to 0xF6FF range. Every public request first
 * runs its validator, which throws DiagnosticServerException before anything is built, then pairs
 * a negative-response template with a positive-response definition in a TransactionResultImpl. A
 * private servicelet holds the input and the named ODX transaction and builds the "obdMid" byte
 * list, execute runs it, and the result object handed to the servicelet is the one returned.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestOnboardTestResults;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.OnboardTestResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.OnboardTestResultCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.NamedEntityKeyDefinition;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.NamedEntityKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.ShortKeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.SupportListValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.SupportedDidListProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.providers.TestResultValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.transaction.SimpleDataResponseObdMode06Impl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.transaction.SimpleDataResponseObdMode06;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Functional Unit  :  Request Onboard Test Results<br>
 * Service Transaction :  Service $06<br>
 */
public class RequestOnboardTestResultsImpl extends ISO15031ServiceImpl
		implements RequestOnboardTestResults {
	private static final Logger LOG = LoggerFactory.getLogger(RequestOnboardTestResultsImpl.class);
	
	/**
	 * Bounds on how many OBDMIDs one support request may carry, checked against the argument array
	 * length, so 1 to 6 entries inclusive pass.
	 */
	private static final int MINRANGE = 1;
	private static final int MAXRANGE = 6;
	
	/**
	 * Messages thrown by validateSupportRequestRange for a null array, an empty one and one with
	 * more than MAXRANGE entries.
	 */
	private String MSGS01A = "Request for supported OBMID invalid: OBDMID range is NULL.";
	private String MSGS02A = "Request for supported OBMID invalid: OBDMID range less than 1.";
	private String MSGS03A = "Request for supported OBMID invalid: OBDMID range greater than 6.";
	/**
	 * These three pieces are joined around the 1-based entry position and the offending value by
	 * validateSupportRequestValues.
	 */
	private String MSGS04A = "Request for supported OBMID invalid: OBDMID range, entry ";
	private String MSGS04B = " is ";
	private String MSGS04C = " and not zero or a multiple of $20.";
	
	/**
	 * MSGR01A is shared by both validateRequestId overloads; MSGR02A starts every other
	 * result-request message and is followed by the number from Transform.toHexByte and one of the
	 * suffixes below.
	 */
	private String MSGR01A = "Request for OBMID test data invalid: OBDMID is NULL.";
	private String MSGR02A = "Request for OBMID test data invalid: OBDMID $";
	private String MSGR01B = " should be 0xF6xx.";
	private String MSGR02B = " is support not test ID.";
	private String MSGR03B = " is support not monitor ID.";
	
    /**
     * Asks which OBDMIDs are supported in each requested block. The answer is keyed by Short
     * through ShortKeyProvider, and each value is a List<Short> built by SupportListValueProvider.
     * Both validators run first, so an invalid argument throws before any transaction is set up.
     */
    @Override
    public TransactionResult<KeyedDataResponse<Short, List<Short>>> requestSupport(Short ... obdmid)
        throws DiagnosticServerException, VciDeviceException {
    	//check for null or values out of range
    	validateSupportRequestRange(obdmid);
    	
    	//check for invalid value
    	//values must be  zero or a multiple of $20                0000 0000             0010 0000
    	validateSupportRequestValues(obdmid);
    	
        // Create negative response template
        NegativeResponse negative = createNegativeResponseTemplate();
        
        // Create Positive Response Definition
        KeyedDataResponse<Short, List<Short>>  positive = new KeyedDataResponseImpl<>(
                true,
                UnsignedIntegerCodec.SINGLETON,
                new ShortKeyProvider(),
                new SupportListValueProvider()
        );

        // Create Transaction Result Definition
        TransactionResultImpl<KeyedDataResponse<Short, List<Short>>> results =
				new TransactionResultImpl<>(
						positive, 
						negative);
        
        // Create Transaction instance from definition
        Servicelet service = new SupportRequestServicelet(
                this,
                findOdxTransaction("RequestOnboardTestResults__support"),
                results,
                obdmid);
        
        // Execute Transaction
        execute(service);

        // The caller reads the transaction's outcome from this same object, which was given to the
        // servicelet before execute.
        return results;
    }

    /**
     * Uses the same validation, the same "__support" ODX transaction and the same servicelet as
     * requestSupport. Only the value provider differs: SupportedDidListProvider is given the
     * service factory's MDX resolver, and its list element type is left open as List<?>.
     */
    @Override
    public TransactionResult<KeyedDataResponse<Short, List<?>>> requestSupportedOBDMIDs(Short ... obdmid)
        throws DiagnosticServerException, VciDeviceException {
    	
    	//check for null or values out of range
    	validateSupportRequestRange(obdmid);
    	
    	//check for invalid value
    	//values must be  zero or a multiple of $20                0000 0000             0010 0000
    	validateSupportRequestValues(obdmid);
    	
        // Create negative response template
        NegativeResponse negative = createNegativeResponseTemplate();
        
        // Create Positive Response Definition
        KeyedDataResponse<Short, List<?>>  positive = new KeyedDataResponseImpl<>(
                true,
                UnsignedIntegerCodec.SINGLETON,
                new ShortKeyProvider(),
                new SupportedDidListProvider(getServiceFactory().getMdxResolver())
        );

        // Create Transaction Result Definition
        TransactionResultImpl<KeyedDataResponse<Short, List<?>>> results = new TransactionResultImpl<>(
                positive, 
                negative);
        
        // Create Transaction instance from definition
    	Servicelet service = new SupportRequestServicelet(
                this,
                findOdxTransaction("RequestOnboardTestResults__support"),
                results,
                obdmid);
        
        // Execute Transaction
        execute(service);

        return results;
    }

    /**
     * Requests results for one monitor identified by a NamedEntity. Keys are resolved as
     * NamedEntity using the TESTID key definition, and values are decoded by
     * TestResultValueProvider. It runs the plain RequestOnboardTestResults transaction, not the
     * "__support" one.
     */
    @Override
    public TransactionResult<KeyedDataResponse<NamedEntity, List<TestResult>>> request(NamedEntity obdmid)
        throws DiagnosticServerException, VciDeviceException {

        //check if null or valid entry
        validateRequestId(obdmid);
        
        // Create negative response template
        NegativeResponse negative = createNegativeResponseTemplate();

        // Create Positive Response Definition
        KeyedDataResponse<NamedEntity, List<TestResult>>  positive = new KeyedDataResponseImpl<>(
                true,
                UnsignedIntegerCodec.SINGLETON,
                new NamedEntityKeyProvider(getServiceFactory(), NamedEntityKeyDefinition.TESTID),
                new TestResultValueProvider(getServiceFactory())
        );

        // Create Transaction Result Definition
        TransactionResultImpl<KeyedDataResponse<NamedEntity, List<TestResult>>> results = new TransactionResultImpl<>(positive, negative);
        
        // Create Transaction instance from definition
    	Servicelet service = new RequestServicelet(
                this,
                findOdxTransaction("RequestOnboardTestResults"),
                results,
                obdmid);
                
        // Execute Transaction
        execute(service);

        return results;
    }

    /**
     * In the Did variant the answer is a single OnboardTestResult decoded by an
     * OnboardTestResultCodec built from the same Did. RequestServiceletMode06 reduces the Did to
     * its OBDMID offset before sending.
     */
    @Override
    public TransactionResult<SimpleDataResponseObdMode06<OnboardTestResult>> request(Did obdmid)
        throws DiagnosticServerException, VciDeviceException {
       
        //check if null or valid entry
        validateRequestId(obdmid);
        
        // Create negative response template
        NegativeResponse negative = createNegativeResponseTemplate();

        // Create Positive Response Definition
        SimpleDataResponseObdMode06<OnboardTestResult> positive = new SimpleDataResponseObdMode06Impl<>(
                true,
                UnsignedIntegerCodec.SINGLETON,
                new OnboardTestResultCodec(obdmid, getServiceFactory()),
                OnboardTestResult.class);

        // Create Transaction Result Definition
        TransactionResultImpl<SimpleDataResponseObdMode06<OnboardTestResult>> results = new TransactionResultImpl<>(positive, negative);
        
        // Create Transaction instance from definition
        Servicelet service = new RequestServiceletMode06(
                this,
                findOdxTransaction("RequestOnboardTestResults"),
                results,
                obdmid);
        
        // Execute Transaction
        execute(service);

        return results;
    }
    
    /**
     * Servicelet for the Did variant; it keeps the Did until getRequestData builds the request
     * bytes.
     */
    private final class RequestServiceletMode06 extends Servicelet<SimpleDataResponseObdMode06<OnboardTestResult>> {
        
        private final Did fObdmid;
        
        RequestServiceletMode06(ActiveServiceImpl service, OdxTransaction odxTransaction,
                                TransactionResultImpl<SimpleDataResponseObdMode06<OnboardTestResult>> result,
                                final  Did obdmid ) {
            super(service, odxTransaction, result);
            fObdmid = obdmid;
        }

        public Request getRequestData() {
            long address = getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                        
            ArrayList<ByteCollection> obdMid = new ArrayList<>(1);
            
            //only 0xF601 -- 0xF6FF map to an OBDMID (number - 0xF600)
            if (fObdmid.getNumber() >= 0xF601 && fObdmid.getNumber() <= 0xF6FF) {
            	// Example: Did 0xF621 minus 0xF600 gives 0x21. validateRequestId(Did) has already
            	// rejected 0xF600 and everything outside the range, so a Did arriving from
            	// request(Did) always adds exactly one entry here.
            	obdMid.add(ByteCollection.createWrap(UnsignedIntegerCodec.encode(fObdmid.getNumber() - 0xF600)));
            	
            }
            
            // "obdMid" is the key all three servicelets use. A Did outside the if range would
            // leave this list stored empty.
            requestData.put("obdMid", obdMid);

            return requestData;
        }
    }
    
    /**
     * Servicelet shared by both support queries. It keeps the caller's validated array and sends
     * one encoded value per entry.
     */
    private final class SupportRequestServicelet extends Servicelet {
        
        private final Short[] obdmid;
        
        SupportRequestServicelet(ActiveServiceImpl service, OdxTransaction odxTransaction,
                                TransactionResultImpl<?> result,
                                Short[] obdmid) {
            super(service, odxTransaction, result);
            this.obdmid = obdmid;
        }
        
        @Override
        public void populate(DataMap params) {

        	// One length value of Short.MAX_VALUE bits is reused for every key. Each requested
        	// entry gets its own "shortLength." key, suffixed with its index as formatted by
        	// toHexString. "dataItemLength" is rewritten with the same value on every pass, so
        	// only one such entry remains.
        	final DataLength length = new DataLength(Short.MAX_VALUE, LengthUnit.BIT);
            for(int i =0; i < obdmid.length; i++) {
                params.put("shortLength." + toHexString(i, 4), length);
                params.put("dataItemLength", length);
            }
            
            
        }

        public Request getRequestData() {
            long address = getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                        
            // The list is sized to the array, which validateSupportRequestRange has limited to
            // between one and six entries.
            ArrayList<ByteCollection> addrs = new ArrayList<>(obdmid.length);
            
            for(int i =0; i < obdmid.length; i++) {
                // Entries are encoded in argument order, so a call with 0x00 and 0x20 yields a
                // two-element list in that same order.
                addrs.add(ByteCollection.createWrap( UnsignedIntegerCodec.encode(obdmid[i])));
            }
            requestData.put("obdMid", addrs);

            return requestData;
        }       
    }
    
    /**
     * Servicelet for the NamedEntity variant. Unlike the Did path, the entity's number is encoded
     * as it is, with no 0xF600 base subtracted.
     */
    private final class RequestServicelet extends Servicelet {
        private final NamedEntity obdmid;

        RequestServicelet(ActiveServiceImpl service, OdxTransaction odxTransaction,
                TransactionResultImpl<?> result,
                NamedEntity obdmid) {
            super(service, odxTransaction, result);
            this.obdmid = obdmid;
        }

        @Override
        public void populate(DataMap params) {
            // Sets the same length parameters as the support servicelet, but only for index 0,
            // because a single OBDMID is sent.
            final DataLength length = new DataLength(Short.MAX_VALUE, LengthUnit.BIT);
            params.put("shortLength." + toHexString(0, 4), length);
            params.put("dataItemLength", length);

        }

        public Request getRequestData() {
            long address = getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);

            ArrayList<ByteCollection> addrs = new ArrayList<>(1);
            addrs.add(ByteCollection.createWrap( UnsignedIntegerCodec.encode(obdmid.getNumber())));
            requestData.put("obdMid", addrs);

            return requestData;
        }
    }

    public RequestOnboardTestResultsImpl(Service mdxService, OdxService odxService) {
		super(mdxService, odxService);
	}
    
    /**
     * Checks only the array itself: a null array, fewer than MINRANGE entries or more than
     * MAXRANGE entries each throw with their own message. validateSupportRequestValues is called
     * afterwards and relies on this method having already rejected null.
     */
    private void validateSupportRequestRange(Short ... obdmid) throws DiagnosticServerException {
    	
    	// check that parmater list is there
    	if (obdmid == null) {
        	throw new DiagnosticServerException (MSGS01A); 
    	}
    	//check that entries >=1
    	if (obdmid.length < MINRANGE) {
        	throw new DiagnosticServerException (MSGS02A); 
    	}
    	//check that entries <=6
    	if (obdmid.length > MAXRANGE) {
        	throw new DiagnosticServerException (MSGS03A); 
    	}
    }
    
    private void validateSupportRequestValues(Short ... obdmid) throws DiagnosticServerException {
    	//check for invalid value
    	//values must be  zero or a multiple of $20                0000 0000             0010 0000
    	for (int i=0; i< obdmid.length; i++) {
    		// The remainder by 32 (0x20) decides the case. 0x40 (64) gives 0 and passes. 0x21 (33)
    		// gives 1 and throws at the first bad entry, with a message such as "entry 2 is 33",
    		// where the position is 1-based and the value is printed in decimal.
    		int r = obdmid[i] % 32;
    		if (r != 0) {
    			throw new DiagnosticServerException (MSGS04A + (i+1) +MSGS04B+ obdmid[i] + MSGS04C); 
    		}
    		
    	}
    }

    
    /**
     * A NamedEntity is rejected when it is null or when its number divides evenly by 32. Unlike
     * the Did overload, no range is checked here, so any other number is accepted.
     */
    private void validateRequestId (NamedEntity obdmid) throws DiagnosticServerException {
       	//a multiple of $20 is a support ID, not a test ID
    	
    	if (obdmid == null) {
        	throw new DiagnosticServerException (MSGR01A); 
    	}
        // Example: 0x40 gives r 0 and throws, while 0x41 gives r 1 and passes.
        int r = obdmid.getNumber() % 32;
        if (r == 0) {
        	throw new DiagnosticServerException (MSGR02A + Transform.toHexByte(obdmid.getNumber()) + MSGR02B); 
        }
    }

    private void validateRequestId (Did obdmid) throws DiagnosticServerException {
    	
    	//Entry must be >=0xF600 and <= 0xF6FF and not a support id (offset a multiple of $20)
    	
    	//if null or invalid entry throw DiagnosticServerException
    	if (obdmid == null) {
        	throw new DiagnosticServerException (MSGR01A); 
    	}
    	// The range test runs first, so the offset computed below always lies between 0x00 and
    	// 0xFF.
    	if ((obdmid.getNumber() < 0xF600) || (obdmid.getNumber() > 0xF6FF)) {
    		throw new DiagnosticServerException (MSGR02A + Transform.toHexByte(obdmid.getNumber()) + MSGR01B);
    	}
    	
        //is it  a support id
        int r = (obdmid.getNumber() - 0xF600) % 32;
        // r is the offset from 0xF600 modulo 32. For example, 0xF640 has offset 0x40 and r 0, so
        // it is rejected, while 0xF641 gives r 1 and passes. 0xF600 itself also gives r 0, so only
        // 0xF601 to 0xF6FF, minus the multiples of 0x20, reach the servicelet.
        if (r == 0) {
        	throw new DiagnosticServerException (MSGR02A + Transform.toHexByte(obdmid.getNumber()) + MSGR03B);
        }
    }

}
