package com.melbevan.etis.runtime.mdx;

/**
 * Boot Loader Diagnostics
 */
public interface BootloaderDiagnostics extends MdxObject {

  /**
   * 
   * @return List of PhysicalAndLinkLayer
   */
  java.util.List<PhysicalAndLinkLayer> getPllRefs();

}
