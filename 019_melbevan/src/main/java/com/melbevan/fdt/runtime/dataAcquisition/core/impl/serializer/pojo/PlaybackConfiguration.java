/*
 * Gathers a version number and six lists under one configuration element so that XStream can write
 * or read the whole set as one document: NodeAndDids entries, single and rapid rates, measurement
 * signals, unit converters and triggers. Each list starts empty from its field initializer, and
 * the full constructor replaces them with the caller's lists by reference. Getters hand out the
 * live lists and setters store whatever they are given, including null. Changes made through a
 * returned list therefore show up in this object's equals and hashCode.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("configuration")
public class PlaybackConfiguration {

    @XStreamAlias("configDataVersion")
    private int configurationVersion;

    /**
     * Starts as an empty list rather than null, so a configuration built with the no-arg
     * constructor can be added to straight away.
     */
    @XStreamAlias("dids")
    private List<NodeAndDids> dids = new ArrayList<NodeAndDids>();

    @XStreamAlias("singleRates")
    private List<SingleRate> singleRates = new ArrayList<SingleRate>();

    @XStreamAlias("rapidRates")
    private List<RapidRate> rapidRates = new ArrayList<RapidRate>();

    @XStreamAlias("measurementSignals")
    private List<MeasurementSignalXML> measurementSignals = new ArrayList<MeasurementSignalXML>();

    @XStreamAlias("unitConverter")
    private List<UnitConverterXML> unitConverters = new ArrayList<UnitConverterXML>();

    @XStreamAlias("triggers")
    private List<TriggerXML> triggers = new ArrayList<TriggerXML>();

    public PlaybackConfiguration() {
    }

    /**
     * Keeps the given lists themselves, not copies. Passing null for one leaves that field null,
     * which equals and hashCode both tolerate.
     */
    public PlaybackConfiguration(
            int configurationVersion,
            List<NodeAndDids> dids,
            List<SingleRate> singleRates,
            List<RapidRate> rapidRates,
            List<MeasurementSignalXML> measurementSignals,
            List<UnitConverterXML> unitConverters,
            List<TriggerXML> triggers) {
        this.configurationVersion = configurationVersion;
        this.dids = dids;
        this.singleRates = singleRates;
        this.rapidRates = rapidRates;
        this.measurementSignals = measurementSignals;
        this.unitConverters = unitConverters;
        this.triggers = triggers;
    }

    public int getConfigurationVersion() {
        return configurationVersion;
    }

    public void setConfigurationVersion(int configurationVersion) {
        this.configurationVersion = configurationVersion;
    }

    public List<NodeAndDids> getDids() {
        return dids;
    }

    public void setDids(List<NodeAndDids> dids) {
        this.dids = dids;
    }

    public List<SingleRate> getSingleRates() {
        return singleRates;
    }

    public void setSingleRates(List<SingleRate> singleRates) {
        this.singleRates = singleRates;
    }

    public List<RapidRate> getRapidRates() {
        return rapidRates;
    }

    public void setRapidRates(List<RapidRate> rapidRates) {
        this.rapidRates = rapidRates;
    }

    public List<MeasurementSignalXML> getMeasurementSignals() {
        return measurementSignals;
    }

    public void setMeasurementSignals(List<MeasurementSignalXML> measurementSignals) {
        this.measurementSignals = measurementSignals;
    }

    public List<UnitConverterXML> getUnitConverters() {
        return unitConverters;
    }

    public void setUnitConverters(List<UnitConverterXML> unitConverters) {
        this.unitConverters = unitConverters;
    }

    public List<TriggerXML> getTriggers() {
        return triggers;
    }

    public void setTriggers(List<TriggerXML> triggers) {
        this.triggers = triggers;
    }

    /**
     * All seven fields take part here and in hashCode, so a field added later needs a matching
     * line in both.
     */
    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        PlaybackConfiguration that = (PlaybackConfiguration) o;

        if(configurationVersion != that.configurationVersion) return false;
        // List.equals compares element by element in order, so the same items in a different order
        // are unequal. A null list is also unequal to an empty one.
        if(dids != null ? !dids.equals(that.dids) : that.dids != null) return false;
        if(singleRates != null ? !singleRates.equals(that.singleRates) : that.singleRates != null)
            return false;
        if(rapidRates != null ? !rapidRates.equals(that.rapidRates) : that.rapidRates != null)
            return false;
        if(measurementSignals != null ? !measurementSignals.equals(that.measurementSignals)
                : that.measurementSignals != null) return false;
        if(unitConverters != null ? !unitConverters.equals(that.unitConverters)
                : that.unitConverters != null) return false;
        return triggers != null ? triggers.equals(that.triggers) : that.triggers == null;
    }

    @Override public int hashCode() {
        // Seeded with the version, then each list is folded in with 31 in field order. A version-0
        // configuration with six empty lists, each hashing to 1, steps through 1, 32, 993, 30784,
        // 954305 and finally 29583456.
        int result = configurationVersion;
        result = 31 * result + (dids != null ? dids.hashCode() : 0);
        result = 31 * result + (singleRates != null ? singleRates.hashCode() : 0);
        result = 31 * result + (rapidRates != null ? rapidRates.hashCode() : 0);
        result = 31 * result + (measurementSignals != null ? measurementSignals.hashCode() : 0);
        result = 31 * result + (unitConverters != null ? unitConverters.hashCode() : 0);
        result = 31 * result + (triggers != null ? triggers.hashCode() : 0);
        return result;
    }
}
