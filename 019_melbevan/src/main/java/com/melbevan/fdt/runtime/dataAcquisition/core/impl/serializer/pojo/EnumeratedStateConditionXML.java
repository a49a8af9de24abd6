/*
 * Saves an enumerated-state trigger condition (a set of integer states and a flag for firing
 * inside or outside them) and rebuilds an EnumeratedStateConditionImpl with a null converter from
 * it. The two-argument constructor copies the caller's set. getTargetSet and setTargetSet, by
 * contrast, hand over and keep the field's own set, so changes made through them show up in what
 * is saved and in the next createCondition.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.EnumeratedStateConditionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashSet;
import java.util.Set;

/**
 * An enumerated state condition: the target states and whether it fires when the value is in
 * them (or when it is not).
 */
@XStreamAlias("enumeratedStateCondition")
public class EnumeratedStateConditionXML extends ConditionXML {

    /**
     * Starts as an empty HashSet, so a no-argument instance has no target states.
     */
    @XStreamAlias("targetSet")
    private Set<Integer> targetSet = new HashSet<Integer>();

    @XStreamAlias("fireOnContains")
    private boolean fireOnContains;

    public EnumeratedStateConditionXML() {
    }

    /**
     * The set is copied into a plain HashSet, which is what gets written.
     */
    public EnumeratedStateConditionXML(Set<Integer> targetSet, boolean fireOnContains) {
        // The copy detaches this object from the caller's set. A null set fails here with a
        // NullPointerException from the HashSet constructor.
        this.targetSet = new HashSet<Integer>(targetSet);
        this.fireOnContains = fireOnContains;
    }

    public Set<Integer> getTargetSet() {
        return targetSet;
    }

    public void setTargetSet(Set<Integer> targetSet) {
        this.targetSet = targetSet;
    }

    public boolean isFireOnContains() {
        return fireOnContains;
    }

    public void setFireOnContains(boolean fireOnContains) {
        this.fireOnContains = fireOnContains;
    }

    @Override
    public Condition createCondition() {
        // Hands this object's own set to the condition and passes null where the converter goes.
        return new EnumeratedStateConditionImpl(targetSet, fireOnContains, null);
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        EnumeratedStateConditionXML that = (EnumeratedStateConditionXML) o;

        if(fireOnContains != that.fireOnContains) return false;
        // Set equality ignores order, so {1, 2} and {2, 1} match.
        return targetSet != null ? targetSet.equals(that.targetSet) : that.targetSet == null;
    }

    @Override public int hashCode() {
        // A set's hash is the sum of its member hashes. For example, {1, 2} gives 3, then 3 * 31 +
        // 1 = 94 when fireOnContains is true.
        int result = targetSet != null ? targetSet.hashCode() : 0;
        result = 31 * result + (fireOnContains ? 1 : 0);
        return result;
    }
}
