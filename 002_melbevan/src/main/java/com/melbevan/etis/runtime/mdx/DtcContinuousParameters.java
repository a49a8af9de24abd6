package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Parameters for a DTC that is monitored continuously. The counters and FDC step sizes are
 * primitives, so an unset value reads as zero or 0.0, never as null. Reference members such as the
 * operation cycle, aging counter and record data may be null when the MDX leaves them out. Aged
 * counts are exposed only as a read-only list, so there is no setter for them.
 */
public interface DtcContinuousParameters extends
        MdxObject {

    /**
     *
     * @return possible object is {@link String }
     * 
     */
    String getDtcMonitoringCycle();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setDtcMonitoringCycle(
            String value);

    /**
     * 
     * @return possible object is {@link OperationCycle }
     * 
     */
    OperationCycle getOperationCycle();

    /**
     * 
     * @param value
     *            allowed object is {@link OperationCycle }
     * 
     */
    void setOperationCycle(
            OperationCycle value);

    /**
     * 
     * @return possible object is {@link TestRunCriteria }
     * 
     */
    TestRunCriteria getTestRunCriteria();

    /**
     * 
     * @param value
     *            allowed object is {@link TestRunCriteria }
     * 
     */
    void setTestRunCriteria(
            TestRunCriteria value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getTestPeriod();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setTestPeriod(String value);

    /**
     * 
     * @return possible object is {@link AgingCounter }
     * 
     */
    AgingCounter getAgingCounter();

    /**
     * 
     * @param value
     *            allowed object is {@link AgingCounter }
     * 
     */
    void setAgingCounter(
            AgingCounter value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<AgedCount> getAgedCount();

    /**
     * 
     * @return possible object is {@link Double }
     * 
     */
    double getFdcIncValue();

    /**
     * 
     * @param value
     *            {@link Double }
     */
    void setFdcIncValue(double value);

    /**
     * 
     * @return possible object is {@link Double }
     * 
     */
    double getFdcDecValue();

    /**
     * 
     * @param value
     *            {@link Double }
     */
    void setFdcDecValue(double value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getFdcPassFailCriteria();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setFdcPassFailCriteria(
            String value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getEcuFaultAction();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setEcuFaultAction(String value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getFaultSymptom();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setFaultSymptom(String value);

    /**
     * 
     * @return possible object is {@link SnapshotParameters }
     * 
     */
    SnapshotParameters getSnapshotParameters();

    /**
     * 
     * @param value
     *            allowed object is {@link SnapshotParameters }
     * 
     */
    void setSnapshotParameters(
            SnapshotParameters value);

    /**
     * 
     * @return possible object is {@link FreezeFrameRecordData }
     * 
     */
    FreezeFrameRecordData getFreezeFrameRecordData();

    /**
     * 
     * @param value
     *            allowed object is {@link FreezeFrameRecordData }
     * 
     */
    void setFreezeFrameRecordData(
            FreezeFrameRecordData value);

    /**
     * 
     * @return possible object is {@link ExtendedDataParameters }
     * 
     */
    ExtendedDataParameters getExtendedDataParameters();

    /**
     * 
     * @param value
     *            allowed object is {@link ExtendedDataParameters }
     * 
     */
    void setExtendedDataParameters(
            ExtendedDataParameters value);

    /**
     * 
     * @return possible object is {@link WarningIndicatorsRequested }
     * 
     */
    WarningIndicatorsRequested getWarningIndicatorsRequested();

    /**
     * 
     * @param value
     *            allowed object is {@link WarningIndicatorsRequested }
     * 
     */
    void setWarningIndicatorsRequested(
            WarningIndicatorsRequested value);

    /**
     * 
     * @return possible object is {@link String }
     * 
     */
    String getSpecialConsiderations();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setSpecialConsiderations(String value);

}
