package com.melbevan.etis.vehicle.beans;

import com.melbevan.etis.user.EtisUser;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.warrantydetail.WarrantyDetail;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defauls implementation of vehicle helper, does nothing.
 *
 */
public class DefaultVehicleHelper implements VehicleHelper, Serializable {

    /**
     * Serial version UID used for serialization.
     */
    private static final long serialVersionUID = 1637295997262060586L;

    /** Logging object. */
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultVehicleHelper.class);

    /**
     * Default helper: always asks for log analysis, has no topology or warranty detail, and
     * reports an empty error resource.
     */
    @Override
    public boolean isAnalyseLogRequired() {
        return true;
    }

    @Override
    public void setAnalyseLogRequired(boolean analyseLogRequired) {
        // nothing to do.
    }

    /**
     * {@inheritDoc}
     * 
     * This is a NO-OP.
     */
    @Override
    public void setVehicle(PhysicalVehicle vehicle) {
        // nothing to do.
    }

    @Override
    public VehicleTopology getVehicleTopology() {
        // Callers such as PhysicalVehicle.getTopology must accept a null topology from this
        // helper.
        return null;
    }

    @Override
    public void resetVehicleTopology() {
        // Do nothing.
    }

    @Override
    public String getErrorResource() {
        return "";
    }

    @Override
    public WarrantyDetail getWarrantyDetail() throws TopologyDataException {
        return null;
    }

    @Override
    public void setUser(EtisUser user) {
        // Do nothing.
    }

}
