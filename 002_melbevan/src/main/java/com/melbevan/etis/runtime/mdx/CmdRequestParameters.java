package com.melbevan.etis.runtime.mdx;

/**
 * Container for CMD param/SubField elements that are part of the request.
 */
public interface CmdRequestParameters extends MdxObject {

  /**
   * @return CmdParam
   */
  java.util.List<CmdParam> getCmdParam();

  /**
   * @return ID
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
