package com.melbevan.etis.runtime.mdx;

/**
 * This node holds all DIDs from the file that are supported by the snapshot feature of DTCs.
 */
public interface DidsSupportedBySnapshot extends MdxObject {

  /**
   * @return list of Did elements.
   */
  java.util.List<Did> getDidRefs();

}
