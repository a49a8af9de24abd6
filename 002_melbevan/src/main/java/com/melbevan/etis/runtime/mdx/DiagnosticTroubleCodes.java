package com.melbevan.etis.runtime.mdx;

/**
 * Diagnostic Trouble Codes.
 */
public interface DiagnosticTroubleCodes extends MdxObject,
    com.melbevan.fdrs.core.model.common.api.DiagnosticTroubleCodes<Dtc> {

  /**
   * The following attributes are optional and may be used as necessary.
   * 
   * @return DtcStatusBitsSupported
   * 
   */
  DtcStatusBitsSupported getDtcStatusBitsSupported();

  /**
   * @param dtcStatusBitsSupported Parameter
   */
  void setDtcStatusBitsSupported(DtcStatusBitsSupported dtcStatusBitsSupported);

  /**
   * @return DtcFailureTypesSupported
   */
  DtcFailureTypesSupported getDtcFailureTypesSupported();

  /**
   * @param dtcFailureTypesSupported Parameter
   */
  void setDtcFailureTypesSupported(DtcFailureTypesSupported dtcFailureTypesSupported);

  /**
   * @return DtcSnapshotSupported
   */
  DtcSnapshotSupported getDtcSnapshotSupported();

  /**
   * @param dtcSnapshotSupported Parameter
   */
  void setDtcSnapshotSupported(DtcSnapshotSupported dtcSnapshotSupported);

  /**
   * This is a count of the number of DTC freeze frames available.
   * 
   * @return long.
   */
  long getDtcNumberFreezeFramesSupported();

  /**
   * @param dtcNumberFreezeFramesSupported Parameter
   */
  void setDtcNumberFreezeFramesSupported(long dtcNumberFreezeFramesSupported);

  /**
   * @return DtcExtendedDataRecordsSupported
   */
  DtcExtendedDataRecordsSupported getDtcExtendedDataRecordsSupported();

  /**
   * @param dtcExtendedDataRecordsSupported Parameter
   */
  void setDtcExtendedDataRecordsSupported(DtcExtendedDataRecordsSupported dtcExtendedDataRecordsSupported);

  /**
   * @return DtcWarningIndicatorsSupported
   */
  DtcWarningIndicatorsSupported getDtcWarningIndicatorsSupported();

  /**
   * @param dtcWarningIndicatorsSupported Parameter
   */
  void setDtcWarningIndicatorsSupported(DtcWarningIndicatorsSupported dtcWarningIndicatorsSupported);

  /**
   * @return DtcOperationCyclesSupported
   */
  DtcOperationCyclesSupported getDtcOperationCyclesSupported();

  /**
   * @param dtcOperationCyclesSupported Parameter
   */
  void setDtcOperationCyclesSupported(DtcOperationCyclesSupported dtcOperationCyclesSupported);

  /**
   * @return Dtc.
   */
  java.util.List<Dtc> getDtc();

}
