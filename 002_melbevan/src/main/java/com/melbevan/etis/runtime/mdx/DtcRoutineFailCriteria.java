package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * A fail-criteria text together with the routines it depends on. The routine references form a
 * read-only list.
 */
public interface DtcRoutineFailCriteria extends
        MdxObject {

    /**
     *
     * @return possible object is {@link String }
     * 
     */
    String getValue();

    /**
     * 
     * @param value
     *            {@link String }
     */
    void setValue(String value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<Routine> getRoutineRefs();

}
