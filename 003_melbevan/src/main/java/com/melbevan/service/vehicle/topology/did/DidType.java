/*
 * Enumerates the kinds of DID value and pairs each constant with the exact text expected in XML
 * responses, so a string read from a response can be turned into a typed constant. getFromXmlValue
 * does that lookup by scanning every constant in declaration order. When nothing matches it falls
 * back to OTHER, so it never returns null. The constants mix descriptive labels with lower-case
 * underscore codes, and the lookup treats both alike as exact strings.
 */
package com.melbevan.service.vehicle.topology.did;

public enum DidType {
    /**
     * Each constant's argument is the exact, case-sensitive string that getFromXmlValue compares
     * against. Editing one changes which input maps to that constant. If two constants shared a
     * string, the later one could never be reached through the lookup.
     */
    CORE_ASSEMBLY_PART("Core Assembly"), ASSEMBLY("Assembly"), CALIBRATION("Calibration"),
    ECU_CONFIGURATION("ECU Configuration"), ECU_PROGRAMMING_SPEC("ECU Programming Spec"),
    ECU_DIAGNOSTIC_SPEC("ECU Diagnostic Spec"), STRATEGY("Strategy"),
    SIGNAL("Signal Configuration"), SOFTWARE("Software"), SECONDARY_BOOTLOADER("Secondary Bootloader"),
    PRIMARY_BOOTLOADER("Primary Bootloader"), HARDWARE("Hardware"), SERIAL_NUMBER("Serial Number"),
    CONFIGURATION("Configuration"), IMAGE("Image"), RECOVERY_IMAGE("Recovery Image"),
    BOOT_IMAGE("Boot Image"), APPLICATION("Application"),
    ECU_CHECKSUM_1("ECU Checksum 1"), ECU_CHECKSUM_2("ECU Checksum 2"), ECU_MAC_ADDRESS_1("ECU MAC Address 1"),
    ECU_MAC_ADDRESS_2("ECU MAC Address 2"), ICCID("ICCID"),
    TIC_1("Programmed Transmitter ID Code (TIC) Value #1"), TIC_2("Programmed Transmitter ID Code (TIC) Value #2"),
    TIC_3("Programmed Transmitter ID Code (TIC) Value #3"), TIC_4("Programmed Transmitter ID Code (TIC) Value #4"),
    TIC_5("Programmed Transmitter ID Code (TIC) Value #5"), TIC_6("Programmed Transmitter ID Code (TIC) Value #6"),
    TIC_7("Programmed Transmitter ID Code (TIC) Value #7"), TIC_8("Programmed Transmitter ID Code (TIC) Value #8"),
    TIC_9("Programmed Transmitter ID Code (TIC) Value #9"), TIC_10("Programmed Transmitter ID Code (TIC) Value #10"),
    PATS_IGNITION_KEY_CODES("PATS Number of Ignition Key Codes Supported"),
    KEYLESS_ENTRY_TRANSMITTERS("Number of Programmed Remote Keyless Entry Transmitters"),
    PART_II_SPECIFICATION("Part II Specification"), OTHER(""), // Returned when the xml value matches no other did type
    BOOT_SW_ID("boot_sw_id"), BOOT_SW_FP("boot_sw_fp"), APP_SW_ID("app_sw_id"), APP_SW_FP("app_sw_fp"),
    APP_DATA_ID("app_data_id"), APP_DATA_FP("app_data_fp"), VEH_MF_SP_NO("veh_mf_sp_no"),
    ECU_SN("ecu_sn"), VEHICLE_IDENTIFICATION_NUMBER("Vehicle Identification Number"), ECU_HW_PN("ecu_hw_pn"),
    ECU_HW_VER_NO("ecu_hw_ver_no"), ECU_SW_NO("ecu_sw_no"), ECU_SW_VER_NO("ecu_sw_ver_no"), EXH_REG_NO("exh_reg_no"),
    IDENTIFICATION_CODE("IdentificationCode"), IMMOBILIZER_CHALLENGE("Immobilizer - Challenge"),
    STATE_OF_IMMOBILIZER("State of Immobilizer"), STATE_OF_IMMOBILIZER_SLAVES("State of Immobilizer Slaves"),
    THEFT_PROTECTION_ERROR_COUNTER("Theft Protection Error Counter"), VW_CODING_VALUE("VW Coding Value"),
    GATE_COMPONENT_LIST("Gateway Component List"), STATUS_SHE("Status SHE"), VW_CODING_DATE("VW Coding Date"),
    VW_FAZIT_IDENTIFICATION_STRING("VW FAZIT Identification String"), VW_SPARE_PART_NUMBER("VW Spare Part Number"),
    VW_SOFTWARE_VERSION_NUMBER("VW Software Version Number"), VW_ECU_HARDWARE_NUMBER("VW ECU Hardware Number"),
    VW_SYSTEM_NAME_OR_ENGINE_TYPE("VW System Name Or Engine Type"),
    REPAIR_SHOP_CODE_OR_TESTER_SERIAL_NUMBER("Repair Shop Code Or Tester Serial Number"),
    PROGRAMMING_DATE("Programming Date"), ASAM_ODX_FILE_IDENTIFIER("ASAM ODX File Identifier"),
    VW_DATA_SET_NUMBER_OR_ECU_DATA_CONTAINER_NUMBER("VW Data Set Number Or ECU Data Container Number"),
    VW_DATA_SET_VERSION_NUMBER("VW Data Set Version Number"), ASAM_ODX_FILE_VERSION("ASAM ODX File Version"),
    VW_ECU_HARDWARE_VERSION_NUMBER("VW ECU Hardware Version Number"),
    VEHICLE_EQUIPMENT_CODE_AND_PR_NUMBER_COMBINATION("Vehicle Equipment Code and PR Number combination"),
    VW_CODING_REPAIR_SHOP_CODE_OR_SERIAL_NUMBER("VW Coding Repair Shop Code Or Serial Number"),
    VW_WORKSHOP_SYSTEM_NAME("VW Workshop System Name"), ECU_PROGRAMMING_INFORMATION("ECU Programming Information"),
    ECU_DATA_PROGRAMMING_INFORMATION("ECU Data Programming Information"),
    APPLICATION_DATA_SET_ID("Application Data Set ID"), SWAP_PARAMETER("SWAP Parameter"),
    VW_APPLICATION_DATA_SET_IDENTIFICATION("VW Application data set identification");

    /**
     * Set once by the constructor and never reassigned, so each constant's mapping is fixed for
     * the life of the program.
     */
    private final String xmlValue;

    DidType(final String xmlValue) {
        this.xmlValue = xmlValue;
    }

    /**
     * Returns the string that getFromXmlValue matches; the lower-case x in the name must be used
     * as written when calling it.
     */
    public String getxmlValue() {
        return xmlValue;
    }

    /**
     * Matches a value from a webservice xml response, to a known entry in the enum. In the
     * event that the xml value doesn't match a known DidType value, return DidType.OTHER.
     * @param xmlValue
     * @return enum for did type.
     */
    public static DidType getFromXmlValue(final String xmlValue) {
        // values() builds a fresh array on each call, so every lookup costs one allocation plus up
        // to one comparison per constant; declaration order decides which constant wins.
        for (final DidType didType : values()) {
            // Calling equals on the constant's string rather than on the argument means a null
            // input just compares false for every constant instead of throwing. For example,
            // "Calibration" matches CALIBRATION, but "calibration" or " Calibration" matches
            // nothing because the test is exact.
            if (didType.getxmlValue().equals(xmlValue)) {
                return didType;
            }
        }
        // Reached for null or unrecognised text such as "Calibrate", so the caller gets OTHER and
        // learns nothing about which string was unknown.
        return OTHER;
    }
}
