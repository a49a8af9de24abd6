package com.melbevan.etis.runtime.mdx;

/**
 * This element contains parameter info required for starting a Cmd CMD.
 * 
 */
public interface CmdStartParameters extends MdxObject {

  /**
   * This element describes the parameters of the request.
   * 
   * @return CmdRequestParameters
   */
  CmdRequestParameters getCmdRequestParameters();

  /**
   * @param value Parameter
   */
  void setCmdRequestParameters(CmdRequestParameters value);

  /**
   * This element describes the parameters of the response.
   * 
   * @return CmdResponseParameters
   */
  CmdResponseParameters getCmdResponseParameters();

  /**
   * @param value Parameter
   */
  void setCmdResponseParameters(CmdResponseParameters value);

  /**
   * @return ID
   */
  String getId();

  /**
   * @param value Parameter
   */
  void setId(String value);

}
