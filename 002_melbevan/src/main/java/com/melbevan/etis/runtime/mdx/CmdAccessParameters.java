package com.melbevan.etis.runtime.mdx;

/**
 * This element contains many of the same elements shared with the DidAccessParameters element.
 * 
 */
public interface CmdAccessParameters extends MdxObject {

  /**
   * @return Writeable
   */
  Writeable getWriteable();

  /**
   * @param value Parameter
   */
  void setWriteable(Writeable value);

}
