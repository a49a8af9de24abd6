/*
 * Implements ReadDataByIdentifier in two forms: typed reads of one or more MDX Did objects, and a
 * raw read of a single two-byte identifier. Each public call builds a servicelet around a
 * TransactionResultImpl. That result already holds a key provider, a value provider and the
 * inherited negative-response template, and the servicelet is passed to execute or asyncExecute.
 * During the transaction, populate supplies the expected response lengths and getRequestData
 * supplies the request fields. The key provider maps response keys of the form didValue.<hex> back
 * to the requested identifiers, and the value provider turns their bytes into results.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.DidValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.async.AsyncTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.KeyedDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ValueProvider;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadDataByIdentifierImpl extends ISO14229ServiceImpl
        implements ReadDataByIdentifier {

    private static final Logger LOG =
        LoggerFactory.getLogger(ReadDataByIdentifierImpl.class);

    /**
     * Limit reported when the MDX service gives no service-22 parameters.
     */
    private static final int DEFAULT_MAX = 1;

    /**
     * Base constructor -- passes data to superconstructors without setting any of its own
     * state.
     *
     * @param mdxService the MDX-described service definition of this object
     * @param odxService the ODX-described service definitions from the ODX(s) associated with
     *     this object
     */
    public ReadDataByIdentifierImpl(final Service mdxService,
                                    final OdxService odxService) {
        super(mdxService, odxService);
    }

    /**
     * Only the first entry of the service-22 parameter list is read. A missing service, a null
     * list or an empty list all fall back to DEFAULT_MAX, so callers get 1 unless the MDX sets a
     * limit. The long limit is narrowed to int by a plain cast.
     */
    @Override
    public int getMaximumDidsPerRequest() {
        final Service service = getMdxService();
        int maxDids = DEFAULT_MAX;
        if (service != null
                && service.getService22SpecificParameters() != null
                && service.getService22SpecificParameters().size() > 0) {
            maxDids = (int) service.getService22SpecificParameters().get(0)
                    .getMaxElementsInRequest();
        }
        return maxDids;
    }

    /**
     * Runs synchronously and logs the outcome. A null varargs array is rejected with
     * NullPointerException inside createRequestServicelet, before execute is reached.
     */
    @Override
    public TransactionResult<KeyedDataResponse<Did, DidValue>> request(final Did... dids)
            throws DiagnosticServerException, VciDeviceException  {
        RequestServicelet requestServicelet = createRequestServicelet(dids);

        final TransactionResult<KeyedDataResponse<Did, DidValue>> results =
                execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Builds the same servicelet as request, but returns the pending transaction without logging
     * its results.
     */
    @Override
    public AsyncTransaction<KeyedDataResponse<Did, DidValue>> asyncRequest(final Did... dids) {
        RequestServicelet requestServicelet = createRequestServicelet(dids);

        return asyncExecute(requestServicelet);
    }

    @Override
    public TransactionResult<KeyedDataResponse<ByteCollection, ByteCollection>>
            requestRaw(final ByteCollection did)
            throws DiagnosticServerException, VciDeviceException {
        // Only a non-null identifier of exactly two bytes is accepted. Both checks throw before
        // the servicelet is built or executed.
        if (did == null) {
            throw new NullPointerException("Requested raw DID is null!");
        } else if (did.getSize() != 2) {
            throw new IllegalArgumentException("Requested raw DID size is not 2 bytes!");
        }
        RawRequestServicelet requestServicelet = createRequestServicelet(did);
        final TransactionResult<KeyedDataResponse<ByteCollection, ByteCollection>> results =
                execute(requestServicelet);
        logTransactionResults(LOG, results);
        return results;
    }

    /**
     * Builds the result container for typed reads. DidKeyProvider limits response keys to the
     * requested DIDs, DidValueProvider wraps each key's bytes in a DidValueImpl, and the negative
     * template comes from the ISO 14229 base class. Arrays.deepToString prints a null array as the
     * text null, so the debug log can run before the null check.
     */
    private RequestServicelet createRequestServicelet(final Did... dids) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(dids=" + Arrays.deepToString(dids) + ") - start");
        }

        if (dids == null) {
            throw new NullPointerException("Requested DIDs is null!");
        }
        final KeyedDataResponseImpl didValues = new KeyedDataResponseImpl(true,
                UnsignedIntegerCodec.SINGLETON,
                new DidKeyProvider(dids),
                new DidValueProvider());

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        final TransactionResultImpl<KeyedDataResponse<Did, DidValue>> results =
            new TransactionResultImpl<>(didValues, negativeTemplate);
        return new RequestServicelet(results, dids);
    }

    /**
     * Same steps as the typed overload, but the key is the raw byte collection and the value is
     * the response bytes unchanged.
     */
    private RawRequestServicelet createRequestServicelet(final ByteCollection did) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("request(did = "
                    + did.toString(true, null, null,
                            null) + ") - start");
        }

        if (did == null) {
            throw new NullPointerException("Requested raw DID is null!");
        }
        final KeyedDataResponseImpl didValues = new KeyedDataResponseImpl(true,
                UnsignedIntegerCodec.SINGLETON,
                new RawDidKeyProvider(did),
                new RawDidValueProvider());

        final NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        final TransactionResultImpl<KeyedDataResponse<ByteCollection, ByteCollection>> results =
                new TransactionResultImpl<>(didValues, negativeTemplate);
        return new RawRequestServicelet(results, did);
    }

    /**
     * Binds the requested Did array to the outer service's ODX transaction named request. The
     * order of the array sets the order of identifiers in the request.
     */
    private final class RequestServicelet
            extends Servicelet<KeyedDataResponse<Did, DidValue>> {

        private final Did[] dids;

        RequestServicelet(final TransactionResultImpl<KeyedDataResponse<Did, DidValue>> result,
                          final Did[] dids) {
            super(ReadDataByIdentifierImpl.this,
                  ReadDataByIdentifierImpl.this.findOdxTransaction("request"),
                  result);
            this.dids = dids;
        }

        @Override
        public void populate(final DataMap params) {
            // Each DID gets an expected response length, keyed didLength. plus its number as
            // toHexString renders it with width 4. A DID whose byte size is 4 gets DataLength(4,
            // BYTE). A size of zero or less keeps the fallback of Integer.MAX_VALUE bits.
            for (Did did : dids) {
                DataLength length = new DataLength(Integer.MAX_VALUE, LengthUnit.BIT);
                if (did.getByteSize() > 0)  {
                    length = new DataLength((int) did.getByteSize(), LengthUnit.BYTE);
                }
                params.put("didLength." + toHexString(did.getNumber(), 4), length);
            }
        }

        @Override
        public Request getRequestData() throws OdxFieldException {
            // The request goes to the service factory's target address. The SPR field comes from
            // the inherited populateSprData, so it is absent when suppression is requested but not
            // allowed.
            long address = ReadDataByIdentifierImpl.this.getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
            ReadDataByIdentifierImpl.this.populateSprData(requestData);
            final ArrayList<ByteCollection> didAddrs =
                new ArrayList<ByteCollection>(dids.length);
            // Each DID number is encoded with the unsigned codec and wrapped, giving one byte
            // collection per identifier in the same order as dids.
            for (Did did : dids) {
                didAddrs.add(ByteCollection.createWrap(
                        UnsignedIntegerCodec.encode(did.getNumber())));
            }
            requestData.put("did", didAddrs);
            return requestData;
        }
    }

    /**
     * Translates between Did objects and the didValue.<hex> keys in response data, using the same
     * dids array as the servicelet.
     */
    private final static class DidKeyProvider implements KeyProvider<Did> {

        private final Did[] dids;

        DidKeyProvider(final Did[] dids) {
            this.dids = dids;
        }

        @Override
        public Did getRichKey(final String rawKey) {

            // The text after the last dot is the identifier. With no dot, lastIndexOf gives -1 and
            // the whole key is used. For didValue.F190 the suffix F190 is parsed to bytes and then
            // decoded as an unsigned number.
            String hex = rawKey.substring(rawKey.lastIndexOf('.') + 1);

            final ByteCollection rawHexValue = ByteCollection.parse(hex);

            final int didNumber = (int) UnsignedIntegerCodec.decode(rawHexValue.toArray());

            // Linear search by number. If dids holds a number twice, the first match wins. A
            // number that was not requested gives null.
            for (Did did : dids) {
                if (did.getNumber() == didNumber) {
                    return did;
                }
            }
            return null;
        }

        @Override
        public String getRawKey(final Did did) {
            // Uses the same toHexString width as populate, so value keys and length keys carry the
            // same identifier text.
            return "didValue." + toHexString(did.getNumber(), 4);
        }

        @Override
        public boolean isKey(String rawKey) {
            return rawKey.startsWith("didValue.");
        }
    }

    private static final class DidValueProvider implements ValueProvider<Did, DidValue> {
        @Override
        public DidValue createNewValue(final Did key, final ByteCollection bc) {
            return new DidValueImpl(key, bc);
        }
    }

    /**
     * Raw counterpart that only recognizes the one stored DID.
     */
    private static final class RawDidKeyProvider implements KeyProvider<ByteCollection> {

        private final ByteCollection did;

        RawDidKeyProvider(final ByteCollection did) {
            this.did = did;
        }

        @Override
        public ByteCollection getRichKey(final String rawKey) {

            String hex = rawKey.substring(rawKey.lastIndexOf('.') + 1);

            final ByteCollection rawHexValue = ByteCollection.parse(hex);

            // Comparison is on bytes. A suffix that parses to the stored bytes returns the stored
            // instance, and any other parsed suffix gives null.
            if (did.equals(rawHexValue)) {
                return did;
            }
            return null;
        }

        @Override
        public String getRawKey(final ByteCollection did) {
            return did.toString(true, "didValue.", null, null);
        }

        @Override
        public boolean isKey(String rawKey) {
            return rawKey.startsWith("didValue.");
        }
    }

    private static final class RawDidValueProvider
            implements ValueProvider<ByteCollection, ByteCollection> {
        @Override
        public ByteCollection createNewValue(final ByteCollection key, final ByteCollection bc) {
            // The key is ignored, so raw reads return the response bytes as received.
            return bc;
        }
    }

    private final class RawRequestServicelet
            extends Servicelet<KeyedDataResponse<ByteCollection, ByteCollection>> {

        private final ByteCollection did;

        RawRequestServicelet(
                final TransactionResultImpl<KeyedDataResponse<ByteCollection, ByteCollection>>
                        result,
                final ByteCollection did) {
            super(ReadDataByIdentifierImpl.this,
                    ReadDataByIdentifierImpl.this.findOdxTransaction("request"),
                    result);
            this.did = did;
        }

        @Override
        public void populate(final DataMap params) {
            // A raw DID carries no size, so the length is always Integer.MAX_VALUE bits. It is
            // keyed by didLength. plus the DID bytes as toString renders them.
            DataLength length = new DataLength(Integer.MAX_VALUE, LengthUnit.BIT);
            params.put(did.toString(true, "didLength.", null,
                    null), length);
        }

        @Override
        public Request getRequestData() throws OdxFieldException {
            long address = ReadDataByIdentifierImpl.this.getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address, UnsignedIntegerCodec.SINGLETON);
            ReadDataByIdentifierImpl.this.populateSprData(requestData);
            // Exactly one identifier is sent, and its bytes are passed on as given rather than
            // re-encoded.
            final ArrayList<ByteCollection> didAddrs =
                new ArrayList<ByteCollection>(1);
            didAddrs.add(did);
            requestData.put("did", didAddrs);
            return requestData;
        }
    }

}
