/*
 * Provides GGDS binder operations: a DID read delegated to GGDSCommsUtil, and a ReadDTCInformation
 * dispatcher chosen by a sub-function name. For the two status-mask sub-functions it first builds
 * a set of DtcStatusBit objects resolved from MDX. It then calls the matching service method,
 * checks for negative or missing responses, and copies the first positive response into the
 * caller's result when the result has the expected type. DTC lists read by status mask are also
 * saved through ReadDtcHelper and, when requested, in the shared vehicle model. The snapshot
 * sub-function takes its DTC and record number from variables instead of a mask.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.ReadDtcHelper;
import com.melbevan.etis.runtime.apps.otx.utils.VehicleIdUtils;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcSnapshotRecordListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcFailureType;
import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.StatusBitName;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.ReadDTCInformation;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcCountResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcSnapshotRecordByDtcNumberResponse;
import com.melbevan.etis.vehicle.beans.evis.ProtocolType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * <p>Comms-related binder operations for GGDS.</p>
 */
public final class BinderGGDS003Comms {
    private static final Logger LOG = Logger.getLogger(BinderGGDS003Comms.class);
    /**
     * Has eight entries, one per status-bit number 0 to 7. An entry of 1 marks a bit whose MDX
     * resolution failure is rethrown; an entry of 0 marks a bit whose failure is only logged at
     * debug level.
     */
    private static final byte[] MANDATORY_DTC_STATUS_MASK = new byte[] {(byte) 0, (byte) 1,
            (byte) 0, (byte) 1, (byte) 0, (byte) 0, (byte) 1, (byte) 1 };

    /** Private constructor to prevent instantiation */
    private BinderGGDS003Comms() {

    }

    public static void readDataByVehicleDid(BaseApplication application, Logger log,
            ServiceFactoryReference channel, ByteFieldVariable didResponseBytes,
            VehicleDidVariable vehicleDid) throws FordEtisRuntimeException {
        // Delegates unchanged to GGDSCommsUtil, the same as the GGDS002 binder.
        GGDSCommsUtil.readDataByVehicleDid(application, log, channel, didResponseBytes, vehicleDid);
    }

    /**
     * Sub-function names are matched exactly and case-sensitively. For an unknown name no mask is
     * built, but the ReadDTCInformation service is still fetched before the exception is thrown.
     * The result is filled only when its runtime type matches what the sub-function produces.
     * Otherwise the ECU is still queried, and DTCs read by status mask are still saved.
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
        // The channel must hold a ServiceFactory, which is used for MDX resolution, service lookup
        // and the target address.
        ServiceFactory factory = (ServiceFactory)(channel.getValue());

        Set<DtcStatusBit> statusMask = new HashSet<DtcStatusBit>();

        // The status mask comes from the raw mask byte if given, else from the named bits.
        // Only bits marked in MANDATORY_DTC_STATUS_MASK must resolve; the others are optional.
        if ("REPORTNUMBEROFDTCBYSTATUSMASK".equals(subFunction) ||
            "REPORTDTCBYSTATUSMASK".equals(subFunction)) {

            // The %s is replaced with the decimal bit number, so bit 3 selects the DTC_STATUS_BIT
            // whose NUMBER is '3'.
            String bitXpath = "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED/DTC_STATUS_BIT[NUMBER = '%s']";
            // A supplied mask byte takes priority, and the named bits are used only when it is
            // null. If both are null, the mask stays empty and is sent empty.
            if (statusMaskByte == null) {
                if (statusBitNames != null) {
                    for (StatusBitName statusBitName : statusBitNames) {
                        try {
                            statusMask.add(factory.resolveMdx(DtcStatusBit.class, String.format(
                                    bitXpath, String.valueOf(statusBitName.getValue()))));
                        }
                        catch (MdxResolutionException e) {
                            // StatusBitName values index the eight-entry table, so they must lie
                            // in 0 to 7 or indexing fails. A failure on an entry of 1 aborts the
                            // whole call before any request is sent.
                            if (MANDATORY_DTC_STATUS_MASK[statusBitName.getValue()] == (byte) 1) {
                                throw e;
                            }
                            else {
                                LOG.debug("DTC optional status bit not found", e);
                            }
                        }
                    }
                }
            }
            else {
                // Only the first byte of the field is read; any further bytes are ignored.
                byte bite = statusMaskByte.getValue().getByte(0);

                for (int i = 0; i < 8; i++) {
                    try {
                        // The shift binds tighter than the AND, so this tests bit i. Example: 0x09
                        // is 0000 1001, which sets bits 0 and 3, so only the status bits numbered
                        // '0' and '3' are resolved. Sign extension of a negative byte does not
                        // affect bits 0 to 7.
                        if ((bite >> i & 0x01) == 1) {
                            statusMask.add(factory.resolveMdx(DtcStatusBit.class, String.format(
                                    bitXpath, String.valueOf(i))));
                        }
                    }
                    catch (MdxResolutionException e) {
                        // Unset bits never reach resolveMdx, so the table matters only for bits
                        // that are set.
                        if (MANDATORY_DTC_STATUS_MASK[i] == (byte) 1) {
                            throw e;
                        }
                        else {
                            LOG.debug("DTC optional status bit not found", e);
                        }
                    }
                }
            }
        }

        ReadDTCInformation dtcService = factory.getService(ReadDTCInformation.class);

        if ("REPORTNUMBEROFDTCBYSTATUSMASK".equals(subFunction)) {
            TransactionResult<DtcCountResponse> txResult = dtcService.reportNumberOfDTCByStatusMask(statusMask);

            // The first positive response is read only after this check.
            GGDSCommsUtil.throwNegativeOrNoResponseException(txResult);

            // The count is stored only when result is an IntegerVariable, and the DTC count is
            // narrowed with intValue.
            if (result instanceof IntegerVariable) {
                IntegerVariable number = (IntegerVariable) result;

                number.setValue(txResult.getPositiveResponses().get(0).getDTCCount().intValue());
            }
        }
        else if ("REPORTDTCBYSTATUSMASK".equals(subFunction)) {
            // Only the first positive response is handled.
            TransactionResult<DtcRecordListWithStatusResponse> txResult = dtcService.reportDTCStatusByStatusMask(statusMask);

            GGDSCommsUtil.throwNegativeOrNoResponseException(txResult);

            // Only the first positive response is used.
            DtcRecordListWithStatusResponse dtcList = txResult.getPositiveResponses().get(0);
            // The ECU target address keys both the DTC wrappers added to the list and the saved
            // read-DTC collection.
            Long targetAddress = factory.getTargetAddress();
            if (result instanceof ListVariable) {
                // The element type of this cast is not checked at run time.
                ListVariable<DtcWrapper> tmpListDTC = (ListVariable<DtcWrapper>) result;
                tmpListDTC.addAll(VehicleIdUtils.getDtcsFromGGDSResponse(targetAddress, dtcList));
            }

            // Store the DTC's to the current read dtcs collection, based on the targetAddress.
            ReadDtcHelper.saveReadGGDSDtcs(targetAddress, dtcList);

            // The DTCs are written to the vehicle from SharedLibrary.getVehicle, tagged as
            // ProtocolType.GDS.
            if (storeInVM) {
                // Store the DTC's in the vehicle model (only if storeInVM is true).
                VehicleIdUtils.storeDtcInformationInVehicleModel(targetAddress,
                                                                 SharedLibrary.getVehicle(),
                                                                 dtcList,
                                                                 ProtocolType.GDS);
            }

        }
        else if ("REPORTDTCSNAPSHOTRECORDBYDTCNUMBER".equals(subFunction)) {
            // Only this sub-function reads dtcVariable and snapshotNumber, so both must be
            // non-null with values here.
            Dtc dtc = (dtcVariable.getValue()).getDtcObject();
            DtcFailureType dtcFailureType = dtcVariable.getValue().getFailureType();
            // byteValue keeps the low 8 bits: 255 becomes 0xFF and 256 becomes 0.
            byte snapShotRecordNumber = snapshotNumber.getValue().byteValue();

            TransactionResult<DtcSnapshotRecordByDtcNumberResponse> txResult = dtcService.reportDTCSnapshotRecordByDTCNumber(dtc, dtcFailureType, snapShotRecordNumber);

            GGDSCommsUtil.throwNegativeOrNoResponseException(txResult);

            DtcSnapshotRecordByDtcNumberResponse snapshotList = txResult.getPositiveResponses().get(0);
            // Each key's record list is appended as its own DtcSnapshotRecordListWrapper, in the
            // key set's iteration order.
            Set<Byte> keys = snapshotList.getKeySet();

            if (result instanceof ListVariable) {
                ListVariable tmpDTCSnapshotRecordLists = (ListVariable) result;
                for (Byte key : keys) {
                    tmpDTCSnapshotRecordLists.appendListItems(new DtcSnapshotRecordListWrapper(snapshotList.getData(key)));
                }
            }

        }
        else {
            // The name is reported as given, including null.
            throw new FordEtisRuntimeException("Subfunction " + subFunction
                    + " not currently supported.");
        }
    }
}
