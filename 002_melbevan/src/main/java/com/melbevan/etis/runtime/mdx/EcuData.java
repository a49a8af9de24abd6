package com.melbevan.etis.runtime.mdx;

/**
 * Groups all per-ECU data sections: data, routine and command identifiers, DTCs, memory areas,
 * configuration, security and on-board diagnostic data. Each section is a separate object that may
 * be null when the MDX omits it. Callers must null-check a section before walking into it.
 */
public interface EcuData extends MdxObject {

    /**
     *
     * @return possible object is {@link DataIdentifiers }
     * 
     */
    DataIdentifiers getDataIdentifiers();

    /**
     * 
     * @param value
     *            allowed object is {@link DataIdentifiers }
     * 
     */
    void setDataIdentifiers(
            DataIdentifiers value);

    /**
     * 
     * @return possible object is {@link DiagnosticTroubleCodes }
     * 
     */
    DiagnosticTroubleCodes getDiagnosticTroubleCodes();

    /**
     * 
     * @param value
     *            allowed object is {@link DiagnosticTroubleCodes }
     * 
     */
    void setDiagnosticTroubleCodes(
            DiagnosticTroubleCodes value);

    /**
     * 
     * @return possible object is {@link RoutineIdentifiers }
     * 
     */
    RoutineIdentifiers getRoutineIdentifiers();

    /**
     * 
     * @param value
     *            allowed object is {@link RoutineIdentifiers }
     * 
     */
    void setRoutineIdentifiers(
            RoutineIdentifiers value);

    /**
     * 
     * @return possible object is {@link CommandIdentifiers }
     * 
     */
    CommandIdentifiers getCommandIdentifiers();

    /**
     * 
     * @param value
     *            allowed object is {@link CommandIdentifiers }
     * 
     */
    void setCommandIdentifiers(
            CommandIdentifiers value);

    /**
     * 
     * @return possible object is {@link MemoryAreas }
     * 
     */
    MemoryAreas getMemoryAreas();

    /**
     * 
     * @param value
     *            allowed object is {@link MemoryAreas }
     * 
     */
    void setMemoryAreas(MemoryAreas value);

    /**
     * 
     * @return possible object is {@link ConfigurationData }
     * 
     */
    ConfigurationData getConfigurationData();

    /**
     * 
     * @param value
     *            allowed object is {@link ConfigurationData }
     * 
     */
    void setConfigurationData(
            ConfigurationData value);

    /**
     * 
     * @return possible object is {@link SecurityData }
     * 
     */
    SecurityData getSecurityData();

    /**
     * 
     * @param value
     *            allowed object is {@link SecurityData }
     * 
     */
    void setSecurityData(SecurityData value);

    /**
     * 
     * @return possible object is {@link OnBoardDiagnosticData }
     * 
     */
    OnBoardDiagnosticData getOnBoardDiagnosticData();

    /**
     * 
     * @param value
     *            allowed object is {@link OnBoardDiagnosticData }
     * 
     */
    void setOnBoardDiagnosticData(
            OnBoardDiagnosticData value);

}
