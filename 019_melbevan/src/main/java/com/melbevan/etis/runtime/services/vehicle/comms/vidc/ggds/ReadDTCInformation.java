package com.melbevan.etis.runtime.services.vehicle.comms.vidc.ggds;

import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.ServiceID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.annotations.SubFunctionID;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.ISO14229Service;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcAndStatusRecordListResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.VIDCService;

import java.util.Set;

import javax.xml.xpath.XPathException;

/**
 * Every sub-function below is sent under service ID 0x19 and is told apart only by its
 * sub-function ID.
 */
@ServiceID(0x19)
public interface ReadDTCInformation extends ISO14229Service, VIDCService {

    /**
     * All three methods share this sub-function ID, so the ID alone does not pick a method or a
     * response type. Changing it changes the request byte sent for each of them.
     */
    int SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK = 0x02;

    /**
     * Report DTCs Based on DTC Status (0x02)
     *
     * @param dtcStatusBits DTC Status Bits for requested DTCs
     * @return The list of DTCs with their status
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    TransactionResult<DtcListWithStatusResponse> reportDTCByStatusMask(Set<DtcStatusBit> dtcStatusBits)
            throws DiagnosticServerException, VciDeviceException, XPathException;

    /**
     * Report DTCs Based on DTC Status (0x02)
     *
     * @param dtcStatusBits DTC Status Bits for requested DTCs
     * @return The list of DTCs with their status
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    @Deprecated
    TransactionResult<DtcRecordListWithStatusResponse> reportDTCStatusByStatusMask(Set<DtcStatusBit> dtcStatusBits)
            throws DiagnosticServerException, VciDeviceException, XPathException;

    /**
     * Report DTCs Based on List Of DTCs and Status Records (0x02)
     *
     * @param dtcStatusBits DTC Status Bits for requested DTCs
     * @return The list of DTCs with their status
     */
    @SubFunctionID(SUB_FUNCTION_ID_REPORT_DTC_BY_STATUS_MASK)
    TransactionResult<DtcAndStatusRecordListResponse> reportDTCRecordListByStatusMask(Set<DtcStatusBit> dtcStatusBits)
            throws DiagnosticServerException, VciDeviceException, XPathException;
}
