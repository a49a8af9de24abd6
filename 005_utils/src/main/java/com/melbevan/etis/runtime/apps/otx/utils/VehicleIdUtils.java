/*
 * Converts diagnostic responses read from a vehicle into records on the Vehicle's EvisData, and
 * reads some of those records back. The OBD store methods each build one OBDResponse tagged with a
 * service number. Inside it they put one OBDNodeResponse per responding node and append the
 * finished response to the OBD list. The matching getters filter that list by the same service
 * number and cast each entry to the type its store method created. DTC methods turn two kinds of
 * read response into DTC beans and append only DTCs the list does not already hold. Shared helpers
 * decode DID bytes to text, strip leading zero bytes and format hex and DTC codes. The class keeps
 * no state of its own; each call changes only the Vehicle passed in.
 */
package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestResult;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.CurrentPowertrainDataWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.OnboardTestResultWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleInformationWrapper;
import com.melbevan.etis.runtime.mdx.DiagnosticTroubleCodes;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcAndStatusRecord;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.StringCodec;
import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.etis.vehicle.beans.evis.CurrentPowertrainDataResponse;
import com.melbevan.etis.vehicle.beans.evis.DTC;
import com.melbevan.etis.vehicle.beans.evis.DTCList;
import com.melbevan.etis.vehicle.beans.evis.DTCType;
import com.melbevan.etis.vehicle.beans.evis.EvisData;
import com.melbevan.etis.vehicle.beans.evis.GenericData;
import com.melbevan.etis.vehicle.beans.evis.GenericDataTransformFormatType;
import com.melbevan.etis.vehicle.beans.evis.OBDNodeResponse;
import com.melbevan.etis.vehicle.beans.evis.OBDNodeResponseData;
import com.melbevan.etis.vehicle.beans.evis.OBDResponse;
import com.melbevan.etis.vehicle.beans.evis.ObdServiceNumber;
import com.melbevan.etis.vehicle.beans.evis.OdometerReading;
import com.melbevan.etis.vehicle.beans.evis.OdometerReadingUnitType;
import com.melbevan.etis.vehicle.beans.evis.OnboardTestResultResponse;
import com.melbevan.etis.vehicle.beans.evis.ProtocolType;
import com.melbevan.etis.vehicle.beans.evis.VehicleInformationResponse;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers only; the private constructor below stops anyone creating an instance.
 */
public final class VehicleIdUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(VehicleIdUtils.class);

    private VehicleIdUtils() {
    }

    /**
     * Each positive response becomes a node keyed by its address, and each DID in it becomes a
     * CurrentPowertrainDataResponse. That response holds the container id as PID, the raw bytes
     * without leading zeros, and the decoded text. If decoding throws FordEtisRuntimeException,
     * the error is logged and the decoded value stays the empty string. Other exceptions
     * propagate.
     */
    public static void storeCurrentPowerTrainDataInVehicleModel(Vehicle vehicle, TransactionResult<KeyedDataResponse<Did, DidValue>> currentPowertrainData)
            throws Exception {
        EvisData evisData = vehicle.getEvisData();
        List<OBDResponse> obdResponses = evisData.getOBDList().getOBDs();


        // The response is added to the model only at the end, after every node is built, so an
        // exception escaping part-way leaves the OBD list unchanged.
        OBDResponse obdResponse = new OBDResponse(ObdServiceNumber.SERVICE_01);
        List<OBDNodeResponse> obdNodeResponses = obdResponse.getNodeResponses();

        for (KeyedDataResponse<Did, DidValue> response : currentPowertrainData.getPositiveResponses()) {
            // Long.toHexString does not pad, so address 0x7e0 becomes "7E0" and 0x0a becomes "A".
            String nodeAddress = Long.toHexString(response.getAddress()).toUpperCase(Locale.US);
            OBDNodeResponse obdNodeResponse = new OBDNodeResponse(nodeAddress);
            List<OBDNodeResponseData> obdNodeResponseData = obdNodeResponse.getNodeResponses();

            for (Did did : response.getDataKeys()) {
                DidValue didValue = response.getData(did);
                CurrentPowertrainDataResponse currentPowerDataResponse = new CurrentPowertrainDataResponse();
                // Raw bytes are taken before decoding and lose their leading zero bytes, e.g.
                // {00,00,12,34} is stored as {12,34}.
                byte[] encodedValue = getRawResponseFromDidValue(didValue);
                String decodedValue = "";
                try {
                    decodedValue = getStringResponseFromDidValue(didValue);
                } catch (FordEtisRuntimeException e) {
                    LOGGER.error("Unable to convert", e);
                }
                // The PID comes from the container object's id, not from the Did key used in the
                // lookup.
                currentPowerDataResponse.setPID(didValue.getSubFieldContainerObject().getId());
                currentPowerDataResponse.setValue(encodedValue);
                currentPowerDataResponse.setDecodedValue(decodedValue);
                obdNodeResponseData.add(currentPowerDataResponse);
            }
            obdNodeResponses.add(obdNodeResponse);
        }
        obdResponses.add(obdResponse);
    }

    /**
     * Map keys are used as node addresses exactly as given; they are not hex-formatted or
     * upper-cased as the other store methods do. Nodes are added in the map's entry-set iteration
     * order.
     */
    public static void storeOnBoardTestResultsInVehicleModel(Vehicle vehicle, Map<String, List<TestResult>> testResults) {
        EvisData evisData = vehicle.getEvisData();
        List<OBDResponse> obdResponses = evisData.getOBDList().getOBDs();


        // As with the powertrain data, the response joins the OBD list only after all test results
        // are copied.
        OBDResponse obdResponse = new OBDResponse(ObdServiceNumber.SERVICE_06);
        List<OBDNodeResponse> obdNodeResponses = obdResponse.getNodeResponses();

        for (Map.Entry<String, List<TestResult>> entry : testResults.entrySet()) {
            OBDNodeResponse obdNodeResponse = new OBDNodeResponse(entry.getKey());
            List<OBDNodeResponseData> obdNodeResponseData = obdNodeResponse.getNodeResponses();

            for (TestResult testResult : entry.getValue()) {
                OnboardTestResultResponse testResultResponse = new OnboardTestResultResponse();
                testResultResponse.setMonitorId(testResult.getMonitorId());
                testResultResponse.setMonitorDescription(testResult.getMonitorDescription());
                testResultResponse.setTestId(testResult.getTestId());
                testResultResponse.setTestDescription(testResult.getTestDescription());
                testResultResponse.setMaxValue(testResult.getMaxValue());
                testResultResponse.setMinValue(testResult.getMinValue());
                // The stored read value comes from the test result's test value.
                testResultResponse.setReadValue(testResult.getTestValue());
                obdNodeResponseData.add(testResultResponse);
            }
            obdNodeResponses.add(obdNodeResponse);
        }
        obdResponses.add(obdResponse);
    }

    /**
     * Builds a SERVICE_09 response with one node per ListDataResponse in list order. Each DidValue
     * becomes a VehicleInformationResponse holding an info-type label, the full encoded bytes and
     * the decoded text.
     */
    public static void storeVehicleInformationInVehicleModel(Vehicle vehicle, List<ListDataResponse<DidValue>> vehicleInformation)
            throws Exception {
        EvisData evisData = vehicle.getEvisData();
        List<OBDResponse> obdResponses = evisData.getOBDList().getOBDs();
        OBDResponse obdResponse = new OBDResponse(ObdServiceNumber.SERVICE_09);
        List<OBDNodeResponse> obdNodeResponses = obdResponse.getNodeResponses();

        for (ListDataResponse<DidValue> response : vehicleInformation) {
            String nodeAddress = Long.toHexString(response.getAddress()).toUpperCase(Locale.US);
            OBDNodeResponse obdNodeResponse = new OBDNodeResponse(nodeAddress);
            List<OBDNodeResponseData> obdNodeResponseData = obdNodeResponse.getNodeResponses();
            for (DidValue didValue : response.getData()) {
                VehicleInformationResponse vehicleInfoResponse = new VehicleInformationResponse();
                // Unlike the other store paths, this keeps the encoded bytes whole, including
                // leading zero bytes.
                byte[] encodedValue = didValue.getEncodedValue().toArray();
                ByteCollection byteCollection = new ByteCollection();
                // Integer.byteValue keeps only the low 8 bits, so a container number of 258
                // produces byte 0x02.
                byteCollection.append(Integer.valueOf(didValue.getSubFieldContainerObject().getNumber()).byteValue());
                vehicleInfoResponse.setInfoType(byteCollection.toString(true, "infoType_", null, null));
                vehicleInfoResponse.setValue(encodedValue);
                try {
                    String decodedValue = getStringResponseFromDidValue(didValue);
                    vehicleInfoResponse.setDecodedValue(decodedValue);
                } catch (FordEtisRuntimeException e) {
                    // A failed decode stores the fixed text "Unable to convert", so the entry
                    // still has a decoded value.
                    vehicleInfoResponse.setDecodedValue("Unable to convert");
                    LOGGER.error("Unable to convert", e);
                }
                obdNodeResponseData.add(vehicleInfoResponse);
            }
            obdNodeResponses.add(obdNodeResponse);
        }
        obdResponses.add(obdResponse);
    }

    /**
     * Gets one DidValue from the response and stores it as generic data with the given mode.
     * Response types other than KeyedDataResponse and SimpleDataResponse store nothing.
     */
    public static void storeDidValueInVehicleModel(Vehicle vehicle, Response result, String mode)
            throws TopologyDataException, DiagnosticServerException {
        DidValue didValue = null;
        if (result instanceof KeyedDataResponse) {
            // The raw cast assumes the keyed data holds DidValue objects.
            KeyedDataResponse<Did, DidValue> response = (KeyedDataResponse)result;
            // Only the first key returned by the iterator is stored, even if the response holds
            // several. An empty key set makes next() throw NoSuchElementException.
            didValue = response.getData(response.getDataKeys().iterator().next());
        } else if (result instanceof SimpleDataResponse) {
            SimpleDataResponse<DidValue> response = (SimpleDataResponse)result;
            didValue = response.getData();
        }
        if (didValue != null) {
            // The address goes in as lower-case hex and is upper-cased by the overload below.
            storeDidValueInVehicleModel(vehicle, didValue, mode, Long.toHexString(result.getAddress()));
        }
    }

    /**
     * Appends one GenericData entry with no duplicate check. It records the mode, the container
     * name, the raw bytes without leading zeros, the decoded text or "Unable to convert", an ASCII
     * transform format, the upper-case node address and the DID id without its prefix.
     */
    private static void storeDidValueInVehicleModel(Vehicle vehicle, DidValue didValue, String mode, String nodeAddress)
            throws DiagnosticServerException {
        EvisData evisData = vehicle.getEvisData();
        List<GenericData> genericDataList = evisData.getGenericDataList().getGenericData();
        GenericData genericData = new GenericData();
        genericData.setMode(mode);
        genericData.setName(didValue.getSubFieldContainerObject().getName());
        genericData.setRawValue(getRawResponseFromDidValue(didValue));
        try {
            genericData.setDecodedValue(getStringResponseFromDidValue(didValue));
        } catch (FordEtisRuntimeException e) {
            genericData.setDecodedValue("Unable to convert");
            LOGGER.error("Unable to convert", e);
        }
        genericData.setTransformFormat(GenericDataTransformFormatType.ASCII);
        genericData.setNodeAddress(nodeAddress.toUpperCase(Locale.US));
        genericData.setDidId(trimDidID(didValue.getSubFieldContainerObject().getId()));
        genericDataList.add(genericData);
    }

    /**
     * Removes a leading "did_" prefix, matched in any letter case, only when something follows it.
     * For example "DID_F190" gives "F190". Blank ids and a bare "did_" are returned unchanged.
     */
    private static String trimDidID(final String didId){
        String result = didId;
        if (!ValidationUtils.isBlank(didId) && didId.length() > 4
                && didId.toLowerCase().startsWith("did_")) {
            result = didId.substring(4,didId.length());
        }
        return result;
    }

    /**
     * Decodes the bytes with StringCodec and replaces characters invalid in XML with '?'. It then
     * drops every trailing '?' and rejects the value if a '?' is still left. For example "ABC"
     * followed by two invalid characters becomes "ABC??" and is returned as "ABC". An invalid
     * character before valid text, as in "A?BC", throws DiagnosticServerException.
     */
    public static String getStringResponseFromDidValue(DidValue didValue) throws DiagnosticServerException {
        final char replaceChar = '?';
        StringCodec stringCodec = new StringCodec();
        String value = XMLUtils.replaceInvalidXmlCharacters(stringCodec.decode(didValue.getEncodedValue()), replaceChar);
        // Trailing replacements are treated as padding. This loop also removes any real '?' at the
        // end of the decoded text.
        while ((value.length() > 0) && (value.charAt(value.length() - 1) == replaceChar)) {
            value = value.substring(0, value.length() - 1);
        }
        // Any '?' left at this point throws, whether it was a replacement or a literal '?' in the
        // data.
        if (value.indexOf(replaceChar) >= 0) {
            throw new DiagnosticServerException("unable to covert did value");
        }
        return value;
    }

    /**
     * Returns the encoded bytes with leading zero bytes removed; see stripLeadingNullBytes.
     */
    public static byte[] getRawResponseFromDidValue(DidValue didValue) throws DiagnosticServerException {
        return stripLeadingNullBytes(didValue.getEncodedValue().toArray());
    }

    /**
     * Copies everything from the first non-zero byte on, so {00,00,05,00} becomes {05,00} and
     * trailing zeros are kept. Input that is empty or all zeros gives an empty array.
     */
    private static byte[] stripLeadingNullBytes(byte[] bytes) {
        byte[] result = new byte[0];
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                continue;
            }
            result = new byte[bytes.length - i];
            for (int j = i, k = 0; j < bytes.length; j++, k++) {
                result[k] = bytes[j];
            }
            break;
        }
        return result;
    }

    /**
     * Set up dtcs to save in the vehicle model
     * @param targetAddress - target address for the dtc
     * @param vehicle - the vehicle model that holds all the data
     * @param dtcRecordListWithStatusResponse - dtcs found in the GGDS call
     */
    public static void storeDtcInformationInVehicleModel(Long targetAddress, Vehicle vehicle,
                                                         DtcRecordListWithStatusResponse dtcRecordListWithStatusResponse, ProtocolType protocolType) {
        // Appends DTCs built by getDtcsFromGGDSResponse. The duplicate check uses List.contains,
        // so what counts as a duplicate is decided by DTC's equals.
        EvisData evisData = vehicle.getEvisData();
        DTCList dtcList = evisData.getDTCList();
        List<DTC> dtcs = dtcList.getDTCs();
        for (DtcWrapper dtcWrapper : getDtcsFromGGDSResponse(targetAddress, dtcRecordListWithStatusResponse)) {
            DTC dtc = dtcWrapper.getDtc();
            if (!dtcs.contains(dtc)) { // only add unique DTCs to the vehicle model
                dtcs.add(dtc);
            }
        }
    }

    /**
     * Create a list of dtcs from a GGDS read
     * @param targetAddress - target address for the dtc
     * @param dtcListWithStatusResponse - read response
     * @return populated DTCwrapper objects
     */
    public static List<DtcWrapper> getDtcsFromGGDSResponse(Long targetAddress,
                                                           DtcRecordListWithStatusResponse dtcListWithStatusResponse) {
        // Builds one DTC per status record, in record order, tagged ProtocolType.GGDS, with the
        // node address in upper-case hex. The DTC holds the status byte, its derived DTCType, the
        // failure-type number, the code bytes and the letter-form code.
        List<DtcWrapper> dtcs = new ArrayList<>();
        List<DtcAndStatusRecord> dtcAndStatusRecords = dtcListWithStatusResponse.getDtcAndStatusRecords();
        for (DtcAndStatusRecord mdxDtc : dtcAndStatusRecords) {
            DTC dtc = new DTC();
            dtc.setProtocol(ProtocolType.GGDS);
            dtc.setDescription(mdxDtc.getDtc().getDescription());
            dtc.setDTCId(mdxDtc.getDtc().getId());
            dtc.setNodeAddress(Long.toHexString(targetAddress).toUpperCase(Locale.US));
            // The status is formatted as even-length hex, e.g. raw 0x2F gives "2F". That string is
            // then used to derive the DTCType.
            dtc.setDTCStatusBit(getHexFromNumber(mdxDtc.getStatusRawValue().shortValue()));
            dtc.setDtcType(getDtcType(dtc.getDTCStatusBit()));
            DtcFailureType dtcFailureType = mdxDtc.getFailureType();
            dtc.setDTCFailureType(getHexFromNumber(dtcFailureType.getNumber()));
            final int dtcNumber = mdxDtc.getDtc().getNumber();
            // getHexFromNumber pads to an even number of digits, so the string parsed here is
            // whole bytes. For example DTC number 0x1234 gives "1234".
            dtc.setDTCValue(ByteCollection.parse(getHexFromNumber(dtcNumber)).getArray(0));
            dtc.setDTCTransform(getDtcTransformValue(dtcNumber));
            dtcs.add(new DtcWrapper(dtc, mdxDtc.getDtc(), dtcFailureType));
        }
        return dtcs;
    }

    /**
     * return a <code>DTCType</code> for the given status
     * @param dtcStatusBit dtc status byte
     * @return <code>DTCType</code>
     */
    private static DTCType getDtcType(String dtcStatusBit) {
        // A blank status gives ON_DEMAND. Otherwise the result is HISTORICAL only when bit 0x20 is
        // set and every bit of mask 0x8F is clear; in all other cases it is CMDTC. For example
        // "20" and "30" are HISTORICAL, while "28" (0x28 & 0x8F = 0x08) and "A0" (0xA0 & 0x8F =
        // 0x80) are CMDTC. A status that cannot be parsed stays CMDTC and is logged.
        DTCType type = DTCType.ON_DEMAND;
        if (StringUtils.isNotBlank(dtcStatusBit)) {
            type = DTCType.CMDTC;
            try {
                int statusByte = Integer.parseInt(dtcStatusBit, 16);
                if (((statusByte & 0x20) != 0) && ((statusByte & 0x8F) == 0)) {
                    type = DTCType.HISTORICAL;
                }
            } catch (NumberFormatException nfe) {
                //default set above
                LOGGER.error("Problem parsing dtcStatusBit", nfe);
            }
        }

        return type;
    }

    /**
     * Set up dtcs to save in the vehicle model
     * @param targetAddress - target address for the dtc
     * @param vehicle - the vehicle model that holds all the data
     * @param dtcListWithStatusResponse - dtcs found in the GDS call
     */
    public static void storeDtcInformationInVehicleModel(Long targetAddress, Vehicle vehicle,
                                                         KeyedDataResponse<Dtc, Set<DtcStatusInfo>> dtcListWithStatusResponse, ProtocolType protocolType) {
        // Same flow as the GGDS overload, but the DTCs come from getDtcsFromGDSResponse;
        // duplicates are again judged by DTC equality.
        EvisData evisData = vehicle.getEvisData();
        DTCList dtcList = evisData.getDTCList();
        List<DTC> dtcs = dtcList.getDTCs();
        for (DtcWrapper dtcWrapper : getDtcsFromGDSResponse(targetAddress, dtcListWithStatusResponse)) {
            DTC dtc = dtcWrapper.getDtc();
            if (!dtcs.contains(dtc)) { // only add unique DTCs to the vehicle model
                dtcs.add(dtc);
            }
        }
    }

    /**
     * Create a list of dtcs from a GDS read
     * @param targetAddress - target address for the dtc
     * @param dtcList - read response
     * @return populated DTCwrapper objects
     */
    public static List<DtcWrapper> getDtcsFromGDSResponse(Long targetAddress,
                                                          KeyedDataResponse<Dtc, Set<DtcStatusInfo>> dtcList) {
        // Builds one DTC per key of the keyed response, tagged ProtocolType.GDS. The failure type
        // is always the empty string, and the wrapper gets a null failure type.
        List<DtcWrapper> dtcs = new ArrayList<>();
        for (Dtc mdxDtc : dtcList.getDataKeys()) {
            DTC dtc = new DTC();
            dtc.setProtocol(ProtocolType.GDS);
            dtc.setDescription(mdxDtc.getDescription());
            dtc.setDTCId(mdxDtc.getId());
            dtc.setNodeAddress(Long.toHexString(targetAddress).toUpperCase(Locale.US));
            try {
                // The status is the OR of the key's status-info values reduced to one byte. If no
                // data exists for the key, the status is stored empty and the error is logged.
                dtc.setDTCStatusBit(getGDSRawStatus(dtcList.getData(mdxDtc)).toString(true, null, null, null));
            } catch (NoSuchDataException e) {
                dtc.setDTCStatusBit("");
                LOGGER.error("Unable to obtain DtcStatus", e);
            }
            dtc.setDTCFailureType("");
            dtc.setDTCValue(ByteCollection.parse(getHexFromNumber(mdxDtc.getNumber())).getArray(0));
            dtc.setDTCTransform(getDtcTransformValue(mdxDtc.getNumber()));
            dtcs.add(new DtcWrapper(dtc, mdxDtc, null));
        }
        return dtcs;
    }

    /**
     * Convert numbers to a string representation of the hex value
     * @param toConvert number to convert to hex
     * @return hex string
     */
    public static String getHexFromNumber(long toConvert) {
        // Even-length, upper-case hex: 0xABC becomes "0ABC" and 0 becomes "00". A negative value
        // gives the 16-digit two's-complement form, which is already even in length.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Long.toHexString(toConvert));
        if (stringBuilder.length() % 2 != 0) {
            stringBuilder.insert(0, '0');
        }
        return stringBuilder.toString().toUpperCase(Locale.US);
    }

    /**
     * The value is split into 0x4000-wide bands: below 0x4000 is P, then C, then B, and 0xC000 and
     * above is U. The band base is subtracted and the rest is padded to four hex digits. For
     * example 0x0420 gives "P0420", 0x4123 gives "C0123", 0x9234 gives "B1234" and 0xC100 gives
     * "U0100".
     */
    public static String getDtcTransformValue(final int dtcValue) {
        int value = dtcValue;
        String code;
        if (dtcValue < Integer.parseInt("4000", 16)) {
            code = "P";
        } else if (dtcValue >= Integer.parseInt("4000", 16) && dtcValue < Integer.parseInt("8000", 16)) {
            value = value - Integer.parseInt("4000", 16);
            code = "C";
        } else if (dtcValue >= Integer.parseInt("8000", 16) && dtcValue < Integer.parseInt("C000", 16)) {
            value = value - Integer.parseInt("8000", 16);
            code = "B";
        } else {
            value = value - Integer.parseInt("C000", 16);
            code = "U";
        }
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append(Integer.toHexString(value));
        // Only pads; results longer than four digits are kept whole. For example 0x10000 falls
        // into the U band and gives "U4000".
        for (int i = stringBuffer.length(); i < 4; i++) {
            stringBuffer.insert(0, "0");
        }
        stringBuffer.insert(0, code);
        return stringBuffer.toString().toUpperCase(Locale.US);
    }

    /**
     * Reverses getDtcTransformValue by adding the letter's band base to the hex digits after it.
     * For example "P0420" gives 0x0420 and "C0123" gives 0x4123. An unknown first letter returns
     * 0. An empty string or non-hex digits throw from substring or parseInt.
     */
    public static int getDtcValueFromDtcTransform(String dtcTransform) {
        String code = dtcTransform.substring(0, 1);
        if (code.equalsIgnoreCase("P")) {
            return Integer.parseInt(dtcTransform.substring(1, dtcTransform.length()), 16);
        } else if (code.equalsIgnoreCase("C")) {
            return Integer.parseInt("4000", 16) + Integer.parseInt(dtcTransform.substring(1), 16);
        } else if (code.equalsIgnoreCase("B")) {
            return Integer.parseInt("8000", 16) + Integer.parseInt(dtcTransform.substring(1), 16);
        } else if (code.equalsIgnoreCase("U")) {
            return Integer.parseInt("C000", 16) + Integer.parseInt(dtcTransform.substring(1), 16);
        }
        return 0;
    }

    /**
     * Get the stored Powertrain data in the vehicle model
     * @param vehicle the vehicle model to read from
     * @return a list of CurrentPowertrainDataWrapper that you're looking for
     */
    public static List<CurrentPowertrainDataWrapper> getCurrentPowertrainData(Vehicle vehicle) {
        // Flattens every SERVICE_01 response into one wrapper per data entry, each paired with its
        // node address. The cast holds because storeCurrentPowerTrainDataInVehicleModel fills
        // SERVICE_01 entries only with CurrentPowertrainDataResponse; any other type there would
        // throw ClassCastException.
        List<CurrentPowertrainDataWrapper> result = new ArrayList<>();
        List<OBDResponse> obdList = vehicle.getEvisData().getOBDList().getOBDs();
        for (OBDResponse obdResponse : obdList) {
            if (ObdServiceNumber.SERVICE_01.equals(obdResponse.getServiceNo())) {
                for (OBDNodeResponse nodeResponse : obdResponse.getNodeResponses()) {
                    for (OBDNodeResponseData nodeResponseData : nodeResponse.getNodeResponses()) {
                        result.add(new CurrentPowertrainDataWrapper(nodeResponse.getNodeAddress(),
                                (CurrentPowertrainDataResponse)nodeResponseData));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Create a DTCWrapper object from a SubFieldValue object
     * @param sfv the sub field value holding the encoded dtc
     * @param nodeAddress the address of the node that reported the dtc
     * @param protocolType the protocol the dtc was read with
     * @return a DTC wrapper
     * @throws DiagnosticServerException if the dtc cannot be decoded
     */
    public static DtcWrapper createDtcWrapperFromSubfieldValue(SubFieldValue sfv, long nodeAddress, ProtocolType protocolType) throws DiagnosticServerException {
        // The byte at index 2 of the encoded value is taken, via remove, as the failure-type code
        // before the DTC object is decoded.
        byte failureTypeCode = sfv.getEncodedValue().remove(2);
        Dtc mdxDtc = sfv.getDecodedValue(Dtc.class);
        DtcFailureType dtcFailureType = null;
        Object parent = mdxDtc.getParent();
        // A failure type is looked up only when the Dtc's parent is a DiagnosticTroubleCodes;
        // otherwise it stays null and the failure type is stored empty.
        if (parent instanceof DiagnosticTroubleCodes) {
            DiagnosticTroubleCodes diagnosticTroubleCodes = (DiagnosticTroubleCodes)parent;
            dtcFailureType = getDtcFailureTypeByFailureTypeCode(diagnosticTroubleCodes.getDtcFailureTypesSupported().getDtcFailureType(),
                    failureTypeCode);
        }
        DTC dtc = new DTC();
        dtc.setProtocol(protocolType);
        dtc.setDescription(mdxDtc.getDescription());
        dtc.setDTCId(mdxDtc.getId());
        dtc.setNodeAddress(Long.toHexString(nodeAddress).toUpperCase(Locale.US));
        dtc.setDTCStatusBit("");
        // With no failure type found, the field is stored as the empty string; otherwise it holds
        // the type number as even-length hex, e.g. 0x16 gives "16".
        dtc.setDTCFailureType(dtcFailureType == null ? "" : getHexFromNumber(dtcFailureType.getNumber()));
        // The code bytes and letter form are derived from the DTC number as in the GGDS and GDS
        // paths.
        dtc.setDTCValue(ByteCollection.parse(getHexFromNumber(mdxDtc.getNumber())).getArray(0));
        dtc.setDTCTransform(getDtcTransformValue(mdxDtc.getNumber()));
        return new DtcWrapper(dtc, mdxDtc, dtcFailureType);
    }

    /**
     * Compares the failure type number with the code read as an unsigned byte, so codes 0x80 and
     * above match their positive number. No match throws rather than returning null.
     */
    private static DtcFailureType getDtcFailureTypeByFailureTypeCode(List<DtcFailureType> dtcFailureTypes, byte failureTypeCode) {
        // The first failure type in list order with a matching number is returned.
        for(DtcFailureType dtcFailureType : dtcFailureTypes){
            if(dtcFailureType.getNumber() == (failureTypeCode & 0xFF)){
                return dtcFailureType;
            }
        }
        // The message prints the signed byte, so code 0x80 appears as -128.
        throw new FdrsRuntimeException("No failure type code found in mdx for: " + failureTypeCode);
    }

    /**
     * Flattens SERVICE_06 responses into wrappers paired with their node addresses. Each entry is
     * cast to OnboardTestResultResponse, the type storeOnBoardTestResultsInVehicleModel puts
     * there.
     */
    public static List<OnboardTestResultWrapper> getOnboardTestResults(Vehicle vehicle) {
        List<OnboardTestResultWrapper> result = new ArrayList<>();
        List<OBDResponse> obdList = vehicle.getEvisData().getOBDList().getOBDs();
        for (OBDResponse obdResponse : obdList) {
            if (ObdServiceNumber.SERVICE_06.equals(obdResponse.getServiceNo())) {
                for (OBDNodeResponse nodeResponse : obdResponse.getNodeResponses()) {
                    for (OBDNodeResponseData nodeResponseData : nodeResponse.getNodeResponses()) {
                        result.add(new OnboardTestResultWrapper(nodeResponse.getNodeAddress(),
                                                                (OnboardTestResultResponse) nodeResponseData));
                    }
                }
            }
        }
        return result;
    }


    /**
     * Flattens SERVICE_09 responses into wrappers paired with their node addresses. Each entry is
     * cast to VehicleInformationResponse, the type storeVehicleInformationInVehicleModel puts
     * there.
     */
    public static List<VehicleInformationWrapper> getVehicleInformations(Vehicle vehicle) {
        List<VehicleInformationWrapper> result = new ArrayList<>();
        List<OBDResponse> obdList = vehicle.getEvisData().getOBDList().getOBDs();
        for (OBDResponse obdResponse : obdList) {
            if (ObdServiceNumber.SERVICE_09.equals(obdResponse.getServiceNo())) {
                for (OBDNodeResponse nodeResponse : obdResponse.getNodeResponses()) {
                    for (OBDNodeResponseData nodeResponseData : nodeResponse.getNodeResponses()) {
                        result.add(new VehicleInformationWrapper(nodeResponse.getNodeAddress(),
                                                                 (VehicleInformationResponse) nodeResponseData));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds an OdometerReading and sets it on EvisData, replacing any earlier reading instead of
     * appending. The node address is stored as given.
     */
    public static void storeOdometerReading(
        final Vehicle vehicle,
        final ProtocolType protocolType,
        final String nodeAddress,
        final OdometerReadingUnitType odometerReadingUnitType,
        final byte[] value,
        final Long decodedValue) throws DataDecodingException {
        OdometerReading odometerReading = new OdometerReading();
        odometerReading.setProtocol(protocolType);
        odometerReading.setNodeAddress(nodeAddress);
        odometerReading.setReadingUnit(odometerReadingUnitType);
        odometerReading.setValue(value);
        // String.valueOf on a null Long stores the text "null", not a missing value.
        odometerReading.setDecodedValue(String.valueOf(decodedValue));
        vehicle.getEvisData().setOdometerReading(odometerReading);
    }

    /**
     * Return the raw GDS status from a set of some GDS status values
     * @param dtcStatusInfos The status info set
     * @return The composite status that represents all the values present in the set
     */
    @SuppressWarnings("squid:S3034")
    public static short getGDSStatusValue(final Set<DtcStatusInfo> dtcStatusInfos) {
        // ORs every status value together; an empty set gives 0. For example values 0x01 and 0x08
        // give 0x09.
        short rawStatusValue = 0;
        for (DtcStatusInfo dtcStatusInfo : dtcStatusInfos) {
            rawStatusValue |= dtcStatusInfo.getValue();
        }
        return rawStatusValue;
    }
    /**
     * Return the raw GDS status from a set of some GDS status values
     * @param dtcStatusInfos The status info set
     * @return The composite status that represents all the values present in the set
     */
    @SuppressWarnings("squid:S3034")
    public static ByteCollection getGDSRawStatus(final Set<DtcStatusInfo> dtcStatusInfos) {
        // The cast to byte keeps only the low 8 bits of the combined status, so 0x109 would become
        // 0x09.
        short statusValue = getGDSStatusValue(dtcStatusInfos);
        return new ByteCollection((byte) statusValue,1);
    }
}
