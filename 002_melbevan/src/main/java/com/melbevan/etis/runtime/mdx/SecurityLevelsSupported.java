/*
 * Exposes the supported SecurityLevel entries as a list with a getter and no setter.
 */
package com.melbevan.etis.runtime.mdx;

import java.util.List;

public interface SecurityLevelsSupported extends MdxObject
{
   List<SecurityLevel> getSecurityLevel();

}
