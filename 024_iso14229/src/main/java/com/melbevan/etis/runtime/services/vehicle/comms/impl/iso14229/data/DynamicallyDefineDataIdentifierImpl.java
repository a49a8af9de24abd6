package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data;

import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Service2cSpecificParameters;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.NegativeResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Request;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.RequestDataImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.ResponseData;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.SimpleDataResponseImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction.TransactionResultImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicallyDefineDataIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.Servicelet;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.fields.OdxFieldException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of an DiagTO service, Dynamic Definition of Diagnostic Data Identifier.
 *
 */
public class DynamicallyDefineDataIdentifierImpl extends ISO14229ServiceImpl
        implements DynamicallyDefineDataIdentifier {

    /**
     * The logger instance.
     */
    private static final Logger LOG = LoggerFactory
            .getLogger(DynamicallyDefineDataIdentifierImpl.class);

    /**
     * Constructor.
     *
     * @param mdxService
     *            the mdx service instance
     * @param odxService
     *            odx service instance
     */
    public DynamicallyDefineDataIdentifierImpl(Service mdxService,
            OdxService odxService) {
        // Stores the services for ODX transaction lookup and execution in the base class.
        super(mdxService, odxService);
    }

    /**
     * A {@link Servicelet} which will be run for the define request.
     *
     */
    public class DefineDidServicelet extends Servicelet {
        /** The dids to include in this servicelet. */
        private List<DidPortion> didsToInclude;

        /** The dynamic DID being defined. */
        private DynamicDidImpl dynDid;

        /**
         * Constructor.
         *
         * @param odxTransaction
         *            the transaction
         * @param result
         *            the result
         * @param finalDid
         *            the created dynamic DID.
         * @param portions
         *            a list of DidPortions that define the Dynamic DID
         */
        public DefineDidServicelet(OdxTransaction odxTransaction,
                TransactionResultImpl<?> result, DynamicDidImpl finalDid, List<DidPortion> portions) {

            super(odxTransaction, result);
            // Holds the caller's list as given, so later changes to that list change the request
            // built.
            didsToInclude = portions;

            dynDid = finalDid;
        }

        @Override
        public Request getRequestData() throws DiagnosticServerException {
            long address = getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address,
                    (NumericCodec) UnsignedIntegerCodec.SINGLETON);
            populateSprData(requestData);
            // The new identifier is encoded with the unsigned codec, so its byte width depends on
            // that codec's encoding of the number.
            ByteCollection finalDidWrap = ByteCollection
                    .createWrap(UnsignedIntegerCodec.encode(dynDid.getNumber()));
            requestData.put("newID", finalDidWrap);
            ArrayList<ByteCollection> Portions = new ArrayList<ByteCollection>(
                    didsToInclude.size());
            for (DidPortion didp : didsToInclude) {
                // Each portion contributes its own byte form, in list order, under one repeated
                // field.
                Portions.add(ByteCollection.createWrap(didp.toByteArray()));
            }
            // each DidPortion is converted to its proper SDO format
            requestData.put("didportion", Portions);

            return requestData;
        }
    }

    /**
     * Request by data identifier.
     *
     * @param dataId
     *            a dynamic DID created prior to calling this method, using createDynamicDid(int
     *            number)
     * @param infos
     *            a list of record info
     * @return the transaction result object
     * @throws VciDeviceException
     *             VCI device exception
     * @throws DiagnosticServerException
     *             diagnostic server exception
     */
    @Override
    // TODO: Delete this, support passing in a list of EXISTING DidPortions and a DID number and
    // sending the proper servicelet.
    // TODO: Send a list of service 2c indices with the did numbers (number of ByteCollections
    // should
    // be the same as number of SDO portions)
    // TODO: On positive response, update the internal list of functionalDefinitionParameter.
    // parameterTypeNumber->dynamic did list of sub-fields.
    public TransactionResult<SimpleDataResponse<Integer>> requestByDataIdentifier(DynamicDid dataId,
            List<DidPortion> infos) throws VciDeviceException,
            DiagnosticServerException {

        // Only this implementation can be updated with sub-fields, so any other DynamicDid is
        // rejected before anything is sent.
        if (!(dataId instanceof DynamicDidImpl)) {
            throw new DiagnosticServerException("Unexpected Dynamic DID type");
        }
        DynamicDidImpl dataIdImpl = (DynamicDidImpl) dataId;

        // The positive response reads the echoed identifier as an unsigned Integer under the
        // "newdid" field.
        SimpleDataResponseImpl<Integer> positiveTemplate = new SimpleDataResponseImpl<Integer>(true,
                UnsignedIntegerCodec.createUnsignedIntegerCodec(Long.class), "newdid",
                UnsignedIntegerCodec.createUnsignedIntegerCodec(Integer.class), Integer.class);

        NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        TransactionResultImpl<SimpleDataResponse<Integer>> newdid = new TransactionResultImpl<SimpleDataResponse<Integer>>(
                positiveTemplate, negativeTemplate);

        Servicelet defineDidServicelet = null;

        defineDidServicelet = new DefineDidServicelet(getOdxTransaction("definebyID"), newdid,
                dataIdImpl, infos);

        execute(defineDidServicelet);

        // TODO: is this VERY similar in every service 2C implementation?
        if (newdid.hasPositiveResponse()) {
            // Sub-fields are added only after the ECU accepts the definition, so a negative
            // response leaves the local DID unchanged.
            List<DynamicSubFieldImpl> subFields = dataIdImpl.createSubFields(infos);
            dataIdImpl.getSubField().addAll(subFields);
        }

        return newdid;
    }

    /**
     * Request clear by data identifier. This takes an already-defined DynamicDid.
     *
     * @param didToClear
     *            the already-defined DynamicDid to clear
     * @return the transaction result object
     * @throws VciDeviceException
     *             the VCI device exception
     * @throws DiagnosticServerException
     *             the diagnostic server exception
     */
    @Override
    public TransactionResult<SimpleDataResponse<Integer>> requestClearByDataIdentifier(
            DynamicDid didToClear) throws VciDeviceException,
            DiagnosticServerException {

        // TODO: Nothing returned, response could have length 0

        SimpleDataResponseImpl<Integer> positiveTemplate = new SimpleDataResponseImpl<Integer>(true,
                (NumericCodec) UnsignedIntegerCodec.SINGLETON, "clearedID", (Codec) UnsignedIntegerCodec.SINGLETON,
                Integer.class);

        NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        TransactionResultImpl<SimpleDataResponse<Integer>> didClearResult = null;
        didClearResult = new TransactionResultImpl<SimpleDataResponse<Integer>>(positiveTemplate,
                negativeTemplate);

        Servicelet clearDidServicelet = null;
        // Uses findOdxTransaction, unlike the getOdxTransaction calls elsewhere, to look up the
        // clear transaction.
        clearDidServicelet = new ClearDidServicelet(findOdxTransaction("clearID"), didClearResult,
                didToClear.getNumber());

        execute(clearDidServicelet);

        // The local sub-fields are cleared only after a positive response.
        if (didClearResult.hasPositiveResponse()) {
            didToClear.clear();
        }

        return didClearResult;
    }

    /**
     * Request clear all.
     *
     * @return the transaction result
     * @throws DiagnosticServerException
     *             the diagnostic server exception
     * @throws VciDeviceException
     *             the VCI device exception
     */
    @Override
    public TransactionResult<Response> requestClearAll()
            throws DiagnosticServerException, VciDeviceException {
        ResponseData positiveTemplate = new ResponseData(true, (NumericCodec) UnsignedIntegerCodec.SINGLETON);
        NegativeResponse negativeTemplate = createNegativeResponseTemplate();

        TransactionResultImpl<Response> results = new TransactionResultImpl<Response>(
                positiveTemplate, negativeTemplate);
        Servicelet clearallServicelet = new Servicelet(getOdxTransaction("clearID"), results) {

            @Override
            public Request getRequestData() throws OdxFieldException {
                long address = getServiceFactory().getTargetAddress();
                Request requestData = new RequestDataImpl(address,
                        (NumericCodec) UnsignedIntegerCodec.SINGLETON);

                // Builds the clear-all request on the same transaction as a single clear, using a
                // zero-valued field as the identifier.
                requestData.put("clearedID", new ByteCollection(0));

                // Here SPR data is filled in after the identifier, the reverse of the other
                // servicelets.
                populateSprData(requestData);

                return requestData;
            }
        };

        execute(clearallServicelet);
        return results;
    }

    /**
     * A {@link Servicelet} which will clear a specified dyanmic DID from the set that exists on the
     * VCI.
     *
     *
     */
    public class ClearDidServicelet extends Servicelet {
        /** The NUMBER of the Dynamic DID to undefine. */
        private int didToClear;

        /**
         * Constructor.
         *
         * @param odxTransaction
         *            the odx transaction
         * @param result
         *            the transaction result
         * @param didToUndefine
         *            the number of the dynamic DID to undefine
         */
        public ClearDidServicelet(OdxTransaction odxTransaction,
                TransactionResultImpl<?> result, int didToUndefine) {
            super(odxTransaction, result);
            didToClear = didToUndefine;
        }

        /**
         * Gets the request data for this servicelet.
         */
        @Override
        public Request getRequestData() throws DiagnosticServerException {
            long address = getServiceFactory().getTargetAddress();
            Request requestData = new RequestDataImpl(address,
                    (NumericCodec) UnsignedIntegerCodec.SINGLETON);
            populateSprData(requestData);
            ByteCollection didClearWrap = ByteCollection
                    .createWrap(UnsignedIntegerCodec.encode(didToClear));
            requestData.put("clearedID", didClearWrap);
            return requestData;
        }
    }

    /**
     * Creates the dynamic DID.
     *
     * @param number
     *            the number
     * @return the dynamic did
     */
    @Override
    // TODO: Delete this, the did portion info should be built in higher level methods, asexplained
    // in the annotations for the "requestByDataIdentifier" method above.
    // For now it just creates a simple DynamicDid with no sub-fields, which is NOT very useful
    public DynamicDid createDynamicDid(int number) {

        // Returns a DID with no sub-fields or portions; they are added by requestByDataIdentifier.
        return new DynamicDidImpl(number);
    }

    @Override
    public long getMaxElementsInRequest() {
        // Only the first 2C parameter set is consulted.
        if (!this.getMdxService().getService2cSpecificParameters().isEmpty()) {
            // TODO: For now, let's only count index and packet PERVASIVE SUBSTITUTING PACKET
            // INDICES. These require
            // the client to do individual requests for each Did
            // So let's go ahead and return the max elements in request as defined in the odx
            try {
                long _2CspecificMaxEleCount = ((Service2cSpecificParameters) this.getMdxService()
                        .getService2cSpecificParameters().get(0)).getMaxElementsInRequest();

                // A value of 0 is treated as 1 so callers can always send at least one element per
                // request.
                if (_2CspecificMaxEleCount == 0) {
                    _2CspecificMaxEleCount = 1;
                }

                return _2CspecificMaxEleCount;
            } catch (Exception ex) {

                // Any failure, including a failed cast, falls back to a maximum of 1.
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Exception caught while getting the max elements in request", ex);
                }

            }

            // If an exception was thrown, return max of 1
            return 1;
        }
        else {
            // Return max of 1 if there aren't any 2C specific parameters
            return 1;
        }

    }

    /**
     * Like the other getters, this returns 1 when there are no 2C specific parameters.
     */
    @Override
    public long getMaxPeriodicIdSize() {

        if (this.getMdxService().getService2cSpecificParameters().isEmpty()) {
            return 1;
        }
        // TODO: Exception handling if the cast fails
        return ((Service2cSpecificParameters) this.getMdxService().getService2cSpecificParameters().get(0))
                .getMaxPeriodicIdSize();
    }

    @Override
    public long getMaxReferencedElements() {

        // Without 2C parameters, defaults to one referenced element.
        if (!this.getMdxService().getService2cSpecificParameters().isEmpty()) {
            // TODO: Exception handling if the cast fails
            return ((Service2cSpecificParameters) this.getMdxService().getService2cSpecificParameters().get(0))
                    .getMaxReferencedElements();
        }
        else {
            return 1;
        }

    }

}
