package com.melbevan.etis.runtime.mdx;

/**
 * Encloses all dependency records.
 */
public interface Dependencies extends MdxObject {

  /**
   * @return Dependency.
   */
  java.util.List<Dependency> getDependency();

}
