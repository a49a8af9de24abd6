package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds an enumeration's members as a read-only list, and also implements the shared common-API
 * contract.
 */
public interface EnumeratedParameters extends MdxObject,
        com.melbevan.fdrs.core.model.common.api.EnumeratedParameters {

    /**
     *
     * @return returns reference to read-only list
     */
    List<EnumMember> getEnumMember();

}
