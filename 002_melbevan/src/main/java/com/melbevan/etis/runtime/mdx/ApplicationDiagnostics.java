package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Application Diagnostics
 */
public interface ApplicationDiagnostics extends MdxObject {

  /**
   * Physical and Link Layer reference.
   * 
   * @return List of PhysicalAndLinkLayer
   */
  List<PhysicalAndLinkLayer> getPllRefs();

}
