package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * Status bits and multi-bit status fields supported. Group is untyped, so callers must check its
 * runtime type before casting. Both lists are read-only.
 */
public interface DtcStatusBitsSupported extends
        MdxObject {

    /**
     *
     * @return possible object is {@link Object }
     * 
     */
    Object getGroup();

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcStatusBit> getDtcStatusBit();

    /**
     *
     * @return returns reference to read-only list
     */
    List<DtcStatusField> getDtcStatusField();

}
