/*
 * Bridges OTX runtime variables to the ISO 14229 diagnostic services of the ETIS comms plugin,
 * with one static method per service. Each method unwraps the ServiceFactory held by the channel
 * reference, resolves the MDX items it needs (DIDs, sessions, subfunction parameters, routines,
 * DTC status bits) from XPath link locations, gets the matching service from the factory and sends
 * one request. A negative or missing response is turned into an exception through BaseApplication
 * or GGDSCommsUtil before any positive response is read. Positive data is copied into the caller's
 * variable containers, and some DTC and DID reads also store it in the vehicle model.
 * readDataByIdentifier and routineControl park a whole keyed response in a variable, which
 * getDidValue, readSubfieldFromDID and readSubfieldFromParam then read, so those calls must come
 * after. The class keeps no state between calls besides its constants and logger.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.ReadDtcHelper;
import com.melbevan.etis.runtime.apps.otx.utils.VehicleIdUtils;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.CoreType;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidResponseWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidValueVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidValueWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ParamResponseReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingEntry;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SubfieldContainerValueReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleIdDidResponseVariable;
import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.IoControlParameter;
import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SequenceOf;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.mdx.StatusBitName;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.SubfunctionParameter;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.CoreCommsPlugin;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.RoutineParamValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SequenceOfValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.SimpleDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.ReadDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.WriteDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.ControlDTCSetting;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.DiagnosticSessionControl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.EcuReset;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.SecurityAccess;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.mgmt.TesterPresent;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.routinecontrol.RoutineControl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ClearDiagnosticInformation;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.InputOutputControlByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadDTCInformation;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadMemoryByAddress;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadScalingDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.WriteMemoryByAddress;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcCountResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByDtcNumberResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.InputOutputControlByIdentifierResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadMemoryByAddressResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.ReadScalingDataByIdentifierResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.WriteMemoryByAddressResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.DtcSnapshotRecordList;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestDownload;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestTransferExit;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestUpload;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.RequestUploadDownloadResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.TransferData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.uploaddownload.TransferDataResponse;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.vehicle.beans.evis.ProtocolType;
import com.melbevan.fdt.mdx.pojo.impl.DataFormatIdentifierImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Glue API to the ETIS iso14229 plugin component.
 */
public final class BinderGGDS004Comms {

    /**
     * Class-level logger that the static methods here use for their own debug, info, warn and
     * error messages.
     */
    private static final Logger LOG = Logger.getLogger(BinderGGDS004Comms.class);

    /**
     * Indexed by DTC status bit number 0 to 7. When a bit cannot be resolved from the MDX, an
     * entry of 1 makes readDTCInformation rethrow the MdxResolutionException, while any other
     * entry only logs it at debug level. The length must stay 8, because the byte-mask loop
     * indexes it with 0..7 and the enum path indexes it with StatusBitName.getValue().
     */
    private static final byte[] MANDATORY_DTC_STATUS_MASK = new byte[] {0, 1, 0, 1, 0, 0, 1, 1};

    /**
     * Format for the exception thrown when a CoreType refuses a conversion. The %s is filled with
     * the CoreType chosen for the target container.
     */
    private static final String UNSUPPORTED_TARGET_CAST_LOG_MSG = "Unsupported target cast type -> [%s]";

    /**
     * Private, so the class serves only as a holder of static methods and cannot be instantiated.
     */
    private BinderGGDS004Comms() {
        //util
    }

    /**
     * Read a vehicle DID  from a vehicle, which contains CAN DID routing information (ResponseId + DID)
     *
     * @param application the application context
     * @param log application logging
     * @param channel the service factory
     * @param didResponseBytes container for didResponse
     * @param vehicleDid vehicle DID
     */
    public static void readDataByVehicleDid(BaseApplication application,
            Logger log,
            ServiceFactoryReference channel,
            com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable didResponseBytes,
            VehicleDidVariable vehicleDid) throws FordEtisRuntimeException {

        // Delegates entirely to GGDSCommsUtil with the same arguments, and does nothing before or
        // after.
        GGDSCommsUtil.readDataByVehicleDid(application, log, channel, didResponseBytes, vehicleDid);
    }

    /**
     *
     * @param application the application context
     * @param log application logging
     * @param subFunction sub-function to perform
     * @param statusMaskByte status mask as byte
     * @param statusBitNames status mask as list of enums
     * @param dtcVariable the DTC variable
     * @param snapshotNumber the snapshot number
     * @param channel the service factory
     * @param result result container
     * @param storeInVM if true, store result into the vehicle model
     * @throws Exception
     */
    public static void readDTCInformation(BaseApplication application,
            Logger log,
            String subFunction,
            ByteFieldVariable statusMaskByte,
            List<StatusBitName> statusBitNames,
            DtcVariable dtcVariable,
            IntegerVariable snapshotNumber,
            ServiceFactoryReference channel,
            GuardedValue result,
            boolean storeInVM) throws Exception {

        // The channel must hold a ServiceFactory, or this cast throws ClassCastException. Every
        // public method here starts with this unwrap.
        ServiceFactory factory = (ServiceFactory) channel.getValue();
        // Stays empty for the snapshot subfunction, which never reads it.
        Set<DtcStatusBit> statusMask = new HashSet<DtcStatusBit>();

        // Only the two status-mask subfunctions build a mask. REPORTDTCSNAPSHOTRECORDBYDTCNUMBER
        // goes straight to the service lookup.
        if ("REPORTNUMBEROFDTCBYSTATUSMASK".equals(subFunction)
                || "REPORTDTCBYSTATUSMASK".equals(subFunction)) {
            // XPath template whose %s becomes the bit number as a decimal string. For example, bit
            // 3 gives DTC_STATUS_BIT[NUMBER = '3'].
            final String bitXpath = "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED/DTC_STATUS_BIT[NUMBER = '%s']";

            // The raw byte takes precedence over the enum list when both are given. If both are
            // null, the mask stays empty and the request goes out with an empty set.
            if (statusMaskByte == null) {
                if (statusBitNames != null) {
                    for (StatusBitName statusBitName : statusBitNames) {
                        try {
                            statusMask.add(factory.resolveMdx(DtcStatusBit.class,
                                    String.format(bitXpath, String.valueOf(statusBitName.getValue()))));
                        } catch (MdxResolutionException e) {
                            // statusBitName.getValue() is also the index into the mandatory table,
                            // so it must lie in 0..7.
                            if (MANDATORY_DTC_STATUS_MASK[statusBitName.getValue()] == 1) {
                                throw e;
                            } else {
                                LOG.debug("DTC optional status bit not found", e);
                            }
                        }
                    }
                }
            } else {
                // Only the first byte is read. For example, 0x09 has bits 0 and 3 set, so the loop
                // resolves NUMBER '0' and NUMBER '3' and adds both status bits to the mask.
                byte bite = statusMaskByte.getValue().getByte(0);
                for (int i = 0; i < 8; i++) {
                    try {
                        // The byte is sign-extended when shifted, but masking with 1 still gives
                        // the right bit for i from 0 to 7. So 0x80 selects bit 7 only.
                        if (((bite >> i) & 0x1) == 1) {
                            statusMask.add(factory.resolveMdx(DtcStatusBit.class,
                                    String.format(bitXpath, String.valueOf(i))));
                        }
                    } catch (MdxResolutionException e) {
                        // Resolution is attempted only for bits set in the byte, so a mandatory
                        // bit that is absent from the MDX throws only when it is actually
                        // requested.
                        if (MANDATORY_DTC_STATUS_MASK[i] == 1) {
                            throw e;
                        } else {
                            LOG.debug("DTC optional status bit not found", e);
                        }
                    }
                }
            }
        }

        // Looked up after the mask is built, so a failed mandatory bit aborts before any service
        // is touched.
        ReadDTCInformation dtcService = factory.getService(ReadDTCInformation.class);

        // A null subFunction makes this switch throw NullPointerException. Names not listed below
        // reach the default case and throw.
        switch (subFunction) {
            case "REPORTNUMBEROFDTCBYSTATUSMASK":
                TransactionResult<DtcCountResponse> txResult = dtcService.reportNumberOfDTCByStatusMask(statusMask);
                // Throws on a negative or absent response, so the get(0) below is reached only
                // after a positive reply.
                GGDSCommsUtil.throwNegativeOrNoResponseException(txResult);

                // For any other container type, the count is received but not stored anywhere.
                if (result instanceof IntegerVariable) {
                    IntegerVariable number = (IntegerVariable) result;
                    number.setValue(txResult.getPositiveResponses().get(0).getDTCCount().intValue());
                }

                break;
            case "REPORTDTCBYSTATUSMASK":
                TransactionResult<DtcRecordListWithStatusResponse> txResult1 = dtcService.reportDTCStatusByStatusMask(statusMask);
                GGDSCommsUtil.throwNegativeOrNoResponseException(txResult1);

                DtcRecordListWithStatusResponse dtcList = txResult1.getPositiveResponses().get(0);

                // One target address is used for building the wrappers, for saving the read list
                // and for the vehicle model, so all three records refer to the same ECU.
                final Long targetAddress = factory.getTargetAddress();
                // The result must really be a ListVariable of DtcWrapper. The cast is unchecked,
                // so a wrong type fails only when the list is used.
                @SuppressWarnings("unchecked")
                ListVariable<DtcWrapper> tmpListDTC = (ListVariable<DtcWrapper>) result;

                // Appends to what the list already holds rather than replacing it, so repeated
                // calls accumulate DTCs.
                tmpListDTC.addAll(VehicleIdUtils.getDtcsFromGGDSResponse(targetAddress, dtcList));

                // Saved on every successful read, whether or not storeInVM is set.
                ReadDtcHelper.saveReadGGDSDtcs(targetAddress, dtcList);

                if (storeInVM) {
                    // Takes the vehicle from SharedLibrary, not from the application argument as
                    // readDataByIdentifier does.
                    VehicleIdUtils.storeDtcInformationInVehicleModel(targetAddress, SharedLibrary.getVehicle(), dtcList, ProtocolType.GDS);
                }

                break;
            case "REPORTDTCSNAPSHOTRECORDBYDTCNUMBER":
                // dtcVariable and snapshotNumber are needed only by this subfunction.
                Dtc dtc = dtcVariable.getValue().getDtcObject();
                DtcFailureType dtcFailureType = dtcVariable.getValue().getFailureType();
                // Narrowed with byteValue, so 255 becomes the byte -1, which carries the 0xFF bit
                // pattern the request needs.
                byte snapShotRecordNumber = snapshotNumber.getValue().byteValue();
                TransactionResult<DtcSnapshotRecordByDtcNumberResponse> txResult2 = dtcService.reportDTCSnapshotRecordByDTCNumber(
                        dtc, dtcFailureType, snapShotRecordNumber);
                GGDSCommsUtil.throwNegativeOrNoResponseException(txResult2);
                DtcSnapshotRecordByDtcNumberResponse snapshotList = txResult2.getPositiveResponses().get(0);

                // The outer keys are bytes taken from the response. Each key maps to a record list
                // that is keyed by Did.
                Set<Byte> keys = snapshotList.getKeySet();
                MapWrapper<String, DidValueWrapper> map = new MapWrapper<String, DidValueWrapper>();
                DidValueWrapper didValueWrapper = null;
                DidValueVariable didValueVariable = null;

                for (Byte key : keys) {
                    DtcSnapshotRecordList snapshotRecordList = snapshotList.getData(key);

                    for (Did did : snapshotRecordList.getKeySet()) {
                        didValueWrapper = new DidValueWrapper(snapshotRecordList.getData(did));
                        didValueVariable = new DidValueVariable(didValueWrapper);

                        // Keys are "0x" followed by the DID id. A DID that appears under more than
                        // one outer key keeps only the value from the last one iterated, because
                        // put replaces earlier entries.
                        map.put("0x" + didValueVariable.getDidValueId(), didValueWrapper);
                    }
                }

                // Replaces whatever the result held. The map is empty if the response carried no
                // records.
                result.setValue(map);
                break;
            default:
                // Reached for any subfunction name not handled above. The status-mask names are
                // matched case-sensitively, here and in the mask step.
                throw new FordEtisRuntimeException("Subfunction " + subFunction + " not currently supported.");
        }
    }


    /**
     * Switches the ECU into the diagnostic session that the MDX entry at linkLocation describes,
     * and raises an exception on a negative reply.
     */
    public static void diagnosticSessionControl(ServiceFactoryReference channel,
                                                boolean suppressPveResponses,
                                                String linkLocation,
                                                BaseApplication application) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        DiagnosticSessionControl diagSessionCtlService = factory
                .getService(DiagnosticSessionControl.class);
        // Suppression is only ever switched on here. Passing false leaves the service's existing
        // setting unchanged.
        if (suppressPveResponses) {
            diagSessionCtlService.setPositiveResponseMessageSuppressed(true);
        }

        // If linkLocation does not resolve, MdxResolutionException propagates and no request is
        // sent.
        Session session = factory.resolveMdx(Session.class, linkLocation);

        TransactionResult<SimpleDataResponse<ByteCollection>> txResult = diagSessionCtlService.request(session);
        // Nothing is returned to the caller; a negative response surfaces only as an exception.
        BaseApplication.throwNegativeResponse(txResult);
    }


    /**
     * Sends ClearDiagnosticInformation for the DTC group given as a hexadecimal string.
     */
    public static void clearDiagnosticInformation(
            BaseApplication application,
            ServiceFactoryReference channel,
            String dtcGroup) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        ClearDiagnosticInformation clearDiagnosticInformation =
                factory.getService(ClearDiagnosticInformation.class);

        // Parses plain hex digits, so "FFFFFF" becomes 16777215. A "0x" prefix or a null string
        // throws NumberFormatException before anything is sent.
        TransactionResult<Response> txResult = clearDiagnosticInformation.request(Integer.valueOf(dtcGroup, 16));
        BaseApplication.throwNegativeResponse(txResult);
    }


    /**
     * Sends ControlDTCSetting with the subfunction parameter found at linkLocation in the MDX.
     */
    public static void controlDTCSetting(BaseApplication application,
                                         ServiceFactoryReference channel,
                                         String linkLocation) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        ControlDTCSetting dtcSetting = factory.getService(ControlDTCSetting.class);
        // The MDX entry supplies the setting type sent to the ECU; the request carries no other
        // argument.
        SubfunctionParameter subFunctionParameter = factory.resolveMdx(SubfunctionParameter.class, linkLocation);

        TransactionResult<SimpleDataResponse<Byte>> txResult = dtcSetting.request(subFunctionParameter);
        BaseApplication.throwNegativeResponse(txResult);
    }


    /**
     * Sends InputOutputControlByIdentifier for the DID at didLinkLocation, using the control
     * parameter at ioLinkLocation and optional value and mask bytes.
     */
    public static void inputOutputControlByIdentifier(BaseApplication application,
                                                      ServiceFactoryReference channel,
                                                      String ioLinkLocation,
                                                      String didLinkLocation,
                                                      ByteCollection mask,
                                                      ByteCollection value) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        InputOutputControlByIdentifier ioControl =
                factory.getService(InputOutputControlByIdentifier.class);
        IoControlParameter subfunction = factory.resolveMdx(IoControlParameter.class, ioLinkLocation);
        Did did = factory.resolveMdx(Did.class, didLinkLocation);

        // The long byte size is narrowed to int. It is used only to size the default value below.
        int didByteSize = (int) did.getByteSize();

        // With both value and mask null, an empty value is sent. With a mask but no value, the
        // value is built from a zero byte and didByteSize; for a 2-byte DID that count is 2.
        if (value == null) {
            value = (mask == null) ?
                    new ByteCollection(0) :
                    new ByteCollection((byte) 0, didByteSize);
        }

        // A null mask becomes an empty collection, so a value given without a mask is sent with no
        // mask bytes.
        if (mask == null) {
            mask = new ByteCollection(0);
        }

        // The argument order here is DID, control parameter, value, then mask.
        TransactionResult<InputOutputControlByIdentifierResponse> txResult = ioControl.request(did, subfunction, value, mask);
        BaseApplication.throwNegativeResponse(txResult);
    }


    /**
     * Resets the ECU using the reset subfunction parameter found at linkLocation in the MDX.
     */
    public static void resetECU(BaseApplication application,
                                ServiceFactoryReference channel,
                                String linkLocation) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        EcuReset resetService = factory.getService(EcuReset.class);
        // The reset type comes only from the MDX entry, and no extra data is sent.
        SubfunctionParameter subFunctionParameter = factory.resolveMdx(SubfunctionParameter.class, linkLocation);

        TransactionResult<SimpleDataResponse<Byte>> txResult = resetService.request(subFunctionParameter);
        BaseApplication.throwNegativeResponse(txResult);
    }


    /**
     * Starts or stops periodic TesterPresent messages on the channel's service.
     */
    public static void testerPresent(BaseApplication application,
                                     ServiceFactoryReference channel,
                                     boolean suppressPveResponses,
                                     String routineType,
                                     long periodValue) throws  Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        TesterPresent testerPresent = factory.getService(TesterPresent.class);
        if (suppressPveResponses) {
            testerPresent.setPositiveResponseMessageSuppressed(true);
        }

        // The match is exact and case-sensitive. Any other routineType, including "start" or null,
        // stops the messages instead.
        if ("START".equals(routineType)) {
            // periodValue is read as milliseconds, so 2000 sends one message every two seconds.
            Time period = new Time(periodValue, TimeUnit.MILLISECONDS);
            testerPresent.start(period);
        } else {
            testerPresent.stop();
        }
    }


    /**
     * WriteDataByIdentifier can be called with/without a DID value_TYPE object. Determine
     * what API signature should be used based on what data is passed into this API.
     *
     * @param application the application context
     * @param channel the service factory
     * @param didLinkLinkLocation location of DID in the MDX
     * @param value value of did_byte_collection
     * @param subfieldContainerValue a did value_type object for writing
     * @throws Exception
     */
    public static void writeDataByIdentifier(BaseApplication application,
                                             ServiceFactoryReference channel,
                                             String didLinkLinkLocation,
                                             ByteFieldVariable value,
                                             SubFieldContainerValue subfieldContainerValue) throws Exception {

        // Unwraps the channel and resolves the target DID before choosing between a raw byte write
        // and a structured DID value write.
        ServiceFactory factory = (ServiceFactory) channel.getValue();

        WriteDataByIdentifier writeDid = factory
                .getService(WriteDataByIdentifier.class);

        // The DID is resolved before the arguments are checked, so a bad link fails first even
        // when both values are null.
        Did did = factory.resolveMdx(Did.class, didLinkLinkLocation);

        // Raw bytes take precedence: when value is set, subfieldContainerValue is ignored.
        if (value == null) {
            if (subfieldContainerValue == null) {
                throw new FordEtisRuntimeException("Attempted to write DID value without an Object value or DID value.");
            }

            // Guarded, so the encoded value is computed for logging only when debug logging is on.
            if (LOG.isDebugEnabled()) {
                LOG.debug("Writing to did [" + did.getName() + "] with value [" +
                        subfieldContainerValue.getEncodedValue() + "]");
            }

            TransactionResult<SimpleDataResponse<Did>> txResult = writeDid.request(did, subfieldContainerValue);
            BaseApplication.throwNegativeResponse(txResult);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Writing to did [" + did.getName() + "] with value of type [" +
                        value.getValue().getClass().getName() + "]");
                LOG.debug("Writing value [" + value.getValue().toString() + "]");
            }

            // Sends the raw ByteCollection exactly as the caller gave it, without checking it
            // against the DID's byte size.
            TransactionResult<SimpleDataResponse<Did>> txResult = writeDid.request(did, value.getValue());
            BaseApplication.throwNegativeResponse(txResult);
        }
    }


    /**
     * Reads one DID and keeps its whole keyed response for later extraction by getDidValue or
     * readSubfieldFromDID.
     */
    public static void readDataByIdentifier(BaseApplication application,
                                            ServiceFactoryReference channel,
                                            String didLinkLocation,
                                            DidResponseVariable didResponseVar,
                                            boolean storeInVM) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        ReadDataByIdentifier readDid = factory
                .getService(ReadDataByIdentifier.class);

        Did did = factory.resolveMdx(Did.class, didLinkLocation);

        TransactionResult<KeyedDataResponse<Did, DidValue>> txResult = readDid.request(did);
        BaseApplication.throwNegativeResponse(txResult);
        // Only the first positive response is kept. Later calls look up this DID in it instead of
        // sending another request.
        didResponseVar.setValue(txResult.getPositiveResponses().get(0));

        if (storeInVM) {
            // The same first positive response is stored under the string tag "22" and the
            // application's vehicle.
            VehicleIdUtils.storeDidValueInVehicleModel(application.getVehicle(), txResult.getPositiveResponses().get(0), "22");
        }
    }


    /**
     * Builds an empty value for a DID without talking to the vehicle.
     */
    public static void initDidValue(BaseApplication application,
                                    ServiceFactoryReference channel,
                                    String didLinkLocation,
                                    SubfieldContainerValueReference subFieldContainerValueReference) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        Did did = factory.resolveMdx(Did.class, didLinkLocation);

        // Creates a new value object for the resolved DID from the plugin's data value factory.
        // Only an MDX lookup and local object creation happen here.
        DidValue didValue = CoreCommsPlugin.getDataValueFactory().create(did);
        subFieldContainerValueReference.setValue(didValue);

    }

    /**
     * Extracts the specified did value from the response, to pass into the GuardedValue result
     * @param application The Application Context
     * @param channel The ServiceFactoryReference
     * @param didLinkLocation The mdx link to did the otx wants the did value from
     * @param didResponseVariable A container for the KeyedDataResponse holding the did values
     * @param result The value that will be sent back to the otx
     * @throws Exception
     */
    public static void getDidValue(BaseApplication application,
                                   ServiceFactoryReference channel,
                                   String didLinkLocation,
                                   DidResponseVariable didResponseVariable,
                                   GuardedValue result) throws Exception {

        // Unwraps the channel. The response container and the DID link below select which stored
        // value is extracted.
        ServiceFactory factory = (ServiceFactory) channel.getValue();
        // The container must hold a keyed Did to DidValue response, such as the one
        // readDataByIdentifier stores. The cast is unchecked.
        KeyedDataResponse<Did,DidValue> txResult = (KeyedDataResponse<Did, DidValue>) didResponseVariable.getValue();
        Did did = factory.resolveMdx(Did.class, didLinkLocation);

        try {
            // Throws NoSuchDataException when the response has no entry for this DID, which is
            // converted below.
            DidValue didValue = txResult.getData(did);
            // A byte-field target gets the encoded bytes; any other target receives the DidValue
            // object itself.
            if(result instanceof ByteFieldVariable) {
                result.setValue(didValue.getEncodedValue());
            } else {
                result.setValue(didValue);
            }
        } catch (NoSuchDataException nsde) {
            throw new FordEtisRuntimeException("Response missing when extract specific DID reply." ,
                    nsde);
        }
    }


    /**
     * Extracts the specified did value from the response, to pass into the GuardedValue result
     * @param application The Application Context
     * @param channel The ServiceFactoryReference
     * @param didLinkLocation The mdx link to did the otx wants the did value from
     * @param vidDidResponseVariable A container for the VehicleIdReponseWrapper holding the did values
     * @param result The value that will be sent back to the otx
     * @throws Exception
     */
    public static void getDidValue(BaseApplication application,
                                   ServiceFactoryReference channel,
                                   String didLinkLocation,
                                   VehicleIdDidResponseVariable vidDidResponseVariable,
                                   GuardedValue result) throws Exception{

        // Wraps the vehicle-id response's data map in a fresh DidResponseWrapper and
        // DidResponseVariable, so lookup, type choice and error conversion all follow the overload
        // above.
        getDidValue(application,
                channel,
                didLinkLocation,
                new DidResponseVariable(new DidResponseWrapper(
                        vidDidResponseVariable.getValue().getDataMap())),
                result);
    }


    public static void readSubfieldFromDID(
            BaseApplication application,
            ServiceFactoryReference channel,
            String didLinkLocation,
            String subfieldLinkLocation,
            DidResponseVariable didResponseVariable,
            GuardedValue result) throws Exception {

        // Reads one subfield of a DID from a response stored earlier; the links below pick the DID
        // and the subfield.
        ServiceFactory factory = (ServiceFactory) channel.getValue();
        // The container must hold a keyed Did to DidValue response. Here a missing DID or subfield
        // raises NoSuchDataException directly, because this method does not catch it the way
        // getDidValue does.
        KeyedDataResponse<Did,DidValue> txResult = (KeyedDataResponse<Did, DidValue>)
                didResponseVariable.getValue();
        Did did = factory.resolveMdx(Did.class, didLinkLocation);
        SubField targetField = factory.resolveMdx(SubField.class, subfieldLinkLocation);

        DidValue didValue = txResult.getData(did);
        SubFieldValue sfValue = didValue.getSubFieldValue(targetField);

        if (LOG.isInfoEnabled()) {
            LOG.info("Checking reply from node [" + Long.toHexString(txResult.getAddress()) +
                    "] for did [" + did.getName() + "], SubField [" + targetField.getName() + "]");
        }

        // The target CoreType is chosen from the simple class name of the result's type. The
        // conversion is then checked against the MDX subfield before any value is written.
        CoreType targetType = CoreType.valueOfOtxTypeName(result.getTypeClass().getSimpleName());

        if (targetType.isConversionSupported(targetField, result)) {
            targetType.setValue(result, sfValue);
        } else {
            throw new FordEtisRuntimeException(String.format(UNSUPPORTED_TARGET_CAST_LOG_MSG, targetType));
        }
    }


    public static void readSubfieldFromParam(
            BaseApplication application,
            ServiceFactoryReference channel,
            String routineParamLinkLocation,
            String subfieldLinkLocation,
            ParamResponseReference responseReference,
            GuardedValue result) throws Exception {

        // Every NoSuchDataException raised in this block, whether the parameter or the subfield is
        // missing, is logged and rethrown as a runtime exception with the cause attached.
        try {
            // Unwraps the channel inside the try, so each lookup below shares the conversion of
            // NoSuchDataException described above.
            ServiceFactory factory = (ServiceFactory) channel.getValue();

            // The container must hold the keyed routine parameter response that routineControl
            // stores after START or results requests.
            KeyedDataResponse<RoutineParam,RoutineParamValue> txResult = (KeyedDataResponse<RoutineParam, RoutineParamValue>)
                    responseReference.getValue();
            RoutineParam param = factory.resolveMdx(RoutineParam.class, routineParamLinkLocation);
            SubField targetField = factory.resolveMdx(SubField.class, subfieldLinkLocation);

            if (LOG.isInfoEnabled()) {
                LOG.info("Checking reply from node [" + Long.toHexString(txResult.getAddress()) +
                         "] for Param [" + param.getName() + "], SubField [" + targetField.getName() + "]");
            }


            // Throws NoSuchDataException when the response has no value for this parameter.
            RoutineParamValue paramValue = txResult.getData(param);

            // The branch is chosen by the subfield's parent in the MDX, not by the parameter or
            // the result type.
            if (targetField.getParent() instanceof SequenceOf) {
                // The sequence definition is taken from the parameter, and its values are read
                // from the parameter value.
                SequenceOf sequence = param.getSequenceOf();

                if (!(result instanceof ListVariable)) {
                    throw new FordEtisRuntimeException("Unsupported attempt to store sequenceof values to non-list OTX type.");
                }

                SequenceOfValue seqValue = paramValue.getSequenceOfValue(sequence);

                // For lists, the CoreType comes from the list's element type rather than from the
                // list itself.
                CoreType targetType = CoreType.valueOfOtxTypeName(((ListVariable<?>) result).getElementTypeClass().getSimpleName());
                Class containerListType = ((ListVariable<?>) result).getElementTypeClass();
                // For DtcWrapper lists the conversion check is made against Dtc.class, yet the
                // items appended below are still DtcWrapper objects.
                if (containerListType == DtcWrapper.class){
                    containerListType = Dtc.class;
                }
                if (targetType.isConversionSupported(targetField, containerListType)) {
                    List<SubFieldValue> sfvList = seqValue.getSubFieldValues(targetField);
                    for (SubFieldValue sfv : sfvList) {
                        // Each DTC subfield value is wrapped with the response's node address and
                        // the GDS protocol type. Other element types go through addValueToList,
                        // and all items are appended after the list's existing contents.
                        if(targetType == CoreType.DTC_WRAPPER){
                            DtcWrapper dtcWrapper = VehicleIdUtils.createDtcWrapperFromSubfieldValue(sfv, txResult.getAddress(), ProtocolType.GDS);
                            ((ListVariable<DtcWrapper>)result).appendListItems(dtcWrapper);
                        } else {
                            targetType.addValueToList((ListVariable) result, sfv);
                        }
                    }
                } else {
                    throw new FordEtisRuntimeException(String.format(UNSUPPORTED_TARGET_CAST_LOG_MSG, targetType));
                }
            } else {

                // Single-valued path: one subfield value is read and written into a scalar
                // container.
                SubFieldValue sfValue = paramValue.getSubFieldValue(targetField);

                CoreType targetType = CoreType.valueOfOtxTypeName(result.getTypeClass().getSimpleName());

                if (targetType.isConversionSupported(targetField, result)) {
                    targetType.setValue(result, sfValue);
                } else {
                    throw new FordEtisRuntimeException(String.format(UNSUPPORTED_TARGET_CAST_LOG_MSG, targetType));
                }
            }

        } catch(NoSuchDataException nse) {
            // Logged first, then rethrown with the original exception attached as the cause.
            LOG.error("Encountered missing data, message was -> " + nse);
            throw new FordEtisRuntimeException("Response missing when extract routine parameter subfield.",
                    nse);
        }
    }


    /**
     * Runs a routine found at linkLocation, binding caller values to its subfields, and keeps the
     * response when one is expected.
     */
    public static void routineControl(BaseApplication application,
                                      ServiceFactoryReference channel,
                                      String linkLocation,
                                      List<TreeMap<String, Object>> links,
                                      String routineType,
                                      ParamResponseReference tmpParamResponseMap) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        RoutineControl routineControlService = factory.getService(RoutineControl.class);
        Routine routine = factory.resolveMdx(Routine.class, linkLocation);
        Map<SubField, Object> controlOptions = new HashMap<SubField, Object>() ;

        // With links null, the routine is sent with an empty options map.
        if (links != null) {
            // Iterate over link pair list and bind values to arguments
            for (TreeMap<String, Object> linksMap : links) {
                // Each map must hold a String under "LINK_LOCATION" and a GuardedValue under
                // "PAIR". If two entries resolve to equal SubFields, the later value wins in the
                // HashMap.
                SubField paramSubField = factory.resolveMdx(SubField.class,
                        (String) linksMap.get("LINK_LOCATION"));

                GuardedValue guardedValue = (GuardedValue) linksMap.get("PAIR");
                Object val = guardedValue.getValue();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Binding subfield [" + paramSubField.getName() + "] with value of type [" +
                            val.getClass().getName() + "]");
                }

                controlOptions.put(paramSubField, val);
            }
        }

        // Matched case-insensitively. Anything that is neither START nor STOP, including null,
        // requests the routine results instead.
        if ("START".equalsIgnoreCase(routineType)) {
            TransactionResult<KeyedDataResponse<RoutineParam,RoutineParamValue>> txResult = routineControlService.routineStart(
                    routine, controlOptions);
            BaseApplication.throwNegativeResponse(txResult);
            tmpParamResponseMap.setValue(txResult.getPositiveResponses().get(0));
        } else if ("STOP".equalsIgnoreCase(routineType)) {
            // A STOP response is checked but not stored, so tmpParamResponseMap keeps whatever it
            // held before.
            TransactionResult<KeyedDataResponse<RoutineParam,RoutineParamValue>> txResult = routineControlService.routineStop(
                    routine, controlOptions) ;
            BaseApplication.throwNegativeResponse(txResult);
        } else {
            TransactionResult<KeyedDataResponse<RoutineParam,RoutineParamValue>> txResult = routineControlService.routineRequestResults(
                    routine, controlOptions);
            BaseApplication.throwNegativeResponse(txResult);
            // Results are stored the same way as START, for readSubfieldFromParam to read
            // afterwards.
            tmpParamResponseMap.setValue(txResult.getPositiveResponses().get(0));
        }
    }

    /**
     * Sends RequestDownload using the data format identifier whose number is given as a single
     * byte.
     */
    public static void requestDownload(BaseApplication application,
            ServiceFactoryReference channel,
            ByteFieldVariable dataFormatIdentifier,
            IntegerVariable memoryAddressValue,
            IntegerVariable memorySizeValue,
            IntegerVariable result) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        // Only the first byte is used, widened to short. For example, 0x11 gives 17 and the XPath
        // NUMBER='17'.
        short dataFormatIdentifierNumber = Byte.valueOf(dataFormatIdentifier.getValue().getByte(0))
                .shortValue();

        DataFormatIdentifier dataFormatId;
        try {
            dataFormatId = factory.resolveMdx(DataFormatIdentifier.class,
                    "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='RequestDownload']"
                            + "//DATA_FORMAT_IDENTIFIER[NUMBER='" + dataFormatIdentifierNumber + "']");
        } catch (MdxResolutionException e) {
            // The warning is logged only when warn logging is enabled, and the download still goes
            // ahead.
            if (LOG.isWarnEnabled()) {
                LOG.warn("Data format identifier not found in the MDX - " + e.getMessage());
            }
            // Falls back to a local identifier that carries only the number, so a format missing
            // from the MDX still reaches the request.
            dataFormatId = new DataFormatIdentifierImpl();
            dataFormatId.setNumber(dataFormatIdentifierNumber);
        }
        requestDownload(application, channel, dataFormatId, memoryAddressValue, memorySizeValue, result);
    }

    /**
     * Takes the XPath directly. Unlike the byte overload, a failed lookup propagates and nothing
     * is sent.
     */
    public static void requestDownload(BaseApplication application,
                                       ServiceFactoryReference channel,
                                       String dataFormatXPath,
                                       IntegerVariable memoryAddressValue,
                                       IntegerVariable memorySizeValue,
                                       IntegerVariable result) throws Exception {
        ServiceFactory factory = (ServiceFactory) channel.getValue();

        DataFormatIdentifier dataFormatId = factory.resolveMdx(DataFormatIdentifier.class, dataFormatXPath);
        requestDownload(application, channel, dataFormatId, memoryAddressValue, memorySizeValue, result);
    }

    /**
     * Shared by both public overloads once each has settled on a DataFormatIdentifier.
     */
    private static void requestDownload(BaseApplication application,
            ServiceFactoryReference channel,
            DataFormatIdentifier dataFormatId,
            IntegerVariable memoryAddressValue,
            IntegerVariable memorySizeValue,
            IntegerVariable result) throws Exception {
        ServiceFactory factory = (ServiceFactory) channel.getValue();

        RequestDownload requestDownload = factory.getService(RequestDownload.class);

        // address and length format identifier is hardcoded to 4 bytes address and 4 bytes size
        Byte addressAndLengthFormatId = (byte) 0x44;

        // Address and size are encoded as unsigned integers from the variables' primitive values,
        // and each ByteCollection takes the encoded array's full length.
        byte[] content = UnsignedIntegerCodec.encode(memoryAddressValue.primitive());
        ByteCollection memoryAddress = new ByteCollection(content, content.length);

        content = UnsignedIntegerCodec.encode(memorySizeValue.primitive());
        ByteCollection memorySize = new ByteCollection(content, content.length);

        TransactionResult<RequestUploadDownloadResponse> txResult = requestDownload.request(dataFormatId,
                addressAndLengthFormatId,
                memoryAddress,
                memorySize);

        BaseApplication.throwNegativeResponse(txResult);

        RequestUploadDownloadResponse response = txResult.getPositiveResponses().get(0);
        // The maximum block length bytes are decoded as an unsigned number into a Long, then
        // narrowed to int for the result.
        Long size = UnsignedIntegerCodec.decode(response.getMaximumNumberOfBlockLength().toArray());
        result.setValue(size.intValue());
    }

    /**
     * Sends RequestUpload for the given address and size and returns the ECU's maximum block
     * length.
     */
    public static void requestUpload(BaseApplication application,
            ServiceFactoryReference channel,
            IntegerVariable memoryAddressValue,
            IntegerVariable memorySizeValue,
            IntegerVariable result) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        RequestUpload requestUpload = factory.getService(RequestUpload.class);

        // The data format is fixed to the MDX entry named 'No Format'. There is no fallback here,
        // so a lookup failure propagates.
        DataFormatIdentifier dataFormatId = factory.resolveMdx(DataFormatIdentifier.class,
            "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='RequestUpload']"
            + "//DATA_FORMAT_IDENTIFIER[NAME='No Format']");

        // address and length format identifier is hardcoded to 4 bytes address and 4 bytes size
        Byte addressAndLengthFormatId = (byte) 0x44;

        // Encoded the same way as in requestDownload: unsigned encodings of the primitive address
        // and size values.
        byte[] content = UnsignedIntegerCodec.encode(memoryAddressValue.primitive());
        ByteCollection memoryAddress = new ByteCollection(content, content.length);

        content = UnsignedIntegerCodec.encode(memorySizeValue.primitive());
        ByteCollection memorySize = new ByteCollection(content, content.length);

        TransactionResult<RequestUploadDownloadResponse> txResult = requestUpload.request(dataFormatId,
                addressAndLengthFormatId,
                memoryAddress,
                memorySize);

        BaseApplication.throwNegativeResponse(txResult);

        RequestUploadDownloadResponse response = txResult.getPositiveResponses().get(0);
        // Decoded and narrowed to int in the same way as the download path.
        Long size = UnsignedIntegerCodec.decode(response.getMaximumNumberOfBlockLength().toArray());
        result.setValue(size.intValue());
    }

    /**
     * Sends one TransferData block with the given sequence counter and data bytes.
     */
    public static void transferData(BaseApplication application,
            ServiceFactoryReference channel,
            IntegerVariable sequenceCounter,
            ByteFieldVariable dataBytes,
            ByteFieldVariable result) throws Exception {

        ServiceFactory factory = (ServiceFactory) channel.getValue();

        TransferData transferData = factory.getService(TransferData.class);

        // The counter is narrowed to a byte, so 256 becomes 0 and 257 becomes 1, which matches the
        // wrap-around of a one-byte counter.
        TransactionResult<TransferDataResponse> txResult = transferData.request(sequenceCounter.getValue().byteValue(),
                dataBytes.getValue());

        BaseApplication.throwNegativeResponse(txResult);

        // result is optional. When it is null, the response parameter record is not kept.
        if (result != null) {
            result.setValue(txResult.getPositiveResponses().get(0).getTransferResponseParameterRecord());
        }
    }

    public static void requestTransferExit(BaseApplication application,
            ServiceFactoryReference channel) throws Exception {

        // Ends a transfer session. No addresses or data are needed, only an empty parameter
        // record.
        ServiceFactory factory = (ServiceFactory) channel.getValue();

        RequestTransferExit transferExit = factory.getService(RequestTransferExit.class);

        // An empty parameter record is sent, so the request carries no payload beyond the service
        // itself.
        ByteCollection transferRequestParam = new ByteCollection(0);

        TransactionResult<RequestUploadDownloadResponse> txResult = transferExit.request(transferRequestParam);

        BaseApplication.throwNegativeResponse(txResult);
    }

    public static void securityAccess(BaseApplication application,
            ServiceFactoryReference channel,
            String linkLocation,
            boolean key,
            ByteFieldVariable dataBytes,
            ByteFieldVariable result) throws Exception {

            // The MDX subfunction parameter decides which seed or key step is sent. A caller
            // requests the seed with key false, then sends the computed key with key true.
            ServiceFactory factory = (ServiceFactory) channel.getValue();

            SecurityAccess secAccess = factory.getService(SecurityAccess.class);

            SubfunctionParameter subFunctionParameter = factory.resolveMdx(SubfunctionParameter.class, linkLocation);

            // Send key
            if (key) {
                // In the key branch dataBytes is required and result is left untouched.
                TransactionResult<SimpleDataResponse<ByteCollection>> txResult = secAccess.request(subFunctionParameter,
                        dataBytes.getValue());
                BaseApplication.throwNegativeResponse(txResult);
                // Request seed
            } else {
                // The seed request sends an empty payload, and the seed bytes from the first
                // positive response go into result.
                ByteCollection empty = new ByteCollection(0);
                TransactionResult<SimpleDataResponse<ByteCollection>> txResult = secAccess.request(subFunctionParameter,
                        empty);
                BaseApplication.throwNegativeResponse(txResult);
                result.setValue(txResult.getPositiveResponses().get(0).getData());
            }
    }

    public static void readMemoryByAddress(BaseApplication application,
            ServiceFactoryReference channel,
            ByteCollection memStartAddress,
            ByteCollection memoryAreaLength,
            ByteFieldVariable result) throws Exception {

        // Reads a block of ECU memory and puts the returned record data into result.
        ServiceFactory factory = (ServiceFactory) channel.getValue();

        ReadMemoryByAddress readMemoryByAddress = factory.getService(ReadMemoryByAddress.class);

        // Address and length are passed as the caller's bytes, with none of the unsigned encoding
        // that requestDownload applies.
        TransactionResult<ReadMemoryByAddressResponse> txResult = readMemoryByAddress.request(memStartAddress,
                memoryAreaLength);

        BaseApplication.throwNegativeResponse(txResult);

        // Replaces whatever result held with the returned record data.
        result.setValue(txResult.getPositiveResponses().get(0).getRecordData());
    }

    public static void writeMemoryByAddress(BaseApplication application,
            ServiceFactoryReference channel,
            ByteCollection memStartAddress,
            ByteCollection memoryAreaLength,
            ByteFieldVariable dataBytes) throws Exception {

        // Writes caller bytes into ECU memory at the given address and length.
        ServiceFactory factory = (ServiceFactory) channel.getValue();

        WriteMemoryByAddress writeMemoryByAddress = factory.getService(WriteMemoryByAddress.class);

        // Address, length and data go to the service as given; only a negative response produces
        // an exception.
        TransactionResult<WriteMemoryByAddressResponse> txResult = writeMemoryByAddress.request(memStartAddress,
                memoryAreaLength,
                dataBytes.getValue());

        BaseApplication.throwNegativeResponse(txResult);
    }

    public static void readScalingDataByIdentifier(BaseApplication application,
            ServiceFactoryReference channel,
            String didLinkLocation,
            com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable<ScalingEntry> result) throws Exception {

        // Reads the scaling entries of a DID and appends them to the caller's list.
        ServiceFactory factory = (ServiceFactory) channel.getValue();

        ReadScalingDataByIdentifier readScalingDataByIdentifier = factory.getService(
                ReadScalingDataByIdentifier.class);

        // The DID comes from the MDX link, and a failed lookup propagates before any request is
        // sent.
        Did did = factory.resolveMdx(Did.class, didLinkLocation);

        TransactionResult<ReadScalingDataByIdentifierResponse> txResult = readScalingDataByIdentifier.request(did);

        BaseApplication.throwNegativeResponse(txResult);

        // Each comms-layer scaling entry is copied into the OTX ScalingEntry type using its byte
        // size and type encoding. Items are appended in response order after any existing items.
        for (com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingEntry scalingEntry
            : txResult.getPositiveResponses().get(0).getScalings()) {
            result.appendListItems(new ScalingEntry(scalingEntry.getByteSize(), scalingEntry.getType().encoding()));
        }
    }


}
