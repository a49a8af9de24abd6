package com.melbevan.etis.services.rest.vehicle;

/**
 * Contains the enum values allowed for vehicle option parameters.
 */
public enum VehicleOption
{
    /**
     * The vehicle option for the user id.
     */
    USER_ID,
    /**
     * The vehicle option for the user language.
     */
    USER_LANGUAGE,
    /**
     * The vehicle option for the user country.
     */
    USER_COUNTRY,
    /**
     * The vehicle option for the user type.
     */
    USER_TYPE,
    /**
     * The vehicle option for the session open time.
     */
    SESSION_OPEN_TIME,
    /**
     * The vehicle option for the application type.
     */
    APPLICATION_TYPE,
    /**
     * The vehicle option for whether or not the GIVIS vehicle type 
     * is needed.
     */
    INCLUDE_GIVIS,
    /**
     * The vehicle option for whether or not the OASIS vehicle type
     * is needed.
     */
    INCLUDE_OASIS,
    /**
     * The vehicle option for whether or not the RESTORE vehicle type
     * is needed.
     */
    INCLUDE_RESTORE,
    /**
     * The vehicle option for whether or not the vehicle read state
     * is needed.
     */
    INCLUDE_VEHICLE_READ_STATE,
    /**
     * The vehicle option for whether or not the EVIS vehicle data
     * is needed.
     */
    INCLUDE_EVIS_DATA,
    /**
     * The vehicle option for whether or not the GIVIS Stage V
     * vehicles should be excluded.
     */
    GIVIS_REJECT_STAGE_V_VEHICLES,
    /**
     * The vehicle option for whether or not the GIVIS Submit Modules
     * should be disabled.
     */
    GIVIS_DISABLE_SUBMIT_MODULES,
    /**
     * The vehicle option for the restore language value.
     */
    RESTORE_OPTION_LANGUAGE,
    /**
     * The vehicle option for the restore node value.
     */
    RESTORE_OPTION_NODE,
    /**
     * The vehicle option for the restore hardware part number value.
     */
    RESTORE_OPTION_HARDWARE_PART_NUMBER,
    /**
     * The vehicle option for the restore image software part number value.
     */
    RESTORE_OPTION_IMAGE_SOFTWARE_PART_NUMBER,
    /**
     * The vehicle option for the restore strategy software part number value.
     */
    RESTORE_OPTION_STRATEGY_SOFTWARE_PART_NUMBER,
    /**
     * The vehicle option for the restore calibration part number value.
     */
    RESTORE_OPTION_CALIBRATION_PART_NUMBER,
    /**
     * The vehicle option for the oasis dealer code value.
     */
    OASIS_OPTION_DEALER_CODE,
    /**
     * The vehicle option for the oasis supplier id value.
     */
    OASIS_OPTION_SUPPLIER_ID;
}
