package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Holds the ECCC parameter numbers, as a read-only list.
 */
public interface EcccData extends MdxObject {

    /**
     *
     * @return returns reference to read-only list
     */
    List<EcccParamNumber> getEcccParamNumber();

}
