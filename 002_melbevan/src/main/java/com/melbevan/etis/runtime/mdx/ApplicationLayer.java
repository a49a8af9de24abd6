package com.melbevan.etis.runtime.mdx;

/**
 * Diagnostics that are available during normal operation.
 */
public interface ApplicationLayer extends MdxObject {

  /**
   * Timing parameters for the application layer.
   * 
   * @return ApplicationLayerTimingParameters
   */
  ApplicationLayerTimingParameters getApplicationLayerTimingParameters();

  /**
   * @param value Parameter
   */
  void setApplicationLayerTimingParameters(ApplicationLayerTimingParameters value);

  /**
   * Negative response codes supported.
   * 
   * @return NegativeResponseCodesSupported
   */
  NegativeResponseCodesSupported getNegativeResponseCodesSupported();

  /**
   * @param value Parameter
   */
  void setNegativeResponseCodesSupported(NegativeResponseCodesSupported value);

  /**
   * Sessions supported.
   * 
   * @return SessionsSupported
   */
  SessionsSupported getSessionsSupported();

  /**
   * @param value Parameter
   */
  void setSessionsSupported(SessionsSupported value);

  /**
   * Security levels supported.
   * 
   * @return SecurityLevelsSupported
   */
  SecurityLevelsSupported getSecurityLevelsSupported();

  /**
   * @param value Parameter
   */
  void setSecurityLevelsSupported(SecurityLevelsSupported value);

  /**
   * Services supported.
   * 
   * @return ServicesSupported
   */
  ServicesSupported getServicesSupported();

  /**
   * @param value Parameter
   */
  void setServicesSupported(ServicesSupported value);

}
