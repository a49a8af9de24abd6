/*
 * Keeps one shared static list holding the DTCs from the most recent save. Each save method clears
 * the list, then adds the DTC of every wrapper that VehicleIdUtils extracts from a GGDS or GDS
 * response for the given target address. getSavedDtcs hands out that same list.
 */
package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.vehicle.beans.evis.DTC;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helper class that keeps the DTCs taken from the last saved GDS or GGDS response.
 *
 */

public final class ReadDtcHelper {
    private static final List<DTC> DTCS = new ArrayList<>();

    private ReadDtcHelper() {
    }

    public static void saveReadGGDSDtcs(final Long targetAddress, final DtcRecordListWithStatusResponse
            dtcListWithStatusResponse) {
        // Clearing first makes each save replace the earlier result rather than append to it. A
        // response that yields no wrappers leaves the list empty.
        clearReadDtcs();

        for (DtcWrapper dtcWrapper : VehicleIdUtils.getDtcsFromGGDSResponse(targetAddress, dtcListWithStatusResponse)) {
            DTCS.add(dtcWrapper.getDtc());
        }
    }

    public static void saveReadGDSDtcs(final Long targetAddress, final KeyedDataResponse<Dtc,
            Set<DtcStatusInfo>> dtcListWithStatusResponse) {
        clearReadDtcs();

        for (DtcWrapper dtcWrapper : VehicleIdUtils.getDtcsFromGDSResponse(targetAddress, dtcListWithStatusResponse)) {
            DTCS.add(dtcWrapper.getDtc());
        }
    }

    /**
     * Returns the backing list itself, not a copy. A later save or clear changes what earlier
     * callers hold, and edits made by callers change the saved DTCs.
     */
    public static List<DTC> getSavedDtcs() {
        return DTCS;
    }

    public static void clearReadDtcs() {
        DTCS.clear();
    }
}
