package com.melbevan.etis.runtime.mdx;

/**
 * Scaling and limits for a numeric value, using a Resolution, an offset and units. Range and
 * offset are doubles, so they read 0.0 when unset. Getting and setting the resolution fulfils the
 * common-API generic contract.
 */
public interface NumericParameters extends MdxObject,
        com.melbevan.fdrs.core.model.common.api.NumericParameters<Resolution> {

    /**
     * 
     * @return possible object is {@link Resolution }
     * 
     */
    @Override
    Resolution getResolution();

    /**
     * 
     * @param value
     *            allowed object is {@link Resolution }
     */
    @Override
    void setResolution(Resolution value);

    /**
     * 
     * @return possible object is {@link Double }
     * 
     */
    double getOffset();

    /**
     * 
     * @param value
     *            {@link Double }
     */
    void setOffset(double value);

    /**
     * 
     * @return possible object is {@link Units }
     * 
     */
    Units getUnits();

    /**
     * 
     * @param value
     *            allowed object is {@link Units }
     */
    void setUnits(Units value);

    /**
     * 
     * @return possible object is {@link Double }
     * 
     */
    double getRangeLow();

    /**
     * 
     * @param value
     *            {@link Double }
     */
    void setRangeLow(double value);

    /**
     * 
     * @return possible object is {@link Double }
     * 
     */
    double getRangeHigh();

    /**
     * 
     * @param value
     *            {@link Double }
     */
    void setRangeHigh(double value);

}
