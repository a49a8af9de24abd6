/*
 * Sends ISO 15031 Service $09 requests and builds typed result holders for their responses.
 * requestSupport checks that one to six support InfoTypes are given, sends all of them in one
 * request, and returns a keyed response whose keys DidKeyProvider maps back to the caller's Did
 * objects. request sends a single InfoType and decodes its data with a variable-length list codec,
 * built from every DID definition that shares its number. Both paths use the same pattern: build a
 * positive template and a negative template, wrap them in a TransactionResultImpl, hand that to a
 * Servicelet with the ODX transaction, call execute, then log and return the same result object.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.ListVariableLengthCodec;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.ActiveServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ListDataResponseVariableLengthImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestVehicleInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * (Service $09) RequestVehicleInformation implementation.
 */
public class RequestVehicleInfoImpl extends ISO15031ServiceImpl implements
        RequestVehicleInfo {
	
    /** logger to help debug. */
    private static final Logger LOG = LoggerFactory
            .getLogger(RequestVehicleInfoImpl.class);

    /**
     * @param mdxService
     *            The MDX Auguments service
     * @param odxService
     *            The ODX Service
     */
    public RequestVehicleInfoImpl(final Service mdxService,
            final OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Rejects the call with DiagnosticServerException before any request is built if the InfoType
     * count is outside 1..6 or any InfoType is not a multiple of 0x20.
     */
    @Override
	public TransactionResult<KeyedDataResponse<Did, DidValue>> requestSupport(Did... infoTypes) throws DiagnosticServerException, VciDeviceException {
    	// Asserts only run when assertions are enabled; without them a null array fails at
    	// infoTypes.length with a NullPointerException.
    	assert infoTypes != null;
    	
    	// The guard skips the string concatenation when debug logging is off; the array prints as
    	// an identity string, not its contents.
    	if(LOG.isDebugEnabled()) {
    		LOG.debug("request(infoTypes=" + infoTypes + ") - start");
    	}
    	
    	if(infoTypes.length < 1) {
    		throw new DiagnosticServerException("RequestVehicleInformation (Service $09) support request with no InfoTypes specified!");
    	} else if(infoTypes.length > 6) {
    		throw new DiagnosticServerException("RequestVehicleInformation (Service $09) support request with more than 6 InfoTypes specified!");
    	}
    	
    	for(Did i : infoTypes) {
    		// For example, 0xF820 % 0x20 is 0 and passes, while 0xF802 % 0x20 is 2 and is
    		// rejected.
    		if(i.getNumber() % 0x20 != 0) {
    			throw new DiagnosticServerException("RequestVehicleInformation (Service $09) support request with non-support InfoType(s) specified!");
    		}
    	}
    	
    	// The same infoTypes array goes to DidKeyProvider and to SupportRequestServicelet, so
    	// response keys are resolved against the exact DIDs that were sent.
    	final KeyedDataResponse<Did, DidValue> positiveTemplate =
                new KeyedDataResponseImpl<Did, DidValue>(
                        true, UnsignedIntegerCodec.SINGLETON,
                        new DidKeyProvider(infoTypes), new DidValueProvider());

    	NegativeResponse negativeTemplate = createNegativeResponseTemplate();

    	// Both templates travel in one result object, which is the object passed to the servicelet
    	// and then returned.
    	final TransactionResultImpl<KeyedDataResponse<Did, DidValue>> results =
        	new TransactionResultImpl<KeyedDataResponse<Did, DidValue>>(positiveTemplate, negativeTemplate);

    	Servicelet requestServicelet = new SupportRequestServicelet(this,
                findOdxTransaction("RequestVehicleInfo__support"), results,
                infoTypes);

    	execute(requestServicelet);
    	logTransactionResults(LOG, results);
    	return results;
	}
    

    /**
     * A new-MDX InfoType can expand to several DID definitions with the same number. Each one
     * contributes a codec and a byte size to the list codec. The request itself still carries only
     * the original infoType.
     */
    @Override
    public TransactionResult<ListDataResponse<DidValue>> request(final Did infoType)
            throws DiagnosticServerException, VciDeviceException {
        
    	assert infoType != null;
        
        //get list of DIDs with decoding spec
        List<Did> infoTypeList = new ArrayList<Did>();
        
        //call existing method only if you encounter did from new mdx
        if (isFromNewMdx(infoType)) {
        	// Every DID the resolver lists under this number is used, so one number can yield
        	// several decoded DidValue items.
        	infoTypeList = getServiceFactory().getMdxResolver().getListByNumber(Did.class, infoType.getNumber());
        } else {
        	infoTypeList.add(infoType);
        }
        
        assert infoTypeList != null;
        assert infoTypeList.size() > 0;
        
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(infoType = " + infoType + ") - start");
        }

        //add decodable did to list and byte size of decodable did to list
        List<Codec<DidValue>> didValueCodecList = new ArrayList<Codec<DidValue>>(infoTypeList.size());
        // The two lists are filled in the same loop, so index i in each list belongs to the same
        // DID; the list codec receives them as a pair.
        List<Long> didByteSizeList = new ArrayList<Long>(infoTypeList.size());
        
        for (Did did : infoTypeList) {
        	didValueCodecList.add(new DidValueCodec(did));
        	didByteSizeList.add(did.getByteSize());
        }
        
        //create codec for variable length list
        @SuppressWarnings("unchecked")
		ListVariableLengthCodec<DidValue> listVLCoded = 
        		new ListVariableLengthCodec<DidValue>(didValueCodecList, didByteSizeList);
        
        // The list codec is attached under the name "dataItems", so the decoded DidValue items
        // come from that part of the response.
        ListDataResponseVariableLengthImpl<DidValue> impl = 
        		new ListDataResponseVariableLengthImpl<DidValue>
                (true, UnsignedIntegerCodec.SINGLETON,
                        "dataItems", listVLCoded, DidValue.class);
        
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();
        
        final TransactionResultImpl<ListDataResponse<DidValue>> results =
            	new TransactionResultImpl<ListDataResponse<DidValue>>(impl, negativeTemplate);
        
        // The servicelet gets the original infoType, so its byte size, not the expanded list, sets
        // dataItemLength in populate.
        Servicelet requestServicelet = new RequestServicelet(this, getOdxTransaction("RequestVehicleInfo"),
                results, infoType);
        
        execute(requestServicelet);
        
        logTransactionResults(LOG, results);
        
        return results;
    }

    /**
         * Servicelet for a Request for Support.
         */
        private final class SupportRequestServicelet extends Servicelet {
            /** DIDs to request support for. */
            private final Did[] dids;

            /**
             * @param service
             *            Service.
             * @param odxTransaction
             *            OdxTransaction.
             * @param result
             *            TransactionResultImpl
             * @param dids
             *            DIDs to request support for.
             */
            SupportRequestServicelet(final ActiveServiceImpl service,
                    final OdxTransaction odxTransaction,
                    final TransactionResultImpl<?> result, final Did[] dids) {
                super(service, odxTransaction, result);
                // Stores the array reference; getRequestData reads it each time it builds a
                // request.
                this.dids = dids;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Request getRequestData() {
                // The DID list is sent to the target address the service factory currently
                // reports.
                final long address = RequestVehicleInfoImpl.this.getServiceFactory().getTargetAddress();

                final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
                final ArrayList<ByteCollection> didAddrs = new ArrayList<ByteCollection>(dids.length);
                for (final Did did : dids) {
                    // Each infoType byte is the DID number minus 0xF800; for example 0xF820
                    // becomes 0x20. The list keeps the caller's order.
                    didAddrs.add(ByteCollection.createWrap(UnsignedIntegerCodec.
                    		encode(did.getNumber() - 0xF800)));
                }
                // All InfoTypes go into one "infoType" entry as a list, so a single request
                // carries them all.
                requestData.put("infoType", didAddrs);

                return requestData;
            }
        }

    /**
     * Servicelet for a Request.
     */
    private final class RequestServicelet extends Servicelet {
        /** DID address to request. */
        private final Did infoType;

        /**
         * @param service
         *            Service.
         * @param odxTransaction
         *            OdxTransaction.
         * @param result
         *            TransactionResultImpl
         * @param infoType
         *            DID Address to request.
         */
        RequestServicelet(final ActiveServiceImpl service,
                final OdxTransaction odxTransaction,
                final TransactionResultImpl<?> result, final Did infoType) {
            super(service, odxTransaction, result);
            this.infoType = infoType;
        }

        /**
         * A positive byte size gives a fixed length; for example 17 becomes 17 bytes. A size of
         * zero or less keeps the unbounded bit length.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void populate(final DataMap params) {
            // Value indicates to parse as many items as available
            DataLength length = new DataLength(Integer.MAX_VALUE, LengthUnit.BIT);
            if (infoType.getByteSize() > 0) {
                length = new DataLength((int) infoType.getByteSize(), LengthUnit.BYTE);
            }
            params.put("dataItemLength", length);
        }

        @Override
        public Request getRequestData() {
            final long address = RequestVehicleInfoImpl.this.getServiceFactory().getTargetAddress();
            final Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
            // Subtracts in long arithmetic, so 0xF802 is sent as 0x02, just as in the support
            // request.
            final ByteCollection infoTypeAddr = ByteCollection
                    .createWrap(UnsignedIntegerCodec.encode(infoType.getNumber() - 0xF800L));
            requestData.put("infoType", infoTypeAddr);

            return requestData;
        }
    }

    /**
     * KeyProvider for infoType.
     */
    private final class DidKeyProvider implements KeyProvider<Did> {
    	
    	/** List of DIDs used as keys in the keyed response. */
        private Did[] dids;
    	
        /**
         * Constructor.
         * 
         * @param dids DIDs that serve as keys.
         */
        DidKeyProvider(Did[] dids) {
            this.dids = dids;
        }

        /**
         * Takes the text after the last dot, so "didValue.20" gives "20". With no dot, lastIndexOf
         * returns -1 and the whole string is parsed. The parsed value 0x20 matches a new-MDX DID
         * numbered 0xF820 or an old-MDX DID numbered 0x20. The first DID in array order that
         * matches is returned, and null means no requested DID matches.
         */
        @Override
        public Did getRichKey(final String rawKey) {
			String hex = rawKey.substring(rawKey.lastIndexOf('.') + 1);
			final ByteCollection rawHexValue = ByteCollection.parse(hex);
			int didNumber = (int) UnsignedIntegerCodec.decode(rawHexValue.toArray());
			
			for(Did did : dids) {
				// from new MDX
				if(did.getNumber() == didNumber + 0xF800) {
					return did;
				// from old MDX
				} else if(did.getNumber() == didNumber) {
					return did;
				}
			}
			return null;
        }

        /**
         * Inverse of getRichKey. A new-MDX DID has 0xF800 removed before toHexString formats it
         * with width 2, so 0xF820 and an old-MDX 0x20 produce the same key.
         */
        @Override
        public String getRawKey(final Did did) {
        	if (isFromNewMdx(did)) {
        		return "didValue." + toHexString(did.getNumber()- 0xF800, 2);
        	} 
            return "didValue." + toHexString(did.getNumber(), 2);
        }

        /**
         * Only raw keys with this prefix are treated as DID entries of the keyed response.
         */
        @Override
        public boolean isKey(final String rawKey) {
            return rawKey.startsWith("didValue.");
        }
    }

    /**
     * Value Provider for DIDs.
     */
    private static class DidValueProvider implements
            ValueProvider<Did, DidValue> {
        @Override
        public DidValue createNewValue(final Did key, final ByteCollection bc) {
            // Pairs the resolved key with its raw bytes, with no decoding at this point.
            return new DidValueImpl(key, bc);
        }
    }

    /**
     * An id starting with "infoType_" returns false even when the number lies in 0xF800..0xF8FF.
     * Otherwise true only in that inclusive range; for example 0xF8FF gives true and 0xF900 gives
     * false.
     */
    private boolean isFromNewMdx(Did did) {
		//if did id is infotype_$, then did does not belong to new mdx
		if(did.getId() != null 
				&& did.getId().startsWith("infoType_")) {
			return false;
		}
		
		//check if did number is in range belonging to new mdx
		if (did.getNumber() >= 0xF800 && did.getNumber() <= 0xF8FF) {
			return true;
		} else {
			//else it is from old mdx
			return false;
		}
	}
}
