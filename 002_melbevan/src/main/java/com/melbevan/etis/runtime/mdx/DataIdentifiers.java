package com.melbevan.etis.runtime.mdx;

/**
 * This encloses the list of DIDs for this file.
 */
public interface DataIdentifiers extends MdxObject, com.melbevan.fdrs.core.model.common.api.DataIdentifiers {

  /**
   * @return the list of Dids.
   */
  java.util.List<Did> getDid();

}
