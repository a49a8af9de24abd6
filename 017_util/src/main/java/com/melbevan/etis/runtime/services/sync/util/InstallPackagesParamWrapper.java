/*
 * Holds the parameters for an install package request. The cspn, ccpn, vehicle program, timeout
 * and three part-number lists are fixed at construction, while vehicle, emsn, ecuhpn and cipn are
 * filled in later through setters. It is a separate type from the InstallPackageParamsWrapper that
 * DefaultSyncSoftwareUtil uses.
 */
package com.melbevan.etis.runtime.services.sync.util;

import com.melbevan.etis.vehicle.beans.Vehicle;

import java.util.List;

public class InstallPackagesParamWrapper {
    private final String cspn;
    private final String ccpn;
    private final String vehicleProgram;
    private final Long timeout;
    private final List<String> iswfpn;
    private final List<String> rswfpn;
    private final List<String> ufswfpn;
    /**
     * These four fields stay null until their setters are called, so readers must not assume they
     * are set after construction.
     */
    private Vehicle vehicle;
    private String emsn;
    private String ecuhpn;
    private String cipn;

    /**
     * Package-private, so only classes in this package can create instances. The lists are stored
     * as the given references, so later changes made by the caller show through the getters.
     */
    InstallPackagesParamWrapper(String cspn, String ccpn, String vehicleProgram, Long timeout,
        List<String> iswfpn, List<String> rswfpn, List<String> ufswfpn) {
        this.cspn = cspn;
        this.ccpn = ccpn;
        this.vehicleProgram = vehicleProgram;
        this.timeout = timeout;
        this.iswfpn = iswfpn;
        this.rswfpn = rswfpn;
        this.ufswfpn = ufswfpn;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getEmsn() {
        return emsn;
    }

    public void setEmsn(String emsn) {
        this.emsn = emsn;
    }

    public String getEcuhpn() {
        return ecuhpn;
    }

    public void setEcuhpn(String ecuhpn) {
        this.ecuhpn = ecuhpn;
    }

    public String getCipn() {
        return cipn;
    }

    public void setCipn(String cipn) {
        this.cipn = cipn;
    }

    public String getCspn() {
        return cspn;
    }

    public String getCcpn() {
        return ccpn;
    }

    public String getVehicleProgram() {
        return vehicleProgram;
    }

    public Long getTimeout() {
        return timeout;
    }

    public List<String> getIswfpn() {
        return iswfpn;
    }

    public List<String> getRswfpn() {
        return rswfpn;
    }

    public List<String> getUfswfpn() {
        return ufswfpn;
    }
}
