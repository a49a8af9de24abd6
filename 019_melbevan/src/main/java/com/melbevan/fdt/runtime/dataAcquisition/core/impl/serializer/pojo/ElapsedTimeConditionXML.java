/*
 * Saves an elapsed-time trigger condition as a single long and rebuilds an ElapsedTimeCondition
 * from it.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.ElapsedTimeCondition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * An elapsed time condition, the time in microseconds.
 */
@XStreamAlias("elapsedTimeCondition")
public class ElapsedTimeConditionXML extends ConditionXML {

    @XStreamAlias("elapsedTime")
    private long elapsedTime;

    public ElapsedTimeConditionXML() {
    }

    public ElapsedTimeConditionXML(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    @Override
    public Condition createCondition() {
        // Passes the saved value straight to the condition, with no unit conversion, and builds a
        // new condition on each call.
        return new ElapsedTimeCondition(elapsedTime);
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        // Two instances are equal only for the same class and the same time value.
        return elapsedTime == ((ElapsedTimeConditionXML) o).elapsedTime;
    }

    @Override public int hashCode() {
        // XORs the high and low halves. For example, 1000 hashes to 1000, while 2^32 hashes to 1.
        return (int) (elapsedTime ^ (elapsedTime >>> 32));
    }
}
