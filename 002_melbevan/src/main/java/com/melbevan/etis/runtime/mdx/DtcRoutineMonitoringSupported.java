package com.melbevan.etis.runtime.mdx;

import java.util.List;

/**
 * A flag that says whether routine monitoring is supported, plus the routines involved. An unset
 * flag reads false.
 */
public interface DtcRoutineMonitoringSupported extends
        MdxObject {

    /**
     *
     * @return possible object is a boolean primitive
     * 
     */
    boolean isValue();

    /**
     * 
     * @param value
     *            a boolean primitive
     */
    void setValue(boolean value);

    /**
     *
     * @return returns reference to read-only list
     */
    List<Routine> getRoutineRefs();

}
