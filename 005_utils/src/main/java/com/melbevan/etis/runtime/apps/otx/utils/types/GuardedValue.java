package com.melbevan.etis.runtime.apps.otx.utils.types;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.AssemblySoftwareVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.DidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.AddressBlockReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DataBlockReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcInfo;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcSnapshotRecordListReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcSnapshotRecordListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.OSCPid;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.OSCPidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.SnapshotPIDVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.SnapshotVariable;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.AddressBlock;
import com.melbevan.etis.vehicle.beans.evis.Snapshot;
import com.melbevan.etis.vehicle.beans.evis.SnapshotPID;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.topology.did.DidResponse;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows a type value to be changed in a controlled fashion. The GuardedValue enables the ability
 * to notify listeners and execute custom logic if the value of the object is changed.
 *
 * @param See parameter type for the type of the value that we are guarding.
 */
public class GuardedValue<T extends Comparable<T>> implements Comparable<GuardedValue<T>>,
                                                              Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Logger instance.
     */
    private static final transient Logger LOG = LoggerFactory.getLogger(GuardedValue.class);

    /**
     * Holds the value associated with the guarded type.
     */
    private T value;

    /**
     * Keeps track of the listeners that will be notified in the case the value changes.
     */
    @SuppressFBWarnings("SE_TRANSIENT_FIELD_NOT_RESTORED")
    private transient Queue<GuardedValueChangeListener> listeners =
            new ConcurrentLinkedQueue<GuardedValueChangeListener>();

    /**
     * Flag used for notification cycle detection.
     */
    private boolean notifying;

    /**
     * Used for instantiating the class with the default value.
     *
     * @param value Initial value to be associated with the object.
     */
    public GuardedValue(T value) {
        this.value = value;
    }

    public Class<?> getTypeClass() {
        // Throws NullPointerException when the held value is null.
        return getValue().getClass();
    }

    /**
     * Return the value associated with this object.
     *
     * @return Returns the value associated with this object.
     */
    public T getValue() {
        return this.value;
    }

    public void setValue(GuardedValue<T> value) {
        setValue(value.getValue());
    }

    /**
     * Method will set the new value on the object and notify the registered listeners of the
     * change.
     *
     * @param value Value that should be assigned to associated with the object.
     */
    public void setValue(T value) {

        GuardedValue<T> oldValue;
        GuardedValue<T> newValue;

        // Old and new snapshots are taken under the lock so they match the swap; listeners are
        // notified after the lock is released, one notification at a time per value.
        synchronized (this) {
            oldValue = new GuardedValue<T>(this.value);
            newValue = new GuardedValue<T>(value);
            this.value = value;
        }

        // Listeners are notified even when the new value equals the old one.
        notifyListeners(oldValue, newValue);
    }

    /**
     * Unchecked casts: a value of the wrong type is stored without error and only fails later
     * where T is used.
     */
    public void setValue(Object value) {

        if (value instanceof GuardedValue<?>) {
            setValue((T) ((GuardedValue<?>) value).getValue());
        } else {
            setValue((T) value);
        }
    }

    @Override
    public int compareTo(GuardedValue<T> right) {
        if (this.value != null && right != null) {
            LOG.trace("Comparing [{}] and [{}]", this.value, right);
        }
        // A null argument sorts before this; a null held value sorts before any non-null argument.
        if (right == null) {
            return 1;
        } else if (this.value == null) {
            return -1;
        }
        // Throws NullPointerException if the argument holds null.
        return this.value.compareTo(right.getValue());
    }

    /**
     * Static method that will create a ByteLiteral instance from specified byte.
     *
     * @param result Byte that will be converted into a ByteLiteral
     * @return Returns an new instance of ByteLiteral constructed from the specified byte.
     */
    public static ByteLiteral of(byte result) {
        return new ByteLiteral(result);
    }

    /**
     * Static method that will create a IntegerLiteral instance from specified long.
     *
     * @param result Value that will be converted into an IntegerLiteral
     * @return Returns an new instance of IntegerLiteral constructed from the specified value.
     */
    public static IntegerLiteral of(long result) {
        return new IntegerLiteral(result);
    }

    /**
     * Static method that will create a FloatLiteral instance from specified float.
     *
     * @param result Value that will be converted into a FloatLiteral
     * @return Returns an new instance of FloatLiteral constructed from the specified value.
     */
    public static FloatLiteral of(float result) {
        return new FloatLiteral(result);
    }
    public static FloatLiteral of(double result) {
        return new FloatLiteral(result);
    }

    /**
     * Static method that will create a BooleanLiteral instance from specified boolean.
     *
     * @param result Value that will be converted into a BooleanLiteral
     * @return Returns an new instance of BooleanLiteral constructed from the specified value.
     */
    public static BooleanLiteral of(boolean result) {
        return new BooleanLiteral(result);
    }

    public static <T extends GuardedValue<?>> T of(final T value) {
        return value;
    }

    public static BooleanVariable of(final BooleanVariable result) {
        return result;
    }

    public static BooleanReference of(final BooleanReference result) {
        return result;
    }

    public static BooleanLiteral of(final BooleanLiteral result) {
        return result;
    }

    /**
     * Unwraps the variable and builds a new literal, so later changes to the variable are not
     * seen.
     */
    public static StringLiteral of(final StringVariable result) {
        return GuardedValue.of(result.getValue());
    }

    public static StringLiteral of(final String result) {
        return new StringLiteral(result);
    }

    public static DataBlockReference of(final DataBlock result) {
        return new DataBlockReference(result);
    }

    public static AddressBlockReference of(final AddressBlock result) {
        return new AddressBlockReference(result);
    }

    public static DtcReference of(final DtcInfo result) {
        return new DtcReference(result);
    }

    public static AssemblySoftwareVariable of(AssemblySoftware result) {
        return new AssemblySoftwareVariable(result);
    }

    public static DidVariable of(DidResponse result) {
        return new DidVariable(result);
    }

    public static DtcSnapshotRecordListReference of(DtcSnapshotRecordListWrapper result) {
        return new DtcSnapshotRecordListReference(result);
    }

    public static SnapshotVariable of(Snapshot snapshot) {
        return new SnapshotVariable(snapshot);
    }

    public static SnapshotPIDVariable of(SnapshotPID snapshotPid) {
        return new SnapshotPIDVariable(snapshotPid);
    }

    public static OSCPidVariable of(OSCPid oscPid) {
        return new OSCPidVariable(oscPid);
    }

    @Override
    public String toString() {
        return "@GV: " + value;
    }

    public void addValueChangeListener(GuardedValueChangeListener listener) {
        listeners.add(listener);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new ConcurrentLinkedQueue<GuardedValueChangeListener>();
    }

    public void removeValueChangeListener(GuardedValueChangeListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies any of this object's registered listeners that the value has changed.
     *
     * @param oldValue Value before the change.
     * @param newValue Value after the change.
     */
    protected synchronized void notifyListeners(GuardedValue<?> oldValue,
                                                GuardedValue<?> newValue) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        // Guards against a listener setting this value again inside valueChanged; the nested
        // change is stored but its notification is dropped.
        if (notifying) {
            return;
        }

        try {
            notifying = true;
            LOG.trace("Notifying registered listeners of GuardedValue change, new value is --> {}",
                      newValue);

            // The concurrent queue allows listeners to be added or removed during this loop
            // without ConcurrentModificationException.
            for (GuardedValueChangeListener listener : listeners) {
                // Each listener gets its own event instance carrying the same old and new
                // snapshots.
                listener.valueChanged(new GuardedValueChangeEvent(this, oldValue, newValue));
            }
        } finally {
            notifying = false;
        }
    }

    /**
     * Returns a copy of the listenters registered on this GuardedValue.
     *
     * @return List of listeners to this GuardedValue.
     */
    public synchronized List<GuardedValueChangeListener> getListener() {
        return new ArrayList<GuardedValueChangeListener>(listeners);
    }

    @Override
    public boolean equals(Object object) {
        // Throws NullPointerException when this holds null; two wrappers of equal values are equal
        // regardless of subclass.
        return object instanceof GuardedValue<?>
                ? getValue().equals(((GuardedValue<?>) object).getValue())
                : false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes only the held value, so it also fails on null.
        return getValue().hashCode();
    }
    
    public String stringValue() {
        // Unlike getTypeClass and equals, a null value gives "null" here.
        return String.valueOf(value);
    }
}
