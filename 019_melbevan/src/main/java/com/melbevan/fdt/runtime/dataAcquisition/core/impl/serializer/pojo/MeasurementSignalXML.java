/*
 * Pairs a signal id with its channel configuration as an XStream-mapped bean. Equality defers to
 * ChannelConfigurationXML.equals, so it compares the stored duration text rather than the
 * quantities.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A measurement signal: its id and the configuration of the channel it is read from.
 */
@XStreamAlias("measurementSignal")
public class MeasurementSignalXML {

    @XStreamAlias("idNumber")
    private int idNumber;

    /**
     * Held by reference, so the setter, the getter and the caller share one
     * ChannelConfigurationXML object.
     */
    @XStreamAlias("channelConfiguration")
    private ChannelConfigurationXML channelConfiguration;

    public int getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(int idNumber) {
        this.idNumber = idNumber;
    }

    public ChannelConfigurationXML getChannelConfiguration() {
        return channelConfiguration;
    }

    public void setChannelConfiguration(ChannelConfigurationXML channelConfiguration) {
        this.channelConfiguration = channelConfiguration;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        MeasurementSignalXML that = (MeasurementSignalXML) o;

        // The id is compared first. A null configuration equals only a null one.
        if(idNumber != that.idNumber) return false;
        return channelConfiguration != null ? channelConfiguration.equals(that.channelConfiguration)
                : that.channelConfiguration == null;
    }

    @Override public int hashCode() {
        // The id seeds the hash. For example, id 7 with a null configuration gives 7 * 31 + 0 =
        // 217.
        int result = idNumber;
        result = 31 * result + (channelConfiguration != null ? channelConfiguration.hashCode() : 0);
        return result;
    }
}
