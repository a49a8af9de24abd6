package com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger;

import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.Converter;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.EventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.VehicleCommsSample;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.EnumeratedStateCondition;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enumerated State Condition
 */
public class EnumeratedStateConditionImpl implements EnumeratedStateCondition {

    private static final Logger LOG = LoggerFactory.getLogger(EnumeratedStateConditionImpl.class);


    private Set<Integer> target;
    private Converter<Integer> converter;
    private boolean fireOnContains = true;


    /**
     * @param targetSet       firing set of values
     * @param fireOnContains  if true condition fires on target contains decoded, otherwise on target not contains decoded
     * @param converter       converter
     */
    public EnumeratedStateConditionImpl(Set<Integer> targetSet, boolean fireOnContains, Converter<Integer> converter) {
        this.target = targetSet;
        this.fireOnContains = fireOnContains;
        this.converter = converter;

    }

    /**
     * Rough implementation; might need optimization to avoid decoding whole sample
     *
     * @return FIRE if the decoded value matches the target set criteria, NO_FIRE if not,
     * IGNORED if the event does not carry the signal
     */
    @Override
    public Result evaluate(DaqEvent e) {

        // Only comms samples are considered; every other event type is IGNORED.
        if (e.getType() == EventType.COMMS_SAMPLE) {
            VehicleCommsSample sample = (VehicleCommsSample) e;

            List<CommsSignal> signals = sample.getSignals();

            // check if event list contains the signal to evaluate
            if (signals.contains(converter.getSignal())) {
                try {
                    int value = converter.decode(sample);

                    // test value against valueMap
                    if (target.contains(value) && fireOnContains) {
                        return Result.FIRE;
                    }
                    else if (!target.contains(value) && !fireOnContains) {
                        return Result.FIRE;
                    }
                    return Result.NO_FIRE;

                } catch (DiagnosticServerException ex) {
                    LOG.error("DiagnosticServerException: ", ex);
                }

            }
        }

        return Result.IGNORED;
    }

    public Converter<Integer> getConverter() {
        return converter;
    }

    public boolean isFireOnContains() {
        return fireOnContains;
    }

    public Set<Integer> getTargetSet() {
        return target;
    }

}
