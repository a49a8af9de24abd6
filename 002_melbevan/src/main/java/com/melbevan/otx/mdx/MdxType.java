/*
 * Gives XPath text for each kind of MDX element in two forms. getStoreXPath returns a store form
 * that leaves named markers such as %DID% in place. getLookupXPath returns a lookup form in which
 * String.format puts the caller's values into positional %s slots, left to right. Every constant
 * overrides one or both methods. The base getStoreXPath throws UnsupportedOperationException, and
 * the base getLookupXPath returns the store form, so a constant that overrides only getStoreXPath
 * ignores lookup arguments. Paths that start with /MDX walk a fixed route from the root element,
 * while a // step matches at any depth; nothing is cached or shared between calls.
 */
package com.melbevan.otx.mdx;

/**
 * Predefined XPath expressions used in the MDX API.<br>
 * Each constant provides a store expression with named placeholders (e.g. %DID%, %NUMBER%) and a lookup expression
 * that is filled with the given parameters.
 */
public enum MdxType {

    /**
     * The deprecation annotation makes the compiler warn wherever this constant is used. Its store
     * form has no markers, and it keeps the base getLookupXPath, so a lookup returns this same
     * fixed path whatever arguments are passed.
     */
    @Deprecated
    DIAGNOSTIC_TROUBLE_CODES {
        // Returns the DIAGNOSTIC_TROUBLE_CODES container element itself, not its DTC children;
        // DTCS selects the children.
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES";
        }
    },
    SERVICE_2A {
        @Override
        public String getLookupXPath(Object... params) {
            // The reference to SERVICE_BY_ID_OPTIMIZED is resolved when this method runs, not when
            // the constant is built, so it does not matter that the target is declared further
            // down the enum.
            return MdxType.SERVICE_BY_ID_OPTIMIZED.getLookupXPath("service_2A");
        }
    },
    /**
     * Same pattern as SERVICE_2A, with the fixed ID service_2C: lookup arguments are ignored, and
     * getStoreXPath throws.
     */
    SERVICE_2C {
        @Override
        public String getLookupXPath(Object... params) {
            return MdxType.SERVICE_BY_ID_OPTIMIZED.getLookupXPath("service_2C");
        }
    },
    /**
     * The leading // matches a SERVICE_2C_SPECIFIC_PARAMETERS element at any depth, so the result
     * can hold several nodes if the element appears under more than one service.
     */
    SERVICE_2C_SPECIFIC_PARAMETERS {
        @Override
        public String getStoreXPath() {
            return "//SERVICE_2C_SPECIFIC_PARAMETERS";
        }
    },
    /**
     * Starts at the root MDX element and then searches at any depth below it. In a document whose
     * root is MDX, this selects the same nodes as SERVICE_2C_SPECIFIC_PARAMETERS.
     */
    SERVICE_2C_SPECIFIC_PARAMETERS_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX//SERVICE_2C_SPECIFIC_PARAMETERS";
        }
    },
    /**
     * Same pattern as SERVICE_2A, with the fixed ID service_22; getStoreXPath is not overridden
     * and throws.
     */
    SERVICE_22 {
        @Override
        public String getLookupXPath(Object... params) {
            return MdxType.SERVICE_BY_ID_OPTIMIZED.getLookupXPath("service_22");
        }
    },
    /**
     * Same pattern as SERVICE_2A, with the fixed ID service_2F; arguments are ignored, and
     * getStoreXPath throws.
     */
    SERVICE_2F {
        @Override
        public String getLookupXPath(Object... params) {
            return MdxType.SERVICE_BY_ID_OPTIMIZED.getLookupXPath("service_2F");
        }
    },
    /**
     * The store form leaves %SERVICE_ID% open, but the lookup below always fixes the ID to
     * service_2A, so the two forms name the same element only when that marker is filled with
     * service_2A.
     */
    TRANSMISSION_MODE_SUPPORTED {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[@ID='%SERVICE_ID%']/SERVICE_2A_SPECIFIC_PARAMETERS/TRANSMISSION_MODE_SUPPORTED";
        }

        /**
         * Returns the xPath for finding the supported transmission modes of service 2A.
         * 
         * @param params
         *            these params are ignored
         * @return the xPath expression for finding transmission modes
         */
        @Override
        public String getLookupXPath(Object... params) {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[@ID='service_2A']/SERVICE_2A_SPECIFIC_PARAMETERS/TRANSMISSION_MODE_SUPPORTED";
        }
    },
    /**
     * Takes two lookup values in path order: the SERVICE NUMBER first, then the
     * TRANSMISSION_MODE_SUPPORTED NUMBER. Unlike TRANSMISSION_MODE_SUPPORTED, this selects the
     * service by its NUMBER child, not by its ID attribute.
     */
    TRANSMISSION_MODE_SUPPORTED_BY_NUMBER_AND_SERVICE_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%SERVICE%']/SERVICE_2A_SPECIFIC_PARAMETERS/TRANSMISSION_MODE_SUPPORTED[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // params is handed on as the varargs array itself, so its elements fill the %s slots
            // left to right instead of the whole array filling one slot. For example,
            // getLookupXPath("2A", "1") gives
            // ...SERVICE[NUMBER='2A']/.../TRANSMISSION_MODE_SUPPORTED[NUMBER='1']. With only one
            // value, String.format throws MissingFormatArgumentException; values past the second
            // are ignored.
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%s']/SERVICE_2A_SPECIFIC_PARAMETERS/TRANSMISSION_MODE_SUPPORTED[NUMBER='%s']",
                    params);
        }
    },
    /**
     * The store form picks the service through a %SERVICE_NAME% marker, but the lookup ignores its
     * arguments and fixes the name to InputOutputControlByIdentifier. It returns every
     * IO_CONTROL_PARAMETER of that service, not one by name.
     */
    IO_CONTROL_PARAMS {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']/SERVICE_2F_SPECIFIC_PARAMETERS/IO_CONTROL_PARAMETER";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='InputOutputControlByIdentifier']/SERVICE_2F_SPECIFIC_PARAMETERS/IO_CONTROL_PARAMETER";
        }
    },
    /**
     * A NUMBER='x' predicate compares text exactly. It holds when any NUMBER child of the DID has
     * the string value x, so the same number written another way, such as with other letter case
     * or padding, does not match.
     */
    DID {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%DID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // Each value goes through %s, which uses its toString, so an Integer 100 is written as
            // '100' in decimal. Callers must pass the text form used in the document. A null
            // element in params becomes the text 'null'.
            return String.format("/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%s']",
                    params);
        }
    },
    /**
     * Three values in order: DID NUMBER, then the least significant bit, then the most significant
     * bit of the SUB_FIELD.
     */
    DID_SUBFIELD {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%DID%']/SUB_FIELD[LEAST_SIG_BIT='%LEAST_SIG_BIT%'][MOST_SIG_BIT='%MOST_SIG_BIT%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // The two bit predicates are chained, so both must hold for the same SUB_FIELD. For
            // example, getLookupXPath("1234", 0, 7) gives
            // /MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='1234']/SUB_FIELD[LEAST_SIG_BIT='0'][MOST_SIG_BIT='7'].
            return String.format("/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%s']/SUB_FIELD[LEAST_SIG_BIT='%s']"
                    + "[MOST_SIG_BIT='%s']", params);
        }
    },
    /**
     * Root-anchored selection of one CMD by its NUMBER child; one lookup value.
     */
    CMD_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NUMBER='%s']",
                    params);
        }
    },
    /**
     * One format string serves both methods, so, unlike most constants, the store form holds a
     * positional %s rather than a named marker.
     */
    CMD_CCID_BY_NAME {
        // Declared in the constant's own body, so it can be named only inside these braces;
        // MdxType.CMD_CCID_BY_NAME.CMD_CCID does not compile from outside, because the constant's
        // static type is MdxType.
        public static final String CMD_CCID = "//MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NAME='%s']/CCID";

        @Override
        public String getStoreXPath() {
            return CMD_CCID;
        }

        @Override
        public String getLookupXPath(Object... params) {
            // For example, getLookupXPath("Reset") gives
            // //MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NAME='Reset']/CCID, which selects the CCID
            // child rather than the CMD itself.
            return String.format(CMD_CCID, params);
        }
    },
    /**
     * Starts with //MDX, so an MDX element at any depth qualifies; CMD_BY_NUMBER, by contrast,
     * starts at the root.
     */
    CMD_BY_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NAME='%NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NAME='%s']", params);
        }
    },
    /**
     * Two values in order: the CMD NAME, then the SUB_FIELD NAME. Only direct SUB_FIELD children
     * of the command match.
     */
    CMD_SUBFIELD_BY_NAMES {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NAME='%CMD%']/SUB_FIELD[NAME='%NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NAME='%s']/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Three values in order: CMD NUMBER, least significant bit, most significant bit. The layout
     * is that of DID_SUBFIELD, but under COMMAND_IDENTIFIERS.
     */
    CMD_SUBFIELD_BY_LSB_MSB_AND_CMD_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NUMBER='%NUMBER%']/SUB_FIELD[LEAST_SIG_BIT='%LEAST_SIG_BIT%'][MOST_SIG_BIT='%MOST_SIG_BIT%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NUMBER='%s']/SUB_FIELD[LEAST_SIG_BIT='%s']"
                    + "[MOST_SIG_BIT='%s']", params);
        }
    },
    /**
     * Keeps the base getLookupXPath, so any lookup returns this string unchanged. The // start
     * selects every SESSION under any SESSIONS_SUPPORTED element in the document.
     */
    SESSIONS {
        @Override
        public String getStoreXPath() {
            return "//SESSIONS_SUPPORTED/SESSION";
        }
    },
    /**
     * Selects every SERVICE under any SERVICES_SUPPORTED element; like the other marker-free
     * constants, lookup ignores its arguments.
     */
    SERVICES {
        @Override
        public String getStoreXPath() {
            return "//SERVICES_SUPPORTED/SERVICE";
        }
    },
    /**
     * Selects PHYSICAL_AND_LINK_LAYER elements at any depth, so repeated layers, or layers nested
     * in other elements, all appear in the result.
     */
    PHYSICAL_AND_LINK_LAYERS {
        @Override
        public String getStoreXPath() {
            return "//PHYSICAL_AND_LINK_LAYER";
        }
    },
    /**
     * Selects all DID elements under DATA_IDENTIFIERS rather than one, and has no marker to fill.
     */
    DIDS {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DATA_IDENTIFIERS/DID";
        }
    },
    /**
     * Selects every DTC; DTC or DTC_BY_NUMBER picks a single one.
     */
    DTCS {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC";
        }
    },
    /**
     * Root-anchored counterpart of DTC_BY_NUMBER, which matches a DTC at any depth. One lookup
     * value, the DTC NUMBER.
     */
    DTC {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC[NUMBER='%s']", params);
        }
    },
    /**
     * The first value picks the DTC by NUMBER. The DTC_FAILURE_INFO step then keeps only entries
     * that have a DTC_FTB child whose FAILURE_REF attribute equals the second value.
     */
    FREEZE_FRAME_RECORD_DATA_BY_DTC_NUMBER_AND_DTC_FAILURE_REF {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC[NUMBER='%NUMBER%']"
                    + "/DTC_FAILURE_INFO[DTC_FTB/@FAILURE_REF='%FAILURE_REF%']/DTC_CONTINUOUS_PARAMETERS/FREEZE_FRAME_RECORD_DATA";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // For example, getLookupXPath("123456", "ref1") gives
            // .../DTC[NUMBER='123456']/DTC_FAILURE_INFO[DTC_FTB/@FAILURE_REF='ref1']/DTC_CONTINUOUS_PARAMETERS/FREEZE_FRAME_RECORD_DATA.
            return String.format("/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC[NUMBER='%s']/DTC_FAILURE_INFO[DTC_FTB/@FAILURE_REF='%s']/DTC_CONTINUOUS_PARAMETERS/FREEZE_FRAME_RECORD_DATA", params);
        }
    },
    /**
     * Picks both the DTC and its DTC_FAILURE_INFO by ID attributes rather than by NUMBER or
     * FAILURE_REF. Values go in path order: DTC ID first, then the failure info ID.
     */
    FREEZE_FRAME_RECORD_DATA_BY_DTC_ID_AND_DTC_FAILURE_INFO_ID {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC[@ID='%DTC%']/DTC_FAILURE_INFO[@ID='%DTC_FAILURE_INFO%']/DTC_CONTINUOUS_PARAMETERS/FREEZE_FRAME_RECORD_DATA";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC[@ID='%s']/DTC_FAILURE_INFO[@ID='%s']/DTC_CONTINUOUS_PARAMETERS/FREEZE_FRAME_RECORD_DATA", params);
        }
    },
    /**
     * Selects every supported failure type; DTCFAILURETYPE_BY_NUMBER selects one at any depth.
     */
    DTC_FAILURE_TYPES {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_FAILURE_TYPES_SUPPORTED/DTC_FAILURE_TYPE";
        }
    },
    /**
     * Returns each DTC_STATUS_BIT child, whereas DTC_STATUS_BITS_SUPPORTED returns their container
     * element.
     */
    DTC_STATUS_BITS {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED/DTC_STATUS_BIT";
        }
    },
    /**
     * Root-anchored container of the status bits; DTC_STATUS_BIT_BY_NUMBER selects a single bit
     * inside it.
     */
    DTC_STATUS_BITS_SUPPORTED {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED";
        }
    },
    /**
     * Selects every DTC_EXTENDED_DATA_RECORD listed as supported; no marker to fill.
     */
    DTC_EXTENDED_DATA_RECORDS {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_EXTENDED_DATA_RECORDS_SUPPORTED/DTC_EXTENDED_DATA_RECORD";
        }
    },
    /**
     * Selects every ROUTINE under ROUTINE_IDENTIFIERS; the ROUTINE_BY_ constants pick one.
     */
    ROUTINES {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE";
        }
    },
    /**
     * Selects every MEMORY_AREA; lookup returns this path whatever arguments are passed.
     */
    MEMORY_AREAS {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA";
        }
    },
    /**
     * START_ADDRESS is compared as text, so the value must be written exactly as it appears in the
     * document; one lookup value.
     */
    MEMORY_AREA_BY_START_ADDRESS {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[START_ADDRESS='%START_ADDRESS%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[START_ADDRESS='%s']",
                    params);
        }
    },
    /**
     * The MEMORY_AREA format and the store string are the same path, differing only in %s versus
     * the %NAME% marker.
     */
    MEMORY_AREA_BY_NAME {
        // Reachable by name only inside this constant's braces, where getLookupXPath formats it
        // with one value.
        public static final String MEMORY_AREA = "//MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[NAME='%s']";

        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[NAME='%NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(MEMORY_AREA, params);
        }
    },
    /**
     * Both the store string and the BYTE_SIZE format contain %s, so here the store form carries a
     * positional slot rather than a named marker.
     */
    BYTE_SIZE_BY_MEMORY_AREA_NAME {
        public static final String BYTE_SIZE = "//MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[NAME='%s']/BYTE_SIZE";

        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[NAME='%s']/BYTE_SIZE";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // For example, getLookupXPath("Area1") gives
            // //MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[NAME='Area1']/BYTE_SIZE, which selects the
            // BYTE_SIZE child, not the whole area.
            return String.format(BYTE_SIZE, params);
        }
    },
    /**
     * Same pattern as BYTE_SIZE_BY_MEMORY_AREA_NAME, but it selects the START_ADDRESS child; the
     * store form also keeps a positional %s.
     */
    START_ADDRESS_BY_MEMORY_AREA_NAME {
        public static final String START_ADDRESS = "//MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[NAME='%s']/START_ADDRESS";

        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/MEMORY_AREAS/MEMORY_AREA[NAME='%s']/START_ADDRESS";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(START_ADDRESS, params);
        }
    },
    /**
     * Selects every CMD_ID under COMMAND_IDENTIFIERS, at whatever depth the MDX element sits.
     */
    CMD_IDS {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD_ID";
        }
    },
    /**
     * Root-anchored, marker-free path to the application layer timing parameters; lookup arguments
     * are ignored.
     */
    APPLICATION_LAYER_TIMING_PARAMETERS {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/APPLICATION_LAYER_TIMING_PARAMETERS";
        }
    },
    /**
     * Selects every PROTOCOL child of the root, so more than one node can be returned.
     */
    PROTOCOLS {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL";
        }
    },
    /**
     * Passes through every PROTOCOL, so NETWORK_LAYER elements from all protocols come back
     * together.
     */
    NETWORK_LAYERS {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/NETWORK_LAYER";
        }
    },
    /**
     * Matches a DID wherever it occurs, not only under DATA_IDENTIFIERS; MDX_DID_BY_NUMBER and DID
     * restrict the path.
     */
    DID_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "//DID[NUMBER='%DID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//DID[NUMBER='%s']", params);
        }
    },
    DID_BY_ID {
        @Override
        public String getStoreXPath() {
            return "//DID[@ID='%DID_ID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//DID[@ID='%s']", params);
        }
    },
    /**
     * Fixed steps below an MDX element that may itself be at any depth, which is narrower than
     * DID_BY_NUMBER and wider than DID.
     */
    MDX_DID_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%DID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%s']", params);
        }
    },
    /**
     * Its store marker is %DID%, while MDX_DID_BY_ID_OPTIMIZED uses %DID_ID% for the same
     * attribute, so code that fills markers by name must use the one belonging to the chosen
     * constant.
     */
    MDX_DID_BY_ID {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DATA_IDENTIFIERS/DID[@ID='%DID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // Matches the ID attribute (@ID), as the _OPTIMIZED variant below does.
            return String.format("//MDX/ECU_DATA/DATA_IDENTIFIERS/DID[@ID='%s']", params);
        }
    },
    MDX_DID_BY_ID_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[@ID='%DID_ID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // Same query as MDX_DID_BY_ID, but anchored at the root /MDX.
            return String.format("/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[@ID='%s']", params);
        }
    },
    /**
     * Two values: DID NUMBER, then SUB_FIELD NAME. Only direct SUB_FIELD children of the DID
     * match, not subfields nested deeper.
     */
    SUBFIELD_BY_NAME_AND_DID_NUMBER {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%DID%']/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%s']/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Same two values as SUBFIELD_BY_NAME_AND_DID_NUMBER, but the path must start at the root MDX
     * element.
     */
    SUBFIELD_BY_NAME_AND_DID_NUMBER_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%DID%']/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%s']/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Same shape, but the first value is compared with the DID's ID attribute; its store marker is
     * still named %DID%.
     */
    SUBFIELD_BY_NAME_AND_DID_ID {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/DATA_IDENTIFIERS/DID[@ID='%DID%']/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/DATA_IDENTIFIERS/DID[@ID='%s']/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Matches a SERVICE under any SERVICES_SUPPORTED element, wherever that element sits in the
     * document.
     */
    SERVICE_BY_ID {
        @Override
        public String getStoreXPath() {
            return "//SERVICES_SUPPORTED/SERVICE[@ID='%SERVICE_ID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//SERVICES_SUPPORTED/SERVICE[@ID='%s']", params);
        }
    },
    /**
     * The lookups of SERVICE_2A, SERVICE_2C, SERVICE_22 and SERVICE_2F all delegate here with
     * fixed IDs, so changing this path changes theirs too.
     */
    SERVICE_BY_ID_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[@ID='%SERVICE_ID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[@ID='%s']", params);
        }
    },
    /**
     * Three constants select a service by NUMBER with narrowing reach: this one matches a SERVICE
     * element anywhere, SERVICE_BY_NUMBER requires a SERVICES_SUPPORTED parent, and
     * SERVICE_BY_NUMBER_FULL fixes the full path from the root.
     */
    SERVICE_BY_NUMBER_SHORT {
        @Override
        public String getStoreXPath() {
            return "//SERVICE[NUMBER='%SERVICE%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//SERVICE[NUMBER='%s']", params);
        }
    },
    SERVICE_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "//SERVICES_SUPPORTED/SERVICE[NUMBER='%SERVICE%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//SERVICES_SUPPORTED/SERVICE[NUMBER='%s']", params);
        }
    },
    SERVICE_BY_NUMBER_FULL {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%SERVICE%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%s']", params);
        }
    },
    /**
     * Matches a SESSION by its NUMBER child under any SESSIONS_SUPPORTED element in the document.
     */
    SESSION_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "//SESSIONS_SUPPORTED/SESSION[NUMBER='%SESSION%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//SESSIONS_SUPPORTED/SESSION[NUMBER='%s']", params);
        }
    },
    /**
     * Selects by NAME below an MDX element at any depth; SESSION_BY_NAME_OPTIMIZED requires MDX to
     * be the root.
     */
    SESSION_BY_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/APPLICATION_LAYER/SESSIONS_SUPPORTED/SESSION[NAME='%SESSION%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/PROTOCOL/APPLICATION_LAYER/SESSIONS_SUPPORTED/SESSION[NAME='%s']", params);
        }
    },
    SESSION_BY_NAME_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SESSIONS_SUPPORTED/SESSION[NAME='%SESSION%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SESSIONS_SUPPORTED/SESSION[NAME='%s']", params);
        }
    },
    /**
     * Root-anchored selection by NUMBER, narrower than SESSION_BY_NUMBER, which accepts
     * SESSIONS_SUPPORTED anywhere.
     */
    SESSION_BY_NUMBER_FULL {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SESSIONS_SUPPORTED/SESSION[NUMBER='%SESSION%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SESSIONS_SUPPORTED/SESSION[NUMBER='%s']", params);
        }
    },
    /**
     * Selects the layer by its ID attribute; the store marker for the value is named %PARAM%.
     */
    PHYSICAL_AND_LINK_LAYER_BY_ID {
        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='%PARAM%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[@ID='%s']", params);
        }
    },
    /**
     * Selects by the NAME child; the store marker is again named %PARAM%.
     */
    PHYSICAL_AND_LINK_LAYER_BY_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='%PARAM%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='%s']", params);
        }
    },
    /**
     * Same value as PHYSICAL_AND_LINK_LAYER_BY_NAME, but only a PHYSICAL_AND_LINK_LAYER directly
     * under the root's PROTOCOL children matches.
     */
    PHYSICAL_AND_LINK_LAYER_BY_NAME_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='%PARAM%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='%s']", params);
        }
    },
    /**
     * Both conditions are joined with 'and' in one predicate. The _OPTIMIZED variant writes them
     * as two chained predicates, which selects the same nodes, since neither predicate is
     * positional.
     */
    PHYSICAL_AND_LINK_LAYER_BY_NAME_AND_PHYSICAL_ADDRESS {
        public static final String PHY_AND_LINK =
                "//MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='%s' and PHYSICAL_ADDRESS='%s']";

        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='%NAME%' and PHYSICAL_ADDRESS='%PHYSICAL_ADDRESS%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // Values go NAME first, then PHYSICAL_ADDRESS. For example, getLookupXPath("Bus1",
            // "10") gives //MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='Bus1' and
            // PHYSICAL_ADDRESS='10'].
            return String.format(PHY_AND_LINK, params);
        }
    },
    PHYSICAL_AND_LINK_LAYER_BY_NAME_AND_PHYSICAL_ADDRESS_OPTIMIZED {
        public static final String PHY_AND_LINK =
                "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='%s'][PHYSICAL_ADDRESS='%s']";

        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[NAME='%NAME%'][PHYSICAL_ADDRESS='%PHYSICAL_ADDRESS%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(PHY_AND_LINK, params);
        }
    },
    /**
     * One value, the PHYSICAL_ADDRESS text, compared exactly; the layer's NAME is not checked, so
     * several layers can match.
     */
    PHYSICAL_AND_LINK_LAYER_BY_PHYSICAL_ADDRESS {
        public static final String PHY_ADDRESS = "//MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[PHYSICAL_ADDRESS='%s']";

        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[PHYSICAL_ADDRESS='%PHYSICAL_ADDRESS%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(PHY_ADDRESS, params);
        }
    },
    /**
     * Root-anchored form of PHYSICAL_AND_LINK_LAYER_BY_PHYSICAL_ADDRESS, taking the same single
     * value.
     */
    PHYSICAL_AND_LINK_LAYER_BY_PHYSICAL_ADDRESS_OPTIMIZED {
        public static final String PHY_ADDRESS = "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[PHYSICAL_ADDRESS='%s']";

        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/PHYSICAL_AND_LINK_LAYER[PHYSICAL_ADDRESS='%PHYSICAL_ADDRESS%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(PHY_ADDRESS, params);
        }
    },
    /**
     * Selects one routine by its NAME child, below an MDX element at any depth.
     */
    ROUTINE_BY_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']", params);
        }
    },
    /**
     * Selects by NUMBER below an MDX element at any depth; ROUTINE_BY_NUMBER_OPTIMIZED requires
     * MDX to be the root.
     */
    ROUTINE_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%s']", params);
        }
    },
    ROUTINE_BY_NUMBER_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%s']", params);
        }
    },
    /**
     * Walks from the routine to its results parameters and then their response parameters. Values:
     * ROUTINE NUMBER, then ROUTINE_PARAM NAME.
     */
    ROUTINE_RESULTS_REQUEST_RESPONSE_PARAM_BY_NAME_AND_ROUTINE_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%ROUTINE%']/ROUTINE_REQUEST_RESULTS_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%s']"
                    + "/ROUTINE_REQUEST_RESULTS_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%s']", params);
        }
    },
    /**
     * Same walk as the previous constant, but the routine is picked by NAME and MDX may sit at any
     * depth; values: routine name, then parameter name.
     */
    ROUTINE_RESULTS_REQUEST_RESPONSE_PARAM_BY_NAME_AND_ROUTINE_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_REQUEST_RESULTS_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_REQUEST_RESULTS_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%s']", params);
        }
    },
    /**
     * Four values in order: routine NUMBER, ROUTINE_PARAM NAME, least significant bit, most
     * significant bit. The SUB_FIELD must sit under SEQUENCE_OF, so subfields placed directly
     * under the parameter do not match.
     */
    ROUTINE_RESULTS_REQUEST_RESPONSE_PARAM_SEQUENCE_OF_SUBFIELD_BY_LSB_AND_MSB_AND_ROUTINE_NUMBER_AND_ROUTINE_PARAM_NAME {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%ROUTINE%']/ROUTINE_REQUEST_RESULTS_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']/SEQUENCE_OF/SUB_FIELD[LEAST_SIG_BIT='%LEAST_SIG_BIT%'][MOST_SIG_BIT='%MOST_SIG_BIT%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            // For example, getLookupXPath("1", "Status", 0, 15) gives
            // .../ROUTINE[NUMBER='1']/.../ROUTINE_PARAM[NAME='Status']/SEQUENCE_OF/SUB_FIELD[LEAST_SIG_BIT='0'][MOST_SIG_BIT='15'].
            return String.format("/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%s']"
                    + "/ROUTINE_REQUEST_RESULTS_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']/SEQUENCE_OF/SUB_FIELD[LEAST_SIG_BIT='%s']"
                    + "[MOST_SIG_BIT='%s']", params);
        }
    },
    /**
     * Three values: routine NAME, ROUTINE_PARAM NAME, SUB_FIELD NAME. The subfield is looked for
     * under SEQUENCE_OF only.
     */
    ROUTINE_RESULTS_REQUEST_RESPONSE_PARAM_SEQUENCE_OF_SUBFIELD_BY_NAME_ROUTINE_NAME_AND_ROUTINE_PARAM_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_REQUEST_RESULTS_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']/SEQUENCE_OF/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_REQUEST_RESULTS_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']/SEQUENCE_OF/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Same three values as the previous constant, but the SUB_FIELD must be a direct child of the
     * ROUTINE_PARAM, without SEQUENCE_OF in between.
     */
    ROUTINE_RESULTS_REQUEST_RESPONSE_PARAM_SUBFIELD_BY_NAME_AND_ROUTINE_NAME_AND_ROUTINE_PARAM_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_REQUEST_RESULTS_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_REQUEST_RESULTS_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Goes through ROUTINE_START_PARAMETERS and its request parameters rather than the results
     * parameters; values: routine name, parameter name, subfield name.
     */
    ROUTINE_START_REQUEST_PARAM_SUBFIELD_BY_NAME_AND_ROUTINE_NAME_AND_ROUTINE_PARAM_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_START_PARAMETERS"
                    + "/ROUTINE_REQUEST_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_START_PARAMETERS/ROUTINE_REQUEST_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Four values: routine NUMBER, ROUTINE_PARAM NAME, least significant bit, most significant
     * bit. It selects a direct SUB_FIELD of a start request parameter.
     */
    ROUTINE_START_REQUEST_PARAM_SUBFIELD_BY_LSB_AND_MSB_AND_ROUTINE_NUMBER_AND_ROUTINE_PARAM_NAME {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%ROUTINE%']/ROUTINE_START_PARAMETERS"
                    + "/ROUTINE_REQUEST_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']"
                    + "/SUB_FIELD[LEAST_SIG_BIT='%LEAST_SIG_BIT%'][MOST_SIG_BIT='%MOST_SIG_BIT%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%s']"
                    + "/ROUTINE_START_PARAMETERS/ROUTINE_REQUEST_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']"
                    + "/SUB_FIELD[LEAST_SIG_BIT='%s'][MOST_SIG_BIT='%s']", params);
        }
    },
    /**
     * Root-anchored form of
     * ROUTINE_START_REQUEST_PARAM_SUBFIELD_BY_NAME_AND_ROUTINE_NAME_AND_ROUTINE_PARAM_NAME, with
     * the same three values.
     */
    ROUTINE_START_REQUEST_PARAM_SUBFIELD_BY_NAME_AND_ROUTINE_NAME_AND_ROUTINE_PARAM_NAME_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_START_PARAMETERS"
                    + "/ROUTINE_REQUEST_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_START_PARAMETERS/ROUTINE_REQUEST_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Selects a start response parameter by routine NAME, then parameter NAME.
     */
    ROUTINE_START_RESPONSE_PARAM_BY_NAME_AND_ROUTINE_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_START_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_START_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']", params);
        }
    },
    /**
     * Selects by routine NUMBER, then parameter NAME; its store markers are named %NUMBER% and
     * %NAME% rather than %ROUTINE% and %ROUTINE_PARAM%.
     */
    ROUTINE_START_RESPONSE_PARAM_BY_NAME_AND_ROUTINE_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%NUMBER%']/ROUTINE_START_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%s']"
                    + "/ROUTINE_START_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']", params);
        }
    },
    ROUTINE_START_RESPONSE_PARAM_SUBFIELD_BY_NAME_AND_ROUTINE_NAME_AND_ROUTINE_PARAM_NAME {
        // Holds this constant's lookup format with three %s slots: routine name, parameter name,
        // subfield name. It is reachable by name only within these braces.
        public static final String DID_BY_NAME = "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                + "/ROUTINE_START_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%s']/SUB_FIELD[NAME='%s']";

        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_START_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(DID_BY_NAME, params);
        }
    },
    /**
     * Same three values as the previous constant, but the SUB_FIELD is looked for under
     * SEQUENCE_OF.
     */
    ROUTINE_START_RESPONSE_PARAM_SEQUENCE_OF_SUBFIELD_BY_NAME_AND_ROUTINE_NAME_AND_ROUTINE_PARAM_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_START_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']/SEQUENCE_OF/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_START_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']/SEQUENCE_OF/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Goes through ROUTINE_STOP_PARAMETERS; values: routine NAME, then response parameter NAME.
     */
    ROUTINE_STOP_RESPONSE_PARAM_BY_NAME_AND_ROUTINE_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_STOP_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_STOP_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']", params);
        }
    },
    /**
     * Three values: routine name, stop response parameter name, subfield name, with the SUB_FIELD
     * as a direct child.
     */
    ROUTINE_STOP_RESPONSE_PARAM_SUBFIELD_BY_NAME_AND_ROUTINE_NAME_AND_ROUTINE_PARAM_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_STOP_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']/SUB_FIELD[NAME='%SUB_FIELD%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']"
                    + "/ROUTINE_STOP_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']/SUB_FIELD[NAME='%s']", params);
        }
    },
    /**
     * Four values: routine NUMBER, parameter NAME, least significant bit, most significant bit,
     * under the stop response parameters.
     */
    ROUTINE_STOP_RESPONSE_PARAM_SUBFIELD_BY_LSB_AND_MSB_AND_ROUTINE_NUMBER_AND_ROUTINE_PARAM_NAME {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%NUMBER%']/ROUTINE_STOP_PARAMETERS"
                    + "/ROUTINE_RESPONSE_PARAMETERS/ROUTINE_PARAM[NAME='%NAME%']"
                    + "/SUB_FIELD[LEAST_SIG_BIT='%LEAST_SIG_BIT%'][MOST_SIG_BIT='%MOST_SIG_BIT%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NUMBER='%s']"
                    + "/ROUTINE_STOP_PARAMETERS/ROUTINE_RESPONSE_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']"
                    + "/SUB_FIELD[LEAST_SIG_BIT='%s'][MOST_SIG_BIT='%s']", params);
        }
    },
    /**
     * Goes through the stop request parameters; values: routine NAME, then parameter NAME.
     */
    ROUTINE_STOP_REQUEST_PARAM_BY_NAME_AND_ROUTINE_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%ROUTINE%']/ROUTINE_STOP_PARAMETERS"
                    + "/ROUTINE_REQUEST_PARAMETERS/ROUTINE_PARAM[NAME='%ROUTINE_PARAM%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/ROUTINE_IDENTIFIERS/ROUTINE[NAME='%s']/ROUTINE_STOP_PARAMETERS/ROUTINE_REQUEST_PARAMETERS"
                    + "/ROUTINE_PARAM[NAME='%s']", params);
        }
    },
    /**
     * The spaces around = are allowed in XPath and do not change which bit matches; one value, the
     * bit NUMBER.
     */
    DTC_STATUS_BIT_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED/DTC_STATUS_BIT[NUMBER = '%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED/DTC_STATUS_BIT[NUMBER = '%s']", params);
        }
    },
    /**
     * Matches a DTC by NUMBER anywhere in the document, including outside
     * DIAGNOSTIC_TROUBLE_CODES.
     */
    DTC_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "//DTC[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//DTC[NUMBER='%s']", params);
        }
    },
    /**
     * Matches a DTC_FAILURE_TYPE by NUMBER anywhere; DTC_FAILURE_TYPES lists all supported ones
     * instead.
     */
    DTCFAILURETYPE_BY_NUMBER {
        @Override
        public String getStoreXPath() {
            return "//DTC_FAILURE_TYPE[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//DTC_FAILURE_TYPE[NUMBER='%s']", params);
        }
    },
    /**
     * Two values: the SERVICE NAME, then the IO_CONTROL_PARAMETER NAME; unlike IO_CONTROL_PARAMS,
     * the service name is taken from the caller.
     */
    IO_CONTROL_PARAMETER_BY_NAME_AND_SERVICE_NAME {
        public static final String BY_NAME_CONTROL_PARAM =
                "//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/"
                        + "SERVICE[NAME='%s']/SERVICE_2F_SPECIFIC_PARAMETERS/IO_CONTROL_PARAMETER[NAME='%s']";

        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "/SERVICE_2F_SPECIFIC_PARAMETERS/IO_CONTROL_PARAMETER[NAME='%IO_PARAM_NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(BY_NAME_CONTROL_PARAM, params);
        }
    },
    /**
     * Two values: SERVICE NUMBER, then IO_CONTROL_PARAMETER NUMBER, on a root-anchored path.
     */
    IO_CONTROL_PARAMETER_BY_NUMBER_AND_SERVICE_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%SERVICE%']"
                    + "/SERVICE_2F_SPECIFIC_PARAMETERS/IO_CONTROL_PARAMETER[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%s']"
                    + "/SERVICE_2F_SPECIFIC_PARAMETERS/IO_CONTROL_PARAMETER[NUMBER='%s']", params);
        }
    },
    /**
     * Root-anchored form of IO_CONTROL_PARAMETER_BY_NAME_AND_SERVICE_NAME; its lookup format is
     * kept in a field of this body, with the same two slots.
     */
    IO_CONTROL_PARAMETER_BY_NAME_AND_SERVICE_NAME_OPTIMIZED {
        public static final String BY_NAME_CONTROL_PARAM = "/MDX/PROTOCOL/APPLICATION_LAYER/"
                + "SERVICES_SUPPORTED/SERVICE[NAME='%s']/SERVICE_2F_SPECIFIC_PARAMETERS/"
                + "IO_CONTROL_PARAMETER[NAME='%s']";

        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "/SERVICE_2F_SPECIFIC_PARAMETERS/IO_CONTROL_PARAMETER[NAME='%IO_PARAM_NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(BY_NAME_CONTROL_PARAM, params);
        }
    },
    /**
     * Two values: SERVICE NAME, then the subfunction parameter's ID attribute; the store form's
     * markers are %SERVICE_NAME% and %SUBFUNC_ID%.
     */
    SUBFUNCTION_PARAMETER_BY_ID_AND_SERVICE_NAME {
        public static final String BY_ID_SERVICE_NAME = "//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/"
                + "SERVICE[NAME='%s']/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[@ID='%s']";

        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[@ID='%SUBFUNC_ID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(BY_ID_SERVICE_NAME, params);
        }
    },
    SUBFUNCTION_PARAMETER_BY_NAME_AND_SERVICE_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[@NAME='%SUBFUNC_NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%s']"
                    + "/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[@NAME='%s']", params);
        }
    },
    SUBFUNCTION_PARAMETER_BY_NAME_AND_SERVICE_NAME_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[@NAME='%SUBFUNC_NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%s']"
                    + "/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[@NAME='%s']", params);
        }
    },
    /**
     * Two values: SERVICE NUMBER, then the SUBFUNCTION_PARAMETER NUMBER child, on a root-anchored
     * path.
     */
    SUBFUNCTION_PARAMETER_BY_NUMBER_AND_SERVICE_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%SERVICE%']"
                    + "/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[NUMBER='%SUBFUNCTION_PARAMETER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%s']"
                    + "/SUBFUNCTIONS_SUPPORTED/SUBFUNCTION_PARAMETER[NUMBER='%s']", params);
        }
    },
    /**
     * Both // steps allow any depth: the SERVICE may sit anywhere, and the SUBFUNCTION_PARAMETER
     * anywhere below it, not only under SUBFUNCTIONS_SUPPORTED.
     */
    SUBFUNCTION_PARAMETER_BY_NAME_AND_SERVICE_NAME_SHORT {
        @Override
        public String getStoreXPath() {
            return "//SERVICE[NAME='%SERVICE_NAME%']//SUBFUNCTION_PARAMETER[NAME='%SUBFUNC_NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//SERVICE[NAME='%s']//SUBFUNCTION_PARAMETER[NAME='%s']", params);
        }
    },
    /**
     * Compares the whole SECURITY_REFS attribute value as one string, so if that attribute lists
     * several references, the value passed must match the complete text.
     */
    FIXED_BYTES_BY_SECURITY_REF {
        @Override
        public String getStoreXPath() {
            return "//MDX/ECU_DATA/SECURITY_DATA/FIXED_BYTES[@SECURITY_REFS='%SECURITY_REFS%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/ECU_DATA/SECURITY_DATA/FIXED_BYTES[@SECURITY_REFS='%s']", params);
        }
    },
    /**
     * Root-anchored form of FIXED_BYTES_BY_SECURITY_REF, with the same single value.
     */
    FIXED_BYTES_BY_SECURITY_REF_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/SECURITY_DATA/FIXED_BYTES[@SECURITY_REFS='%SECURITY_REFS%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/SECURITY_DATA/FIXED_BYTES[@SECURITY_REFS='%s']", params);
        }
    },
    /**
     * Keeps the SECURITY_LEVEL whose REQUEST_SEED_SF child carries a SEED_REF attribute equal to
     * the one value.
     */
    SECURITY_LEVEL_BY_REQUEST_SEED_SF_SEED_REF {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SECURITY_LEVELS_SUPPORTED/SECURITY_LEVEL"
                    + "[REQUEST_SEED_SF/@SEED_REF='%SEED_REF%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SECURITY_LEVELS_SUPPORTED/SECURITY_LEVEL"
                    + "[REQUEST_SEED_SF/@SEED_REF='%s']", params);
        }
    },
    /**
     * Selects a security level by its ID attribute, below an MDX element at any depth.
     */
    SECURITY_LEVEL_BY_ID {
        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/APPLICATION_LAYER/SECURITY_LEVELS_SUPPORTED/SECURITY_LEVEL[@ID='%SECURITY_ID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/PROTOCOL/APPLICATION_LAYER/SECURITY_LEVELS_SUPPORTED/SECURITY_LEVEL[@ID='%s']", params);
        }
    },
    SECURITY_LEVEL_BY_ID_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SECURITY_LEVELS_SUPPORTED/SECURITY_LEVEL[@ID='%SECURITY_ID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SECURITY_LEVELS_SUPPORTED/SECURITY_LEVEL[@ID='%s']", params);
        }
    },
    /**
     * The // before DATA_FORMAT_IDENTIFIER matches at any depth below the chosen service, so
     * identifiers under any of that service's parameter blocks are candidates; values: service
     * name, then identifier NAME.
     */
    DATA_FORMAT_IDENTIFIER_BY_NAME_AND_SERVICE_NAME {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "//DATA_FORMAT_IDENTIFIER[NAME='%NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%s']"
                    + "//DATA_FORMAT_IDENTIFIER[NAME='%s']", params);
        }
    },
    /**
     * Three values: service name, identifier NAME, identifier NUMBER; both identifier conditions
     * must hold in the one 'and' predicate.
     */
    DATA_FORMAT_IDENTIFIER_BY_NAME_AND_NUMBER_AND_SERVICE_NAME {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "//DATA_FORMAT_IDENTIFIER[NAME='%NAME%' and NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%s']"
                    + "//DATA_FORMAT_IDENTIFIER[NAME='%s' and NUMBER='%s']", params);
        }
    },
    /**
     * Two values: service name, then identifier NUMBER, searched at any depth below the service.
     */
    DATA_FORMAT_IDENTIFIER_BY_NUMBER_AND_SERVICE_NAME {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "//DATA_FORMAT_IDENTIFIER[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%s']"
                    + "//DATA_FORMAT_IDENTIFIER[NUMBER='%s']", params);
        }
    },
    /**
     * Same three values as DATA_FORMAT_IDENTIFIER_BY_NAME_AND_NUMBER_AND_SERVICE_NAME, written as
     * chained predicates; for these plain equality tests, both forms select the same nodes.
     */
    DATA_FORMAT_IDENTIFIER_BY_NAME_AND_NUMBER_AND_SERVICE_NAME_OPTIMIZED {
        public static final String DATA_NAME_NUMBER_SERVICE_NAME = "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/"
                + "SERVICE[NAME='%s']//DATA_FORMAT_IDENTIFIER[NAME='%s'][NUMBER='%s']";

        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "//DATA_FORMAT_IDENTIFIER[NAME='%NAME%'][NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format(DATA_NAME_NUMBER_SERVICE_NAME, params);
        }
    },
    /**
     * Matches an OBDMID by NUMBER anywhere in the document; OBDMID_OPTIMIZED requires the full
     * MONITORS path.
     */
    OBDMID {
        @Override
        public String getStoreXPath() {
            return "//OBDMID[NUMBER='%OBDMID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//OBDMID[NUMBER='%s']", params);
        }
    },
    OBDMID_OPTIMIZED {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/ON_BOARD_DIAGNOSTIC_DATA/MONITORS/OBDMID[NUMBER='%OBDMID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/ON_BOARD_DIAGNOSTIC_DATA/MONITORS/OBDMID[NUMBER='%s']", params);
        }
    },
    /**
     * Matches SUB_FIELD elements under DIDs, commands or routine parameters alike, since // spans
     * the whole document; the ID attribute is the only filter.
     */
    SUBFIELDS {
        @Override
        public String getStoreXPath() {
            return "//SUB_FIELD[@ID='%SUBFIELD_ID%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//SUB_FIELD[@ID='%s']", params);
        }
    },
    /**
     * Root-anchored, marker-free path to the ADMINISTRATION element; lookup arguments are ignored.
     */
    ADMINISTRATION {
        @Override
        public String getStoreXPath() {
            return "/MDX/ADMINISTRATION";
        }
    },
    /**
     * Two values: service NAME, then identifier NAME. The path is fixed through
     * SERVICE_34_SPECIFIC_PARAMETERS rather than searching at any depth below the service.
     */
    SERVICE_34_DATA_FORMAT_IDENTIFIER_BY_NAME_AND_SERVICE_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "/SERVICE_34_SPECIFIC_PARAMETERS/DATA_FORMAT_IDENTIFIERS_SUPPORTED/DATA_FORMAT_IDENTIFIER[NAME='%NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%s']"
                    + "/SERVICE_34_SPECIFIC_PARAMETERS/DATA_FORMAT_IDENTIFIERS_SUPPORTED/DATA_FORMAT_IDENTIFIER[NAME='%s']", params);
        }
    },
    /**
     * Two values: service NUMBER, then identifier NUMBER; the store markers are %SERVICE% and
     * %DATA_FORMAT_IDENTIFIER%.
     */
    SERVICE_34_DATA_FORMAT_IDENTIFIER_BY_NUMBER_AND_SERVICE_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%SERVICE%']"
                    + "/SERVICE_34_SPECIFIC_PARAMETERS/DATA_FORMAT_IDENTIFIERS_SUPPORTED/DATA_FORMAT_IDENTIFIER[NUMBER='%DATA_FORMAT_IDENTIFIER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%s']"
                    + "/SERVICE_34_SPECIFIC_PARAMETERS/DATA_FORMAT_IDENTIFIERS_SUPPORTED/DATA_FORMAT_IDENTIFIER[NUMBER='%s']", params);
        }
    },
    /**
     * Same shape as the service 34 name lookup, but fixed through SERVICE_35_SPECIFIC_PARAMETERS.
     */
    SERVICE_35_DATA_FORMAT_IDENTIFIER_BY_NAME_AND_SERVICE_NAME {
        @Override
        public String getStoreXPath() {
            return "//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%SERVICE_NAME%']"
                    + "/SERVICE_35_SPECIFIC_PARAMETERS/DATA_FORMAT_IDENTIFIERS_SUPPORTED/DATA_FORMAT_IDENTIFIER[NAME='%NAME%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("//MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NAME='%s']"
                    + "/SERVICE_35_SPECIFIC_PARAMETERS/DATA_FORMAT_IDENTIFIERS_SUPPORTED/DATA_FORMAT_IDENTIFIER[NAME='%s']", params);
        }
    },
    /**
     * Same shape as the service 34 number lookup, but fixed through
     * SERVICE_35_SPECIFIC_PARAMETERS; its second store marker is named %NUMBER%.
     */
    SERVICE_35_DATA_FORMAT_IDENTIFIER_BY_NUMBER_AND_SERVICE_NUMBER {
        @Override
        public String getStoreXPath() {
            return "/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%SERVICE%']"
                    + "/SERVICE_35_SPECIFIC_PARAMETERS/DATA_FORMAT_IDENTIFIERS_SUPPORTED/DATA_FORMAT_IDENTIFIER[NUMBER='%NUMBER%']";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/PROTOCOL/APPLICATION_LAYER/SERVICES_SUPPORTED/SERVICE[NUMBER='%s']"
                    + "/SERVICE_35_SPECIFIC_PARAMETERS/DATA_FORMAT_IDENTIFIERS_SUPPORTED/DATA_FORMAT_IDENTIFIER[NUMBER='%s']", params);
        }
    },
    /**
     * Two values: CMD NUMBER, then SUB_FIELD NAME. It selects that subfield's NUMERIC_RANGES
     * child.
     */
    CMD_NUMERIC_RANGES {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NUMBER='%NUMBER%']/SUB_FIELD[NAME='%SUB_FIELD%']/NUMERIC_RANGES";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/COMMAND_IDENTIFIERS/CMD[NUMBER='%s']"
                    + "/SUB_FIELD[NAME='%s']/NUMERIC_RANGES", params);
        }
    },
    /**
     * Same as CMD_NUMERIC_RANGES, but under a DID chosen by NUMBER.
     */
    DID_NUMERIC_RANGES {
        @Override
        public String getStoreXPath() {
            return "/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%NUMBER%']/SUB_FIELD[NAME='%SUB_FIELD%']/NUMERIC_RANGES";
        }

        @Override
        public String getLookupXPath(Object... params) {
            return String.format("/MDX/ECU_DATA/DATA_IDENTIFIERS/DID[NUMBER='%s']"
                    + "/SUB_FIELD[NAME='%s']/NUMERIC_RANGES", params);
        }
    };

    /**
     * Default for constants that define no store path. Only SERVICE_2A, SERVICE_2C, SERVICE_22 and
     * SERVICE_2F reach it, since every other constant overrides this method.
     */
    public String getStoreXPath() {
        // toString is not overridden in this enum, so it yields the constant's name, for example
        // SERVICE_2A, in the exception message.
        throw new UnsupportedOperationException("Cannot provide XPath. getXPath method is not overridden for " + toString());
    }

    /**
     * Ignores params and returns the store form. Only constants that override just getStoreXPath
     * reach this method, and their paths have no markers, so every lookup on them yields the same
     * fixed string.
     */
    public String getLookupXPath(final Object... params) {
        return getStoreXPath();
    }
}
