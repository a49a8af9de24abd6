package com.melbevan.etis.runtime.services.vehicle.comms.vidc.impl.ggds;

import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.AbstractServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data.ISO14229ServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcAndStatusRecordListResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxTransaction;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.ggds.ReadDTCInformation;

import java.util.Set;

import javax.xml.xpath.XPathException;

/**
 * VIDC Read DTC Information service implementation.
 *
 */
public class ReadDTCInformationImpl extends ISO14229ServiceImpl implements ReadDTCInformation {

    /**
     * All calls are forwarded to this ISO 14229 implementation, so state such as the service
     * factory and suppression settings is held there rather than in the superclass.
     */
    private final com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ReadDTCInformationImpl delegate;

    /**
     * Default Constructor
     * @param mdxService {@link Service} the defintion of this service from the MDX
     * @param odxService {@link OdxService} the OdxService for this node and service
     */
    public ReadDTCInformationImpl(final Service mdxService, final OdxService odxService) {
        // The superclass and the delegate are both built from the same MDX and ODX services so the
        // getters give matching answers either way.
        super(mdxService, odxService);
        delegate = new com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ReadDTCInformationImpl(
            mdxService, odxService);
    }

    /**
     * Constructor. Allows you to state that the service us expected to return multiple responses.
     * Therefore the service will be parameterised to allow for gaps rather than send a tester
     * present. This is the behaviour expected for function requests with CAN.
     *
     * @param mdxService {@link Service} the defintion of this service from the MDX
     * @param odxService {@link OdxService} the OdxService for this node and service
     * @param multipleResponseExpected whether multiple responses are expected
     */
    public ReadDTCInformationImpl(final Service mdxService, final OdxService odxService,
        final boolean multipleResponseExpected) {
        // Same wiring as the two-argument constructor, plus the delegate's multiple-response
        // setting.
        super(mdxService, odxService);
        delegate = new com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.ReadDTCInformationImpl(
            mdxService, odxService);
        // Passing true makes the delegate allow gaps between responses instead of sending tester
        // present, as functional CAN requests need.
        delegate.setMultipleResponsesExpected(multipleResponseExpected);
    }

    /**
     * Reports all DTCs by applying status mask to DTCs available in the specified ECU
     *
     * @param statusMask Set of {@link DtcStatusBit} contains a list of Status bits
     * @return {@link DtcListWithStatusResponse} includes list of DTCs and status availability
     * mask
     * @throws DiagnosticServerException
     * @throws VciDeviceException
     * @throws XPathException
     */
    @Override
    public TransactionResult<DtcListWithStatusResponse> reportDTCByStatusMask(
        final Set<DtcStatusBit> statusMask) throws DiagnosticServerException, VciDeviceException,
        XPathException {

        // Both constructors assign delegate, so this assertion only guards against a partially
        // built object.
        assert null != delegate;

        return delegate.reportDTCByStatusMask(statusMask);
    }

    /**
     * Reports all DTCs with status and record list by applying status mask to DTCs available in the
     * specified Ecu.
     *
     * @param statusMask Set of {@link DtcStatusBit} contains a list of Status bits
     * @return {@link DtcRecordListWithStatusResponse} includes Dtc numbers with the status record
     * and status availability mask
     * @throws DiagnosticServerException
     * @throws VciDeviceException
     * @throws XPathException
     */
    @Override
    public TransactionResult<DtcRecordListWithStatusResponse> reportDTCStatusByStatusMask(
        final Set<DtcStatusBit> statusMask) throws DiagnosticServerException, VciDeviceException,
        XPathException {

        assert null != delegate;

        return delegate.reportDTCStatusByStatusMask(statusMask);
    }

    /**
     * Reports user defined memory selection with DTCs Status record by applying status mask.
     *
     * @param statusMask Set of {@link DtcStatusBit} contains a list of Status bits
     * @return {@link DtcAndStatusRecordListResponse} includes list of records
     * @throws DiagnosticServerException
     * @throws VciDeviceException
     * @throws XPathException
     */
    @Override
    public TransactionResult<DtcAndStatusRecordListResponse> reportDTCRecordListByStatusMask(
        final Set<DtcStatusBit> statusMask) throws DiagnosticServerException, VciDeviceException,
        XPathException {

        assert delegate != null;

        // The name differs from this method's: record-list requests map to the delegate's
        // DTC-and-status record list call.
        return delegate.reportDTCAndStatusRecordListByStatusMask(statusMask);
    }

    /**
     * Getter for Service {@link Service} instance.
     *
     * @return {@link Service}
     */
    @Override
    public Service getMdxService() {
        // The MDX and ODX getters answer from the delegate, not from the superclass, even though
        // both were given the same inputs.
        assert null != delegate;

        return delegate.getMdxService();
    }

    /**
     * Getter for {@link OdxService} instance.
     *
     * @return {@link OdxService}
     */
    @Override
    public OdxService getOdxService() {
        assert null != delegate;

        return delegate.getOdxService();
    }

    /**
     * Fetches {@link OdxTransaction} instance.
     *
     * @param odxTransactionId Odx Transaction Id
     * @return {@link OdxTransaction}
     * @throws DiagnosticServerException
     */
    @Override
    public OdxTransaction getOdxTransaction(final String odxTransactionId)
        throws DiagnosticServerException {
        assert null != delegate;

        return delegate.getOdxTransaction(odxTransactionId);
    }

    /**
     * Gets reference to {@link ServiceFactory} which spawned this service instance.
     *
     * @return {@link ServiceFactory}.
     */
    @Override
    public ServiceFactory getServiceFactory() {
        assert null != delegate;

        // This returns the factory set through setServiceFactory, which stores it on the delegate
        // only.
        return delegate.getServiceFactory();
    }

    /**
     * Check if positive response message suppression is supported
     *
     * @return {@code true} if support for positive response message
     * suppression is allowed
     */
    @Override
    public boolean isPositiveResponseMessageSuppressable() {
        assert null != delegate;

        return delegate.isPositiveResponseMessageSuppressable();
    }

    /**
     * Check if the ECU should send a positive response to the request
     *
     * @return {@code true} if positive response message is being suppressed
     */
    @Override
    public boolean isPositiveResponseMessageSuppressed() {
        assert null != delegate;

        return delegate.isPositiveResponseMessageSuppressed();
    }

    /**
     * This method controls how the service messages should be sent when positive
     * responses from the ECU are designated suppressable by the corresponding MDX definition.
     *
     * If suppression is set to {@code true} then the servicelet will document the fact that
     * it has requested the server to not respond back with any positive response messages
     * and the request PDU will indicate this fact on the wire.
     * @param isSuppressed - suppression indicator for this servicelet.
     */
    @Override
    public void setPositiveResponseMessageSuppressed(final boolean isSuppressed) {
        assert null != delegate;

        // The suppression flag lives on the delegate, so requests it sends reflect this setting.
        delegate.setPositiveResponseMessageSuppressed(isSuppressed);
    }

    /**
     * Returns true if the response is expected in a single CAN frame only.
     * Always {@code false} for this service.
     *
     * @return boolean
     */
    @Override
    public boolean isResponseSingleFrameOnly() {
        assert null != delegate;

        // A fixed false: responses from this service may span several CAN frames, and nothing is
        // asked of the delegate.
        return false;
    }

    /**
     * Set {@link ServiceFactory} instance to use.
     *
     * @param serviceFactory {@link ServiceFactory}
     */
    @Override
    public void setServiceFactory(final AbstractServiceFactory serviceFactory) {
        assert null != delegate;

        // The factory calls this right after creation; the delegate needs it before any request is
        // sent.
        delegate.setServiceFactory(serviceFactory);
    }
}
