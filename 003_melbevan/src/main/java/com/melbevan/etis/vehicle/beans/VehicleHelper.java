package com.melbevan.etis.vehicle.beans;

import com.melbevan.etis.user.EtisUser;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.warrantydetail.WarrantyDetail;

/**
 * Helper interface for vehicle objects to provide topology information.
 */
public interface VehicleHelper {

    /**
     * Set reference to underlying vehicle object
     *
     * @param vehicle vehicle
     */
    public void setVehicle(PhysicalVehicle vehicle);

    /**
     * Get the vehicle topology
     *
     * @return VehicleTopology
     * @throws TopologyDataException exception
     */
    public VehicleTopology getVehicleTopology() throws TopologyDataException;

    /**
     * Get the error resource
     *
     * @return ErrorResource
     */
    public String getErrorResource();

    /**
     * Indicate if an analyse log is required.
     *
     * @return True if analyse log required, otherwise false
     */
    public boolean isAnalyseLogRequired();

    /**
     * Sets if analyse log is required.
     *
     * @param analyseLogRequired Flag to indicate if analyse log required.
     */
    public void setAnalyseLogRequired(boolean analyseLogRequired);

    /**
     * Reset the vehicle topology
     */
    public void resetVehicleTopology();

    /**
     * Get the Warranty detail object
     *
     * @return Warranty Detail
     * @throws TopologyDataException exception
     */
    public WarrantyDetail getWarrantyDetail() throws TopologyDataException;

    /**
     * Set the user object on the helper
     *
     * @param etisUser user
     */
    public void setUser(EtisUser etisUser);

}
