/*
 * Contract for obtaining an install package as a File, in two forms. One takes the three grouped
 * parameter objects; a deprecated one takes the same values as separate arguments. Failures
 * surface as the declared runtime exception rather than as the underlying service exception.
 */
package com.melbevan.etis.runtime.services.sync.util;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperListParameters;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperMandatoryParameters;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperStringParameters;

import java.io.File;
import java.util.List;

public interface SyncSoftwareUtil {

    /**
     * Preferred form. In DefaultSyncSoftwareUtil the deprecated overload builds these three groups
     * and calls this method, so any change in behaviour made here applies to both entry points.
     */
    File getInstallPackage(InstallPackageWrapperMandatoryParameters installPackageWrapperMandatoryParameters,
            InstallPackageWrapperStringParameters installPackageWrapperStringParameters,
            InstallPackageWrapperListParameters installPackageWrapperListParameters) throws FordEtisRuntimeException;

    /**
     * @deprecated use
     * {@link com.melbevan.etis.runtime.services.sync.util.SyncSoftwareUtil#getInstallPackage(com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperMandatoryParameters, com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperStringParameters, com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperListParameters)}
     * instead.
     */
    @Deprecated File getInstallPackage(Vehicle vehicle, String emsn, String ecuhpn, String cipn, String vehicleProgram,
            String cspn, String ccpn, List<String> rswfpn, List<String> iswfpn, List<String> ufswfpn, Long timeout,
            String directivesFileDownloadId, String hasActionIdValue, String revision) throws FordEtisRuntimeException;
}
