/*
 * Fetches an install package file by running a GetInstallPackage command through the
 * CommandInvoker given at construction. The flat-argument overload sorts its arguments into
 * mandatory, string and list parameter objects and hands them to the grouped overload. The grouped
 * overload wraps them together with the invoker, invokes the command and turns a
 * SyncServiceException into the runtime exception declared by the interface.
 */
package com.melbevan.etis.runtime.services.sync.util;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperListParameters;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperMandatoryParameters;
import com.melbevan.otx.services.sync.InstallPackageParamsWrapper.InstallPackageWrapperStringParameters;
import com.melbevan.otx.services.sync.SyncServiceException;
import com.melbevan.otx.services.sync.command.GetInstallPackage;

import java.io.File;
import java.util.List;

public class DefaultSyncSoftwareUtil implements SyncSoftwareUtil {

    private final CommandInvoker commandInvoker;

    public DefaultSyncSoftwareUtil(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    @Override
    public File getInstallPackage(InstallPackageWrapperMandatoryParameters installPackageWrapperMandatoryParameters,
            InstallPackageWrapperStringParameters installPackageWrapperStringParameters,
            InstallPackageWrapperListParameters installPackageWrapperListParameters) throws FordEtisRuntimeException {

        // The same invoker instance goes into the wrapper and is also used below to run the
        // command.
        InstallPackageParamsWrapper wrapper =
                new InstallPackageParamsWrapper(installPackageWrapperMandatoryParameters,
                        installPackageWrapperStringParameters, installPackageWrapperListParameters, commandInvoker);
        try {
            // The command result is cast to File. Only SyncServiceException is translated; other
            // exceptions, including a ClassCastException from this cast, propagate unchanged.
            return (File) commandInvoker.invoke(new GetInstallPackage(wrapper));
        } catch (SyncServiceException e) {
            throw new FordEtisRuntimeException(e);
        }
    }

    @Override
    public File getInstallPackage(Vehicle vehicle, String emsn, String ecuhpn, String cipn, String vehicleProgram,
            String cspn, String ccpn, List<String> rswfpn, List<String> iswfpn, List<String> ufswfpn, Long timeout,
            String directivesFileDownloadId, String hasActionIdValue, String revision) throws FordEtisRuntimeException {

        // The VIN is read through vehicle.getVin().getVin(), so vehicle and its VIN object must be
        // non-null here.
        InstallPackageWrapperMandatoryParameters installPackageWrapperMandatoryParameters =
                new InstallPackageWrapperMandatoryParameters(vehicle.getVin().getVin(), emsn, ecuhpn, cipn);
        // The arguments are passed in a different order from the method signature, and the first
        // string value is fixed to "DEALER"; keep this order matched to the constructor when
        // editing.
        InstallPackageWrapperStringParameters installPackageWrapperStringParameters =
                new InstallPackageWrapperStringParameters("DEALER", cspn, vehicleProgram, timeout, ccpn,
                        directivesFileDownloadId, hasActionIdValue, revision);
        // The lists go in as iswfpn, ufswfpn, rswfpn, not in the signature's rswfpn, iswfpn,
        // ufswfpn order.
        InstallPackageWrapperListParameters installPackageWrapperListParameters =
                new InstallPackageWrapperListParameters(iswfpn, ufswfpn, rswfpn);

        return getInstallPackage(installPackageWrapperMandatoryParameters, installPackageWrapperStringParameters,
                installPackageWrapperListParameters);
    }
}
