/*
 * Sends an ECU reset request, hard or soft, to every node of a comms session that speaks one of
 * the supported protocols, and gathers the results. The base class asks
 * newVehicleTesterServiceAdapter for an adapter per node; for the supported protocols the adapter
 * is a UDSEcuResetServiceAdapter, and for any other protocol no adapter is made. request then
 * walks the ordered adapters one at a time, sleeping the network separation delay between sends. A
 * VCI fault stops the run at once, while other diagnostic faults are held back until every node
 * has been tried.
 */
package com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.service;

import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.CommsSession;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceResolutionException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.EcuReset;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.impl.transaction.MultipleTransactionResultImpl;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.service.EcuResetService;
import com.melbevan.gfdrs.runtime.comms.vehicle.tester.api.transaction.MultipleTransactionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcuResetServiceImpl extends AbstractVehicleTesterService<EcuResetServiceImpl.EcuResetServiceAdapter> implements EcuResetService {

    private static final Logger LOG = LoggerFactory.getLogger(EcuResetServiceImpl.class);

    public EcuResetServiceImpl(final CommsSession session) {
        super(session);
    }

    /**
     * Per-node view of the reset service, so request can drive each node without knowing its
     * protocol.
     */
    protected interface EcuResetServiceAdapter {

        TransactionResult<? extends Response> request(final EcuResetMode type) throws DiagnosticServerException, VciDeviceException;

        Node getNode();

    }

    /**
     * Keeps the node an adapter was built for, so request can log which node, protocol and network
     * it is calling.
     */
    protected static abstract class AbstractEcuResetServiceAdapter implements EcuResetServiceAdapter {

        private final Node node;

        public AbstractEcuResetServiceAdapter(final Node node) {
            this.node = node;
        }

        @Override
        public Node getNode() {
            return node;
        }

    }

    /**
     * Wraps the node's EcuReset protocol service and turns a reset mode into the matching
     * subfunction parameter from the node's MDX data.
     */
    protected static class UDSEcuResetServiceAdapter extends AbstractEcuResetServiceAdapter {

        /**
         * Query for the subfunction parameter entry with NUMBER '1' under service NUMBER '17',
         * used for HARD_START.
         */
        private static final String HARD_START_SUB_FUNCTION_PARAMETER_MDX_QUERY
                = "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='17']/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[NUMBER='1']";
        /**
         * Query for the subfunction parameter entry with NUMBER '2' under the same service, used
         * for SOFT_RESET.
         */
        private static final String SOFT_RESET_START_SUB_FUNCTION_PARAMETER_MDX_QUERY
                = "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='17']/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[NUMBER='2']";

        final EcuReset protocolService;

        /**
         * Looks up the EcuReset service on the node; if that fails, the ServiceResolutionException
         * reaches newVehicleTesterServiceAdapter, which logs it and makes no adapter.
         * Positive-response suppression is set once here, so every request through this adapter is
         * sent with it.
         */
        public UDSEcuResetServiceAdapter(final Node node) throws ServiceResolutionException, DiagnosticServerException {
            super(node);
            protocolService = node.getService(EcuReset.class);
            protocolService.setPositiveResponseMessageSuppressed(true);
        }

        /**
         * Chooses the MDX query by mode and resolves it into a SubfunctionParameter. Null
         * arguments throw NullPointerException, and any mode other than HARD_START or SOFT_RESET
         * throws DiagnosticServerException.
         */
        protected SubfunctionParameter getUDSSubFunctionParameter(MdxResolver mdsResolver, EcuResetMode resetMode)
                throws MdxResolutionException, DiagnosticServerException {
            if (mdsResolver == null) {
                throw new NullPointerException("MDX Resolver is null!");
            }
            if (resetMode == null) {
                throw new NullPointerException("Reset Mode is null!");
            }
            SubfunctionParameter sfp;
            switch (resetMode) {
                case HARD_START:
                    sfp = mdsResolver.resolveInstance(SubfunctionParameter.class, HARD_START_SUB_FUNCTION_PARAMETER_MDX_QUERY);
                    break;
                case SOFT_RESET:
                    sfp = mdsResolver.resolveInstance(SubfunctionParameter.class, SOFT_RESET_START_SUB_FUNCTION_PARAMETER_MDX_QUERY);
                    break;
                default:
                    throw new DiagnosticServerException("Unexpected ECU Reset Mode!");
            }
            // A query that matches nothing in the node's MDX data is reported as a
            // DiagnosticServerException rather than sending a request with no parameter.
            if (sfp == null) {
                throw new DiagnosticServerException("Unable to resolve SubFunction Parameter!");
            }
            return sfp;
        }

        @Override
        public TransactionResult<? extends Response> request(final EcuResetMode resetMode) throws DiagnosticServerException, VciDeviceException {
            // Resolves the parameter again on every call, using the MDX resolver of this adapter's
            // own node, so each node uses its own MDX data.
            SubfunctionParameter sfp = getUDSSubFunctionParameter(getNode().getMdxResolver(), resetMode);
            assert protocolService != null;
            return protocolService.request(sfp);
        }

    }

    /**
     * Maps a node's protocol to an adapter. Unsupported or unknown protocols, and supported ones
     * whose EcuReset service cannot be resolved, are logged and give null instead of an exception.
     */
    @Override
    protected EcuResetServiceAdapter newVehicleTesterServiceAdapter(final Node node) throws DiagnosticServerException {
        if (node == null) {
            throw new NullPointerException("Node cannot be null!");
        }
        final Protocol protocol = node.getProtocol();
        try {
            switch (protocol) {
                case FSUDS20061:
                case GGDS_002:
                case GGDS_003:
                case GGDS_004:
                case UDS:
                    return new UDSEcuResetServiceAdapter(node);
                case GDS_2001_0:
                case GDS_2001_1:
                case GDS_2003_0:
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " + node.toString());
                    }
                    break;
                case ISO:
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " + node.toString());
                    }
                    break;
                case SCP:
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Protocol " + protocol.name() + " is unsupported and will be ignored for node " + node.toString());
                    }
                    break;
                case ISO15031:
                case SAE_J1979:
                case VEHICLEID:
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("Protocol unsupported and will be ignored=" + protocol.name());
                    }
                    break;
                default:
                    final String exmsg = "Unexpected protocol=" + protocol.name();
                    LOG.error(exmsg);
                // Do not throw an exception because it is an unexpected condition but not a failure condition. We would like to just log and continue.
            }
        } catch (ServiceResolutionException e) {
            // Only service lookup failures from the UDS adapter constructor land here; the node is
            // left without an adapter.
            if (LOG.isWarnEnabled()) {
                LOG.warn("Service is unsupported and will be ignored for protocol=" + protocol.name());
            }
        }
        return null;
    }

    /**
     * Resets each node in the order that getOrderedVehicleServices gives. Results are returned
     * only if no node failed; any failure throws, and the results gathered so far are dropped.
     */
    @Override
    public MultipleTransactionResult request(final EcuResetMode resetMode) throws DiagnosticServerException, VciDeviceException {
        if (LOG.isDebugEnabled()) {
            LOG.debug("request()");
        }
        if (resetMode == null) {
            throw new NullPointerException("ECU Reset Mode is null!");
        }
        // Holds only the first DiagnosticServerException, so the loop can still try the remaining
        // nodes before reporting it.
        DiagnosticServerException firstException = null;
        final List<EcuResetServiceAdapter> vehicleServices = getOrderedVehicleServices();
        final List<TransactionResult<? extends Response>> transactionResults = new ArrayList<>(vehicleServices.size());
        if (LOG.isTraceEnabled()) {
            LOG.trace("vehicleServices.size=" + vehicleServices.size());
        }
        // Sleeps only between sends, never before the first one: three adapters give two delays,
        // one between the 1st and 2nd send and one between the 2nd and 3rd.
        boolean first = true;
        for (EcuResetServiceAdapter service : vehicleServices) {
            try {
                if (first) {
                    first = false;
                } else {
                    try {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("Sleeping separation time.");
                        }
                        Thread.sleep(getNetworkInterfaceTransactionSeparationDelay().getAmountAs(TimeUnit.MILLISECONDS));
                    } catch (InterruptedException e) {
                        // An interrupt cuts the delay short and is only logged; the next node is
                        // still reset.
                        if (LOG.isWarnEnabled()) {
                            LOG.warn("Network Interface Transaction Separation Delay interrupted!", e);
                        }
                    }
                }
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Calling service on node " + service.getNode() + ", protocol=" + service.getNode().getProtocol() + ", network="
                            + service.getNode().getNetworkInterface());
                }
                // Each result is stored in the same order as the adapters, so position i in the
                // returned result belongs to the i-th node that was reset.
                final TransactionResult<? extends Response> response = service.request(resetMode);
                transactionResults.add(response);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Returned from service.");
                }
            } catch (final VciDeviceException e) {
                // A VCI device error ends the loop straight away, so later nodes are not reset,
                // and any held diagnostic exception is not reported.
                if (LOG.isErrorEnabled()) {
                    LOG.error("ECU Reset encountered a VCI exception and will exit the service early! ", e);
                }
                throw e;
            } catch (final DiagnosticServerException e) {
                // Later diagnostic errors are logged as warnings and dropped; only the first one
                // is thrown once the loop ends.
                if (firstException == null) {
                    firstException = e;
                    if (LOG.isErrorEnabled()) {
                        LOG.error("ECU Reset threw an exception that will be ignored for now but thrown later!", e);
                    }
                } else {
                    if (LOG.isWarnEnabled()) {
                        LOG.warn("ECU Reset threw an additional exception that will be ignored!", e);
                    }
                }
            }
        }
        // The first held error is thrown only after every node has had its turn.
        if (firstException != null) {
            throw firstException;
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("request() - return");
        }
        return new MultipleTransactionResultImpl(transactionResults);
    }

}
