/*
 * Stand-in for the host platform: the platform's back end client, in process: repair and software verification codes are the first 8 hex digits of the SHA-256 of their inputs; the last campaign number read from VIN data and the field service action lists of modules are kept in memory.
 */
package com.melbevan.otx.services.rest.client.fdsp;

import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.otx.services.rest.client.fdsp.exception.FsaServiceException;
import com.melbevan.otx.services.rest.client.fdsp.exception.RVCException;
import com.melbevan.otx.services.rest.client.fdsp.fsa.model.FsaVerificationData;
import com.melbevan.otx.services.rest.client.fdsp.rvc.model.RVCResult;
import com.melbevan.otx.services.rest.client.fdsp.rvc.model.VehicleComponentResult;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FdspService {

    private volatile String lastVinDataCampaignNumber;
    private final Set<String> fsaListUpdates = ConcurrentHashMap.newKeySet();

    public RVCResult requestRvcCode(String vin, String componentId, String warrantyDealerCode, String source)
            throws RVCException {
        if (isBlank(vin) || isBlank(componentId) || isBlank(warrantyDealerCode)) {
            throw new RVCException("An RVC code needs a VIN, a component and a warranty dealer code");
        }
        return new RVCResult(code("RVC", vin, componentId, warrantyDealerCode, source), code("WCC", componentId));
    }

    public VehicleComponentResult requestVehicleComponent(String vin, String appId, String componentProcUid)
            throws VehicleServiceException {
        if (isBlank(componentProcUid)) {
            throw new VehicleServiceException("No component for " + appId);
        }
        return new VehicleComponentResult(code("CMP", componentProcUid), componentProcUid);
    }

    public FsaVerificationData getFsaVerificationData(String fsaNumber, String warrantyDealerCode)
            throws FsaServiceException {
        if (isBlank(fsaNumber) || isBlank(warrantyDealerCode)) {
            throw new FsaServiceException("An SVC code needs a campaign number and a warranty dealer code");
        }
        return new FsaVerificationData(code("SVC", fsaNumber, warrantyDealerCode));
    }

    public String getLastVinDataCampaignNumber() {
        return lastVinDataCampaignNumber;
    }

    public void setLastVinDataCampaignNumber(String campaignNumber) {
        lastVinDataCampaignNumber = campaignNumber;
    }

    public void updateFsaListForModule(String nodeAddress) {
        fsaListUpdates.add(String.valueOf(nodeAddress));
    }

    public Set<String> getFsaListUpdates() {
        return new HashSet<>(fsaListUpdates);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String code(String... parts) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.join("|", parts).getBytes(StandardCharsets.UTF_8));
            return String.format("%02X%02X%02X%02X", digest[0], digest[1], digest[2], digest[3]);
        } catch (NoSuchAlgorithmException e) {
            throw new FdrsRuntimeException(e);
        }
    }
}
