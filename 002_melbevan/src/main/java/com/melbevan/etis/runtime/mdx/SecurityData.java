/*
 * Holds two getter-only lists, one of FixedBytes and one of FalseAccessData entries.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface SecurityData extends MdxObject
{
   List<FixedBytes> getFixedBytes();


   List<FalseAccessData> getFalseAccessData();

}
