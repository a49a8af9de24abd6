/*
 * Every public path goes through request, which builds a new network interface and simple service
 * factory for one node, sends one raw request and closes the factory before returning.
 * requestDtcData wraps readDtcs and turns any failure into an empty list. readAllDtcs and
 * clearAllDtcs walk the eight request ids in order and let the first DtcServiceException escape.
 * Nothing is kept between calls, so each node and each call opens its own channel.
 */
package com.melbevan.etis.runtime.apps.otx.utils.services;

import com.melbevan.etis.runtime.apps.otx.utils.VehicleIdUtils;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.DtcServiceException;
import com.melbevan.etis.runtime.mdx.ProtocolName;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.DeviceConnectionProvider;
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
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.etis.vehicle.beans.evis.DTCType;
import com.melbevan.etis.vehicle.beans.evis.ProtocolType;
import com.melbevan.otx.services.deviceconnection.TrackedRequester;
import com.melbevan.otx.services.deviceconnection.VehicleConnectionManager;
import com.melbevan.otx.services.manager.ServiceManagerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DtcService over the program's own UDS comms: DTCs are read with ReadDTCInformation
 * (0x19, reportDTCByStatusMask 0x02, mask 0xFF) and cleared with ClearDiagnosticInformation
 * (0x14, group 0xFFFFFF), sent as raw requests (after the 4-byte CAN id) on a simple HS-CAN
 * (ISO 15765, 500 kbit/s) channel of the platform's vehicle connection. A node is addressed by its physical request CAN id and
 * answers on id + 8. "All" DTCs are those of the ISO 15765-4 physical request ids 0x7E0-0x7E7;
 * a node that does not answer is skipped.
 */
public class DtcServiceImpl implements DtcService {

    private static final Logger LOG = LoggerFactory.getLogger(DtcServiceImpl.class);

    private static final long FIRST_NODE = 0x7E0;
    private static final long LAST_NODE = 0x7E7;
    /**
     * Answer id is the request id plus 8, e.g. 0x7E0 answers on 0x7E8.
     */
    private static final long RESPONSE_OFFSET = 8;
    private static final int DATA_RATE = 500000;
    /**
     * The raw response begins with the 4-byte CAN id, so parsing skips it first.
     */
    private static final int CAN_ID_LENGTH = 4;
    private static final String READ_DTCS = "19 02 FF";
    private static final String CLEAR_DTCS = "14 FF FF FF";

    /**
     * @param dest the address type; only "physical" (any case) is served
     * @param value the node's physical request CAN id
     * @return the node's DTCs; empty when the node does not answer or the request fails
     */
    @Override
    public List<DTC> requestDtcData(String dest, Long value) {
        // A null id or any address type other than physical gives an empty list, not an exception.
        if (!"physical".equalsIgnoreCase(dest) || value == null) {
            LOG.warn("Unsupported DTC request address {} {}", dest, value);
            return new ArrayList<>();
        }
        try {
            return readDtcs(value);
        } catch (DtcServiceException e) {
            LOG.error("DTC request to node {} failed", Long.toHexString(value), e);
            return new ArrayList<>();
        }
    }

    @Override
    public List<DTC> readAllDtcs() throws DtcServiceException {
        List<DTC> dtcs = new ArrayList<>();
        // The range is inclusive, eight nodes. A DtcServiceException from any node discards what
        // earlier nodes returned.
        for (long node = FIRST_NODE; node <= LAST_NODE; node++) {
            dtcs.addAll(readDtcs(node));
        }
        return dtcs;
    }

    @Override
    public void clearAllDtcs() throws DtcServiceException {
        for (long node = FIRST_NODE; node <= LAST_NODE; node++) {
            TransactionResult<SimpleDataResponse<ByteCollection>> result = request(node, CLEAR_DTCS);
            // Only a negative answer without a positive one fails. A node that gives neither
            // answer is skipped silently.
            if (result.hasNegativeResponse() && !result.hasPositiveResponse()) {
                throw new DtcServiceException("Node " + Long.toHexString(node) + " refused to clear DTCs");
            }
        }
    }

    private List<DTC> readDtcs(long node) throws DtcServiceException {
        TransactionResult<SimpleDataResponse<ByteCollection>> result = request(node, READ_DTCS);
        List<DTC> dtcs = new ArrayList<>();
        // A node without a positive answer yields an empty list, so silent nodes add nothing.
        if (!result.hasPositiveResponse()) {
            return dtcs;
        }
        byte[] data = result.getFirstPositiveResponse().getRawData().getArray(0);
        // <4-byte CAN id> 59 02 <availability mask> then 4 bytes per DTC: 3 bytes DTC number,
        // 1 byte status
        for (int i = CAN_ID_LENGTH + 3; i + 3 < data.length; i += 4) {
            // Records start at index 7, after 4 CAN id bytes, 59, 02 and the mask. The test i + 3
            // < length drops a trailing partial record. The bytes are joined big-endian, and &
            // 0xFF stops sign extension, e.g. 01 23 45 2F gives number 0x012345 and status 0x2F.
            int number = ((data[i] & 0xFF) << 16) | ((data[i + 1] & 0xFF) << 8) | (data[i + 2] & 0xFF);
            dtcs.add(createDtc(node, number, data[i + 3] & 0xFF));
        }
        return dtcs;
    }

    private static DTC createDtc(long node, int number, int status) {
        DTC dtc = new DTC();
        dtc.setProtocol(ProtocolType.GGDS);
        // The upper two bytes go to the transform lookup, and the low byte is appended as two hex
        // digits: 0x012345 passes 0x0123 and appends "45".
        String code = VehicleIdUtils.getDtcTransformValue(number >> 8);
        dtc.setDTCId(code + String.format("%02X", number & 0xFF));
        dtc.setDescription(dtc.getDTCId());
        // Upper-case hex without a prefix, e.g. 0x7E0 becomes "7E0". Locale.US keeps the letters
        // ASCII.
        dtc.setNodeAddress(Long.toHexString(node).toUpperCase(Locale.US));
        // Each cast keeps the low 8 bits of its shift, rebuilding the three bytes in order: 01 23
        // 45.
        dtc.setDTCValue(new byte[] {(byte) (number >> 16), (byte) (number >> 8), (byte) number});
        dtc.setDTCTransform(code);
        dtc.setDTCFailureType(String.format("%02X", number & 0xFF));
        dtc.setDTCStatusBit(String.format("%02X", status));
        // HISTORICAL needs bit 0x20 set and none of 0x8F. Status 0x20 or 0x60 gives HISTORICAL,
        // while 0x28 (0x28 & 0x8F = 0x08) gives CMDTC.
        dtc.setDtcType(((status & 0x20) != 0 && (status & 0x8F) == 0) ? DTCType.HISTORICAL : DTCType.CMDTC);
        // The time of reading, not a time reported by the node.
        dtc.setTimestamp(new Date());
        return dtc;
    }

    private TransactionResult<SimpleDataResponse<ByteCollection>> request(long node, String hex)
            throws DtcServiceException {
        SimpleServiceFactoryImpl factory = null;
        try {
            // A new interface for every request, named with the node in decimal, e.g.
            // DtcServiceNI_2016 for 0x7E0.
            NetworkInterface ni = new NetworkInterfaceImpl(String.format("DtcServiceNI_%d", node),
                    NetworkInterfaceUtil.getPhysicalProtocol(ProtocolName.HSCAN), DATA_RATE,
                    DataLinkConnectorName.SAE_J1962, NetworkInterfaceUtil.getPhysicalPins(ProtocolName.HSCAN));
            factory = new SimpleServiceFactoryImpl(Protocol.UDS, getDeviceConnectionProvider(), ni,
                    Long.valueOf(node), Long.valueOf(node + RESPONSE_OFFSET));
            SimpleCANServiceImpl service = new SimpleCANServiceImpl();
            service.setServiceFactory(factory);
            // One answer is awaited per request.
            service.setMultipleResponsesExpected(false);
            // an ISO 15765 pass-thru message starts with the 4-byte CAN id
            return service.executeRequest(ByteCollection.parse(String.format("%08X ", node) + hex));
        } catch (DtcServiceException e) {
            // Rethrown as is, so a DtcServiceException is not wrapped a second time. Any other
            // failure is wrapped with the request and the node, e.g. request "19 02 FF" to node
            // 0x7E0 is sent as "000007E0 19 02 FF".
            throw e;
        } catch (Exception e) {
            throw new DtcServiceException("DTC request " + hex + " to node " + Long.toHexString(node) + " failed", e);
        } finally {
            // The channel is closed on success and on failure. A failing close is only logged, so
            // it neither hides the result nor replaces the first exception.
            if (factory != null) {
                try {
                    factory.close();
                } catch (Exception e) {
                    LOG.warn("Could not close the DTC channel of node {}", Long.toHexString(node), e);
                }
            }
        }
    }

    private static DeviceConnectionProvider getDeviceConnectionProvider() throws DtcServiceException {
        try {
            // Looked up on every request. Any failure here, including a failed cast or a missing
            // manager, becomes a DtcServiceException.
            VehicleConnectionManager manager = (VehicleConnectionManager) ServiceManagerFactory.getInstance()
                    .getServiceManager().getService(VehicleConnectionManager.class);
            return manager.getDeviceConnectionProvider(new TrackedRequester(null));
        } catch (Exception e) {
            throw new DtcServiceException("No vehicle connection", e);
        }
    }
}
