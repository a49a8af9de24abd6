package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.channel;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.etis.runtime.services.measurement.core.utils.TimeUnits;
import com.melbevan.fdt.runtime.dataAcquisition.core.channel.ChannelConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.MeasurementSignal;

import java.util.ArrayList;
import java.util.List;

import javax.measure.Quantity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tec.units.ri.quantity.NumberQuantity;

/**
 * Holds information about a group of channels.
 */
public class SharedChannelInformation {

    /**
     * Both periods start at zero picoseconds, which this class treats as "not yet set".
     */
    static final Logger LOG = LoggerFactory.getLogger(SharedChannelInformation.class);
    private Quantity mainSamplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);
    private Quantity liveSamplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);

    private boolean channelNumbersConsistent;
    private List<JMmApiConstants.MM_API_CH_ID> channelsInUse;
    private boolean liveSampleRateConsistent;
    private boolean vcmmDisplayTimingEnabled = false;
    
    public Quantity getSamplePeriod() {
        if (null == mainSamplePeriod) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Sample period is null. A new quantity of zero is returned.");
            }
            mainSamplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);
        }
        return mainSamplePeriod;
    }
    
    public Quantity getLiveSamplePeriod() {
        if (null == liveSamplePeriod) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Live display sample period is null. A new quantity of zero is returned.");
            }
            liveSamplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);
        }
        return liveSamplePeriod;
    }

    public JMmApiConstants.SCOPE_MODE getScopeMode() {
        //All scope mode for all channels will always be stream mode
        return JMmApiConstants.SCOPE_MODE.MM_STREAM;
    }

    /**
     * Every list element must be a ChannelConfigurationImpl, or the cast below throws. With an
     * empty list, all flags stay true and both periods stay zero.
     */
    public SharedChannelInformation(List<ChannelConfiguration> channels) {
        //default to true, prove otherwise
        liveSampleRateConsistent = true;
        channelNumbersConsistent = true;
        // Display timing starts true and is ANDed over all channels, so it ends up true only if
        // every channel enables it.
        vcmmDisplayTimingEnabled = true;
        //This should set the sample period to the smallest value in the set of channels shared by the info object
        mainSamplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);
        //instantiate channelsInUse list
        channelsInUse = new ArrayList<>();
        for (ChannelConfiguration chi : channels) {
            ChannelConfigurationImpl ch = (ChannelConfigurationImpl) chi;
            // Zero means unset. The first channel with a non-zero period seeds the value, and
            // later channels replace it only when their period is smaller. For example, 1000 ps
            // and 500 ps give 500 ps.
            if (mainSamplePeriod == null || mainSamplePeriod.equals(NumberQuantity.of(0, TimeUnits.Time_ps))) {
                mainSamplePeriod = ch.getSamplePeriod();
            } else if (isChannelSamplePeriodSmaller(ch)) {
                mainSamplePeriod = ch.getSamplePeriod();
            }
            //if any of the channels have different live sample periods then mark as inconsistent
            if (!liveSamplePeriod.equals(NumberQuantity.of(0, TimeUnits.Time_ps)) && (!ch.getLiveSamplePeriod().equals(liveSamplePeriod))) {
                // Comparison uses Quantity equality, so the same duration in different units
                // counts as inconsistent. The first non-zero live period becomes the reference.
                liveSampleRateConsistent = false;
            } else {
                liveSamplePeriod = ch.getLiveSamplePeriod();
                if (null == liveSamplePeriod) {
                    liveSamplePeriod = NumberQuantity.of(0, TimeUnits.Time_ps);
                }
            }
            //If this channel is already being tracked then channels are inconsistent
            if (channelsInUse.contains(ch.getChannelID())) {
                // Duplicates are still recorded only once in channelsInUse. This flag has no
                // getter.
                channelNumbersConsistent = false;
            } else {
                channelsInUse.add(ch.getChannelID());
            }
            vcmmDisplayTimingEnabled = vcmmDisplayTimingEnabled && ch.isDisplayTimingEnabled();
            
        }
    }

    private boolean isChannelSamplePeriodSmaller(ChannelConfigurationImpl ch) {
        // Both periods are converted to picoseconds and truncated to long before comparing.
        return ch.getSamplePeriod() != null && ch.getSamplePeriod().to(TimeUnits.Time_ps).getValue().longValue() < mainSamplePeriod.to(TimeUnits.Time_ps).getValue().longValue();
    }

    public static SharedChannelInformation createSharedInfoFromSignals(List<MeasurementSignal> signals) {
        List<ChannelConfiguration> channels = new ArrayList<>();
        for (MeasurementSignal meas : signals) {
            // Each signal must carry a ChannelConfigurationImpl, or the constructor's cast fails.
            channels.add(meas.getChannelConfig());
        }
        return new SharedChannelInformation(channels);
    }
    
    /**
     * True if all of the channels have consistent live sample rates
     * @return {@code true} if the live sample rates are consistent
     */
    public boolean isConsistent() {
        // This reflects only live sample period consistency. Duplicate channel numbers do not
        // affect it.
        return this.liveSampleRateConsistent;
    }

    /**
     * @return the vcmmDisplayTimingEnabled 
     */
    public boolean isVcmmDisplayTimingEnabled() {
        return vcmmDisplayTimingEnabled;
    }

    /**
     * @param vcmmDisplayTimingEnabled the vcmmDisplayTimingEnabled to set
     */
    public void setVcmmDisplayTimingEnabled(boolean vcmmDisplayTimingEnabled) {
        this.vcmmDisplayTimingEnabled = vcmmDisplayTimingEnabled;
    }
}
