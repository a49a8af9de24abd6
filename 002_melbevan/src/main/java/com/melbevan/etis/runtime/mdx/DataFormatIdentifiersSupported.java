package com.melbevan.etis.runtime.mdx;

/**
 * The element lists the DataFormatIdentifiers for the file. If it does not exist, 0x00 is assumed.
 */
public interface DataFormatIdentifiersSupported extends MdxObject {

  /**
   * @return DataFormatIdentifier list.
   */
  java.util.List<DataFormatIdentifier> getDataFormatIdentifier();

}
