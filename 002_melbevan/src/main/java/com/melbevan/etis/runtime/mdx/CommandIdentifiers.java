package com.melbevan.etis.runtime.mdx;

/**
 * This encloses the list of CMDs for this file.
 */
public interface CommandIdentifiers extends MdxObject {

  /**
   * @return the list of Cmds.
   */
  java.util.List<Cmd> getCmd();

}
