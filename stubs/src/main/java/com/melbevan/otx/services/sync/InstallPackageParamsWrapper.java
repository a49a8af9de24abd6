/*
 * Stand-in for the host platform: the parameters of a SYNC install package request.
 */
package com.melbevan.otx.services.sync;

import com.melbevan.otx.command.invoker.CommandInvoker;
import java.util.List;

/**
 * Bundles a SYNC install request as three groups of final fields plus a CommandInvoker; each
 * constructor stores its arguments as given, with no null checks or copies, so later edits to a
 * caller's lists show through the getters. SyncService.getInstallPackage reads only the VIN and
 * the ufswfpn list, which must be non-empty, and it ignores the string group and the invoker; a
 * null VIN names the package file novin.
 */
public class InstallPackageParamsWrapper {

    /** The identity of the SYNC module. */
    public static class InstallPackageWrapperMandatoryParameters {
        private final String vin;
        private final String emsn;
        private final String ecuhpn;
        private final String cipn;

        public InstallPackageWrapperMandatoryParameters(String vin, String emsn, String ecuhpn, String cipn) {
            this.vin = vin;
            this.emsn = emsn;
            this.ecuhpn = ecuhpn;
            this.cipn = cipn;
        }

        public String getVin() {
            return vin;
        }

        public String getEmsn() {
            return emsn;
        }

        public String getEcuhpn() {
            return ecuhpn;
        }

        public String getCipn() {
            return cipn;
        }
    }

    /** The request's text settings. */
    public static class InstallPackageWrapperStringParameters {
        private final String requestType;
        private final String cspn;
        private final String vehicleProgram;
        private final Long timeout;
        private final String ccpn;
        private final String directivesFileDownloadId;
        private final String hasActionIdValue;
        private final String revision;

        public InstallPackageWrapperStringParameters(String requestType, String cspn, String vehicleProgram, Long timeout,
                String ccpn, String directivesFileDownloadId, String hasActionIdValue, String revision) {
            this.requestType = requestType;
            this.cspn = cspn;
            this.vehicleProgram = vehicleProgram;
            this.timeout = timeout;
            this.ccpn = ccpn;
            this.directivesFileDownloadId = directivesFileDownloadId;
            this.hasActionIdValue = hasActionIdValue;
            this.revision = revision;
        }

        public String getRequestType() {
            return requestType;
        }

        public String getCspn() {
            return cspn;
        }

        public String getVehicleProgram() {
            return vehicleProgram;
        }

        public Long getTimeout() {
            return timeout;
        }

        public String getCcpn() {
            return ccpn;
        }

        public String getDirectivesFileDownloadId() {
            return directivesFileDownloadId;
        }

        public String getHasActionIdValue() {
            return hasActionIdValue;
        }

        public String getRevision() {
            return revision;
        }
    }

    /** The software part numbers: installed, to update and to remove. */
    public static class InstallPackageWrapperListParameters {
        private final List<String> iswfpn;
        private final List<String> ufswfpn;
        private final List<String> rswfpn;

        public InstallPackageWrapperListParameters(List<String> iswfpn, List<String> ufswfpn, List<String> rswfpn) {
            this.iswfpn = iswfpn;
            this.ufswfpn = ufswfpn;
            this.rswfpn = rswfpn;
        }

        public List<String> getIswfpn() {
            return iswfpn;
        }

        public List<String> getUfswfpn() {
            return ufswfpn;
        }

        public List<String> getRswfpn() {
            return rswfpn;
        }
    }

    private final InstallPackageWrapperMandatoryParameters mandatoryParameters;
    private final InstallPackageWrapperStringParameters stringParameters;
    private final InstallPackageWrapperListParameters listParameters;
    private final CommandInvoker commandInvoker;

    public InstallPackageParamsWrapper(InstallPackageWrapperMandatoryParameters mandatoryParameters,
            InstallPackageWrapperStringParameters stringParameters, InstallPackageWrapperListParameters listParameters,
            CommandInvoker commandInvoker) {
        this.mandatoryParameters = mandatoryParameters;
        this.stringParameters = stringParameters;
        this.listParameters = listParameters;
        this.commandInvoker = commandInvoker;
    }

    public InstallPackageWrapperMandatoryParameters getMandatoryParameters() {
        return mandatoryParameters;
    }

    public InstallPackageWrapperStringParameters getStringParameters() {
        return stringParameters;
    }

    public InstallPackageWrapperListParameters getListParameters() {
        return listParameters;
    }

    public CommandInvoker getCommandInvoker() {
        return commandInvoker;
    }
}
