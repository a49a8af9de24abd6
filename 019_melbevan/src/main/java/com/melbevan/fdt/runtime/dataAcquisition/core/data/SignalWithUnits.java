package com.melbevan.fdt.runtime.dataAcquisition.core.data;

import com.melbevan.etis.runtime.mdx.Units;

import javax.measure.Unit;

/**
 * Callers should check hasUnits before using either unit getter, because both return null when
 * there are no units.
 */
public interface SignalWithUnits extends Signal {

    /**
     * @return true if this signal has units, false otherwise
     */
    boolean hasUnits();

    /**
     * @return the javax.measure unit for this signal if present, null otherwise.
     */
    Unit<?> getJavaUnit();

    /**
     * @return the MDX unit for this signal if present, null otherwise.
     */
    Units getMdxUnit();

}
