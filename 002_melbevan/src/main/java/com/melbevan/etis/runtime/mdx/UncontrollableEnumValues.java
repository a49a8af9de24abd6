package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the list of EnumMember references; no setter.
 */
public interface UncontrollableEnumValues extends MdxObject {

    List<EnumMember> getEnumRefs();

}
