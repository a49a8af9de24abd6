/*
 * Represents a measurement signal by an integer id and a ChannelConfiguration, and always reports
 * SignalType.MEASUREMENT. The unit comes from the configuration's measurement type, mapped to one
 * of the MICRO_ unit constants.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.etis.runtime.mdx.Units;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalType;

import javax.measure.Unit;

public class MeasurementSignalImpl implements MeasurementSignal {

    private int idNumber;
    private ChannelConfiguration channelConfig;

    public MeasurementSignalImpl(int idNumber, ChannelConfiguration channelConfig) {
        this.idNumber = idNumber;
        this.channelConfig = channelConfig;
    }

    /**
     * Leaves the id at 0 and the configuration null, so getJavaUnit would fail with
     * NullPointerException on such an instance.
     */
    private MeasurementSignalImpl() {
    }

    @Override
    public ChannelConfiguration getChannelConfig() {

        return channelConfig;
    }

    public void setChannelConfiguration(ChannelConfiguration channelConfiguration) {

        this.channelConfig = channelConfiguration;
    }


    @Override
    public int getId() {

        return this.idNumber;
    }

    public void setId(int idNumber) {

        this.idNumber = idNumber;
    }

    @Override
    public SignalType getType() {

        return SignalType.MEASUREMENT;
    }

    @Override
    public int compareTo(final Signal o) {

        // Returns 0 for any argument, treating every pair of signals as equal in order.
        return 0;
    }

    public boolean hasUnits() {

        //currently measurements only have units for known types.
        return true;
    }

    public Unit<?> getJavaUnit() {
        // Covers five measurement types; every other type, such as one added to the enum later,
        // throws UnsupportedOperationException.
        switch (getChannelConfig().getMeasurementType()) {
            case PRESSURE:
                return MICRO_PSI;
            case VOLTAGE:
                return MICRO_VOLT;
            case RESISTANCE:
                return MICRO_OHM;
            case TEMPERATURE:
                return MICRO_DEG_C;
            case CURRENT:
                return MICRO_AMPERE;
            default:
                throw new UnsupportedOperationException("The measurement type for this measurement signal does not support a known VCMM unit");
        }
    }

    public Units getMdxUnit() {
        return null;
    }
}
