/*
 * Stand-in for the UCL comms server: the receiver of the comms server commands. It executes on
 * the program's own comms: a com channel is named by its node's physical request CAN id in hex
 * ("7E0", "0x7E0" or "LL_7E0") and is a UDS channel on HS-CAN (ISO 15765, 500 kbit/s) of the
 * platform's vehicle connection, the node answering on id + 8. A service is named by its ISO 14229
 * name (e.g. "ReadDataByIdentifier") or by its service id in hex ("0x22"). The request is the
 * service id followed by the request parameters' bytes in order (sent after the 4-byte CAN id, as
 * ISO 15765 pass-thru messages are). The response parameters are
 * SID_PR and DATA (the bytes after the service id) for a positive response, and SID_NR, SIDRQ_NR
 * and NRC for a negative one.
 */
package com.melbevan.jv.ucl.commsserver.service.api;

import com.melbevan.etis.runtime.mdx.ProtocolName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.Protocol;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.network.NetworkInterfaceUtil;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.DataLinkConnectorName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.network.NetworkInterface;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleCANServiceImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.impl.core.SimpleServiceFactoryImpl;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateComChannel;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateRequest;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsCreateServiceByName;
import com.melbevan.jv.ucl.commsserver.service.api.command.CsExecuteService;
import com.melbevan.jv.ucl.commsserver.service.api.data.CsParameter;
import com.melbevan.jv.ucl.commsserver.service.api.exception.UclTypeMismatchException;
import com.melbevan.jv.ucl.commsserver.service.api.helper.CsParameterHelper;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsCreateComChannelResponse;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsCreateServiceByNameResponse;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsExecuteServiceResponse;
import com.melbevan.jv.ucl.commsserver.service.api.response.CsResponse;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;
import com.melbevan.otx.services.manager.ServiceManagerFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommsServerService {

    private static final Logger LOG = LoggerFactory.getLogger(CommsServerService.class);

    private static final long RESPONSE_OFFSET = 8;
    private static final int DATA_RATE = 500000;
    private static final int NEGATIVE_RESPONSE_SID = 0x7F;
    private static final int CAN_ID_LENGTH = 4;

    /** The ISO 14229-1 services by name. */
    private static final Map<String, Integer> UDS_SERVICES = new HashMap<>();

    static {
        UDS_SERVICES.put("DiagnosticSessionControl", 0x10);
        UDS_SERVICES.put("EcuReset", 0x11);
        UDS_SERVICES.put("ClearDiagnosticInformation", 0x14);
        UDS_SERVICES.put("ReadDTCInformation", 0x19);
        UDS_SERVICES.put("ReadDataByIdentifier", 0x22);
        UDS_SERVICES.put("SecurityAccess", 0x27);
        UDS_SERVICES.put("CommunicationControl", 0x28);
        UDS_SERVICES.put("WriteDataByIdentifier", 0x2E);
        UDS_SERVICES.put("InputOutputControlByIdentifier", 0x2F);
        UDS_SERVICES.put("RoutineControl", 0x31);
        UDS_SERVICES.put("TesterPresent", 0x3E);
        UDS_SERVICES.put("ControlDTCSetting", 0x85);
    }

    private static final class DiagService {
        private final long node;
        private final int serviceId;
        private List<CsParameter> request;

        private DiagService(long node, int serviceId) {
            this.node = node;
            this.serviceId = serviceId;
        }
    }

    private final AtomicInteger handles = new AtomicInteger();
    private final Map<String, Long> channels = new HashMap<>();
    private final Map<String, DiagService> services = new HashMap<>();

    public synchronized CsCreateComChannelResponse createComChannel(CsCreateComChannel request) {
        String name = request.getName() == null ? "" : request.getName().trim();
        String hex = name.replaceFirst("^(?i)(LL_|0x)", "");
        if (!hex.matches("[0-9A-Fa-f]{1,8}")) {
            throw new FdrsRuntimeException("Unknown com channel " + request.getName());
        }
        String handle = "CC" + handles.incrementAndGet();
        channels.put(handle, Long.parseLong(hex, 16));
        return new CsCreateComChannelResponse(handle);
    }

    public synchronized CsCreateServiceByNameResponse createServiceByName(CsCreateServiceByName request) {
        Long node = channels.get(request.getComChannelHandle());
        if (node == null) {
            throw new FdrsRuntimeException("Unknown com channel handle " + request.getComChannelHandle());
        }
        String name = request.getServiceName() == null ? "" : request.getServiceName().trim();
        Integer serviceId = UDS_SERVICES.get(name);
        if (serviceId == null && name.matches("(?i)0x[0-9A-F]{2}")) {
            serviceId = Integer.parseInt(name.substring(2), 16);
        }
        if (serviceId == null) {
            throw new FdrsRuntimeException("Unknown diagnostic service " + request.getServiceName());
        }
        String handle = "DS" + handles.incrementAndGet();
        services.put(handle, new DiagService(node, serviceId));
        return new CsCreateServiceByNameResponse(handle);
    }

    public synchronized CsResponse createRequest(CsCreateRequest request) {
        service(request.getServiceHandle()).request = request.getParameters();
        return new CsResponse();
    }

    /**
     * Sends the service's request and waits for the node's answer. With suppressPositiveResponse
     * the sub-function's top bit is set, and no answer gives no response parameters.
     */
    public CsExecuteServiceResponse executeService(CsExecuteService request) {
        DiagService service;
        byte[] bytes;
        synchronized (this) {
            service = service(request.getServiceHandle());
            bytes = requestBytes(service);
        }
        if (request.isSuppressPositiveResponse() && bytes.length > 1) {
            bytes[1] |= (byte) 0x80;
        }
        TransactionResult<SimpleDataResponse<ByteCollection>> result = send(service.node, bytes);
        List<CsParameter> parameters = new ArrayList<>();
        byte[] response;
        // The raw service takes any answer as positive, so a 0x7F answer is told apart here.
        response = result.hasPositiveResponse() ? payload(result.getFirstPositiveResponse().getRawData())
                : result.hasNegativeResponse() ? payload(result.getNegativeResponses().get(0).getRawData()) : null;
        if (response != null && (response.length == 0 || (response[0] & 0xFF) != NEGATIVE_RESPONSE_SID)) {
            parameters.add(new CsParameter("SID_PR", response.length > 0 ? response[0] & 0xFF : 0));
            parameters.add(new CsParameter("DATA", Arrays.copyOfRange(response, Math.min(1, response.length), response.length)));
        } else if (response != null) {
            parameters.add(new CsParameter("SID_NR", NEGATIVE_RESPONSE_SID));
            parameters.add(new CsParameter("SIDRQ_NR", response.length > 1 ? response[1] & 0xFF : service.serviceId));
            parameters.add(new CsParameter("NRC", response.length > 2 ? response[2] & 0xFF : 0));
        } else if (!request.isSuppressPositiveResponse()) {
            throw new FdrsRuntimeException("No response from node " + Long.toHexString(service.node));
        }
        return new CsExecuteServiceResponse(parameters);
    }

    /** The message's bytes after its CAN id. */
    private static byte[] payload(ByteCollection message) {
        byte[] bytes = message.toArray();
        return Arrays.copyOfRange(bytes, Math.min(CAN_ID_LENGTH, bytes.length), bytes.length);
    }

    private DiagService service(String handle) {
        DiagService service = services.get(handle);
        if (service == null) {
            throw new FdrsRuntimeException("Unknown diagnostic service handle " + handle);
        }
        return service;
    }

    private static byte[] requestBytes(DiagService service) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(service.serviceId);
        if (service.request != null) {
            for (CsParameter parameter : service.request) {
                try {
                    byte[] value = CsParameterHelper.getValueAsByteField(parameter);
                    bytes.write(value, 0, value.length);
                } catch (UclTypeMismatchException e) {
                    throw new FdrsRuntimeException(e);
                }
            }
        }
        return bytes.toByteArray();
    }

    private static TransactionResult<SimpleDataResponse<ByteCollection>> send(long node, byte[] request) {
        SimpleServiceFactoryImpl factory = null;
        try {
            VehicleConnectionManager manager = (VehicleConnectionManager) ServiceManagerFactory.getInstance()
                    .getServiceManager().getService(VehicleConnectionManager.class);
            NetworkInterface ni = new NetworkInterfaceImpl("UclComChannel_" + Long.toHexString(node),
                    NetworkInterfaceUtil.getPhysicalProtocol(ProtocolName.HSCAN), DATA_RATE,
                    DataLinkConnectorName.SAE_J1962, NetworkInterfaceUtil.getPhysicalPins(ProtocolName.HSCAN));
            factory = new SimpleServiceFactoryImpl(Protocol.UDS,
                    manager.getDeviceConnectionProvider(new TrackedRequester(null)), ni, node, node + RESPONSE_OFFSET);
            SimpleCANServiceImpl service = new SimpleCANServiceImpl();
            service.setServiceFactory(factory);
            service.setMultipleResponsesExpected(false);
            // an ISO 15765 pass-thru message starts with the 4-byte CAN id
            byte[] message = new byte[CAN_ID_LENGTH + request.length];
            for (int i = 0; i < CAN_ID_LENGTH; i++) {
                message[i] = (byte) (node >>> (8 * (CAN_ID_LENGTH - 1 - i)));
            }
            System.arraycopy(request, 0, message, CAN_ID_LENGTH, request.length);
            return service.executeRequest(ByteCollection.createWrap(message));
        } catch (FdrsRuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new FdrsRuntimeException("Request to node " + Long.toHexString(node) + " failed", e);
        } finally {
            if (factory != null) {
                try {
                    factory.close();
                } catch (Exception e) {
                    LOG.warn("Could not close the com channel of node {}", Long.toHexString(node), e);
                }
            }
        }
    }
}
