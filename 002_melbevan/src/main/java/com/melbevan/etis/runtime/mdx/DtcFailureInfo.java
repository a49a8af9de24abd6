package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Failure details for one DTC. Continuous monitoring support is a primitive boolean, so it reads
 * false when not set. The continuous parameters and routine monitoring objects may be null.
 * Routine fail criteria and dependency references are read-only lists. Mutation happens only
 * through the setters, never through those lists.
 */
public interface DtcFailureInfo extends
        MdxObject {

    /**
     *
     * @return possible object is {@link String }
     * 
     */
    String getDescription();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setDescription(String value);

    /**
     * 
     * @return possible object is {@link DtcFtb }
     * 
     */
    DtcFtb getDtcFtb();

    /**
     * 
     * @param value
     *            allowed object is {@link DtcFtb }
     * 
     */
    void setDtcFtb(DtcFtb value);

    /**
     * 
     * @return possible object is a boolean primitive
     * 
     */
    boolean isDtcContinuousMonitoringSupported();

    /**
     * 
     * @param value
     *            a boolean primitive
     */
    void setDtcContinuousMonitoringSupported(
            boolean value);

    /**
     * 
     * @return possible object is {@link DtcContinuousParameters }
     * 
     */
    DtcContinuousParameters getDtcContinuousParameters();

    /**
     * 
     * @param value
     *            allowed object is {@link DtcContinuousParameters }
     * 
     */
    void setDtcContinuousParameters(
            DtcContinuousParameters value);

    /**
     * 
     * @return possible object is {@link DtcRoutineMonitoringSupported }
     * 
     */
    DtcRoutineMonitoringSupported getDtcRoutineMonitoringSupported();

    /**
     * 
     * @param value
     *            allowed object is {@link DtcRoutineMonitoringSupported }
     * 
     */
    void setDtcRoutineMonitoringSupported(
            DtcRoutineMonitoringSupported value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcRoutineFailCriteria> getDtcRoutineFailCriteria();

    /**
     * 
     * @return possible object is {@link FaultRepairInformation }
     * 
     */
    FaultRepairInformation getFaultRepairInformation();

    /**
     * 
     * @param value
     *            allowed object is {@link FaultRepairInformation }
     * 
     */
    void setFaultRepairInformation(
            FaultRepairInformation value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getEcuConnectorPin();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setEcuConnectorPin(String value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getAudience();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setAudience(String value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<Dependency> getDepRef();

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getId();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setId(String value);

}
