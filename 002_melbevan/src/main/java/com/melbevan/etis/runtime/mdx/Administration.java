package com.melbevan.etis.runtime.mdx;

/**
 * Administrative information for a File object.
 */
public interface Administration extends MdxObject {
  /**
   * ECU Name. This is a short name/abbreviation for the ECU of the file. For example, there could
   * be a BCM.mdx, BCM2.mdx, and BCM3.mdx file in a diag set, all of which had the shortName "BCM".
   * 
   * @return List of EcuName
   */
  java.util.List<EcuName> getEcuName();

  /**
   * ECU Short name.
   * 
   * @return List of ShortName
   */
  java.util.List<EcuShortName> getShortname();

  /**
   * Application Diagnostics.
   * 
   * @return ApplicationDiagnostics
   */
  ApplicationDiagnostics getApplicationDiagnostics();

  /**
   * @param applicationDiagnostics Parameter
   */
  void setApplicationDiagnostics(ApplicationDiagnostics applicationDiagnostics);

  /**
   * Boot Loader Diagnostics.
   * 
   * @return BootloaderDiagnostics
   */
  BootloaderDiagnostics getBootloaderDiagnostics();

  /**
   * @param bootloaderDiagnostics Parameter
   */
  void setBootloaderDiagnostics(BootloaderDiagnostics bootloaderDiagnostics);

  /**
   * Legislated Diagnostics.
   * 
   * @return LegislatedDiagnostics
   */
  LegislatedDiagnostics getLegislatedDiagnostics();

  /**
   * @param legislatedDiagnostics Parameter
   */
  void setLegislatedDiagnostics(LegislatedDiagnostics legislatedDiagnostics);
}
