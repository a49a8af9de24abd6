package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.source;

import com.bosch.vcmm.measurement.vo.JMmApiConstants;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TransitionRangeCondition;

public class VCMMThresholds {

    public JMmApiConstants.TRIGGER_TYPE tType;
    public Long minThreshold;
    public Long maxThreshold;
    
    public VCMMThresholds(JMmApiConstants.TRIGGER_TYPE tType, Long min, Long max){
        this.tType = tType;
        maxThreshold = max;
        minThreshold = min;
    }
    
    /**
     * Converts the low and high values from a range condition into thresholds
     * and a trigger type for the VCMM trigger. A missing max gives a greater
     * than trigger, a missing min a less than trigger, otherwise an envelope
     * trigger; an inverted range gives an inside envelope with min and max
     * swapped.
     * 
     * @param condition
     * @return the thresholds for the condition
     */
    public static VCMMThresholds createFromRangeCondition(RangeCondition condition) {
        JMmApiConstants.TRIGGER_TYPE tTypeRequired;
        Long lowVal = null, highVal = null;
        boolean transition = false;
        if (condition instanceof TransitionRangeCondition) {
            transition = ((TransitionRangeCondition) condition).isTransition();
        }
        // A missing max needs a non-null min, otherwise getMin().longValue() throws.
        if (condition.getMax() == null) {
            lowVal = condition.getMin().longValue();
            if (transition) {
                tTypeRequired = JMmApiConstants.TRIGGER_TYPE.TT_GREATER_THAN_TRANS;
            } else {
                tTypeRequired = JMmApiConstants.TRIGGER_TYPE.TT_GREATER_THAN;
            }
        } else if (condition.getMin() == null) {
            highVal = condition.getMax().longValue();
            if (transition) {
                tTypeRequired = JMmApiConstants.TRIGGER_TYPE.TT_LESS_THAN_TRANS;
            } else {
                tTypeRequired = JMmApiConstants.TRIGGER_TYPE.TT_LESS_THAN;
            }
        } else {
            // Equal min and max still count as a normal envelope.
            if (condition.getMax().longValue() >= condition.getMin().longValue()) {
                highVal = condition.getMax().longValue();
                lowVal = condition.getMin().longValue();
                tTypeRequired = transition ? JMmApiConstants.TRIGGER_TYPE.TT_ENVELOPE_TRANS 
                                           : JMmApiConstants.TRIGGER_TYPE.TT_ENVELOPE;
            }
            else {
                // inverse of the range required
                // inside uses the range condition's min in high and max in low
                highVal = condition.getMin().longValue();
                // For an inverted range the inside-envelope trigger receives the condition's max
                // as the low threshold and its min as the high threshold.
                lowVal = condition.getMax().longValue();
                tTypeRequired = transition ? 
                                    JMmApiConstants.TRIGGER_TYPE.TT_ENVELOPE_INSIDE_TRANS :
                                    JMmApiConstants.TRIGGER_TYPE.TT_ENVELOPE_INSIDE;
            }
        }
        // The constructor takes min before max, so lowVal is passed first.
        return new VCMMThresholds(tTypeRequired,lowVal,highVal); 
    }
}
