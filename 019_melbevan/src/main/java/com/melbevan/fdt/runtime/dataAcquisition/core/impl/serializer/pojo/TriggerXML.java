/*
 * Holds a trigger's integer id, its ConditionXML and an armed flag as a bean that XStream maps to
 * a trigger element, listed in PlaybackConfiguration's triggers.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("trigger")
public class TriggerXML {

    @XStreamAlias("triggerId")
    private int triggerId;

    @XStreamAlias("condition")
    private ConditionXML condition;

    @XStreamAlias("armed")
    private boolean armed;

    public TriggerXML() {
    }

    /**
     * Sets armed exactly as given; the no-arg constructor leaves it false, the boolean default.
     */
    public TriggerXML(int triggerId, ConditionXML condition, boolean armed) {
        this.triggerId = triggerId;
        this.condition = condition;
        this.armed = armed;
    }

    public int getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(int triggerId) {
        this.triggerId = triggerId;
    }

    public ConditionXML getCondition() {
        return condition;
    }

    public void setCondition(ConditionXML condition) {
        this.condition = condition;
    }

    public boolean isArmed() {
        return armed;
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        TriggerXML that = (TriggerXML) o;

        if(triggerId != that.triggerId) return false;
        if(armed != that.armed) return false;
        return condition != null ? condition.equals(that.condition) : that.condition == null;
    }

    @Override public int hashCode() {
        int result = triggerId;
        result = 31 * result + (condition != null ? condition.hashCode() : 0);
        // The flag adds 1 or 0 last. Id 3 with no condition and armed true hashes to 3 * 31 + 0 =
        // 93, then 93 * 31 + 1 = 2884.
        result = 31 * result + (armed ? 1 : 0);
        return result;
    }
}
