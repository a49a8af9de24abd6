package com.melbevan.fdt.runtime.dataAcquisition.core.impl.data;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.SessionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.TriggerCollectionEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.TriggerCollectionEventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.TriggerImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the session's triggers, feeds every DAQ event to each one while globally enabled, and
 * hands out unique trigger IDs.
 */
public class TriggerManager implements DaqEventSink {
    private static final Logger LOG =  LoggerFactory.getLogger(TriggerManager.class);
    private final List<Trigger> triggers;
    /**
     * Non-fair lock guarding the trigger list, the enabled flag and ID allocation.
     */
    private ReentrantLock triggerLock = new ReentrantLock(false);
    private DaqEventPublisher publisher = null;

    private boolean triggersEnabled = true;
    private int nextTriggerId;


    public TriggerManager(List<Trigger> triggers) {
        if (triggers == null) {
            this.triggers = new ArrayList<>();
            // Empty start gives IDs from 0; otherwise one past the highest existing ID, so new IDs
            // never clash with existing ones.
            this.nextTriggerId = 0;
        }
        else {
            this.triggers = new ArrayList<>(triggers);
            for (Trigger trigger : this.triggers) {
                if (!(trigger instanceof TriggerImpl)) {
                    // Every trigger is later cast to TriggerImpl in start and onDaqEvent, so other
                    // types are rejected here.
                    throw new IllegalArgumentException(trigger.getClass() + " does not extend TriggerImpl");
                }
                nextTriggerId = Math.max(nextTriggerId, trigger.getID());
            }
            nextTriggerId++;
        }
    }

    /**
     * Get trigger by id.
     *
     * @param id to look for.
     * @return found trigger or null if does not exist.
     */
    public Trigger getTrigger(int id) {
        triggerLock.lock();
        try {
            for (Trigger t : triggers) {
                if (t.getID() == id) {
                    return t;
                }
            }
            return null;
        }
        finally {
            triggerLock.unlock();
        }
    }

    /**
     * Adds a Trigger with the given Condition and initial armed state.
     *
     * @param c       the condition.
     * @param armed   whether the trigger starts armed.
     * @param session session to tie to.
     * @return the added Trigger.
     */
    public TriggerImpl createTrigger(Condition c, boolean armed, SessionImpl session) {


        triggerLock.lock();
        try {
            // ID is allocated and the trigger added under the lock, so concurrent calls get
            // distinct IDs.
            TriggerImpl impl = new TriggerImpl(nextTriggerId++, c, armed);
            triggers.add(impl);
            // With no session the trigger is only listed; processing begins when start runs.
            if (session != null) {
                impl.beginProcessing(session, session.getNonSourceQueue());
                TriggerCollectionEventImpl event = new TriggerCollectionEventImpl(impl, TriggerCollectionEventType.ADDED);
                try {
                    // A publish failure is logged only; the trigger stays added and is still
                    // returned.
                    session.getNonSourceQueue().publish(event);
                }
                catch (IOException e) {
                    LOG.error("Unable to publish trigger collection ADDED event", e);
                }
            }
            return impl;
        }
        finally {
            triggerLock.unlock();
        }
    }

    /***
     * Removes the given Trigger.
     * @param trigger to remove
     * @param session to use
     */
    public void removeTrigger(Trigger trigger, SessionImpl session) {
        triggerLock.lock();
        try {
            // Disarmed first so it cannot fire; removal matches by equals.
            trigger.setArmed(false);
            triggers.remove(trigger);
            if (session != null) {
                TriggerCollectionEventImpl event = new TriggerCollectionEventImpl(trigger, TriggerCollectionEventType.REMOVED);
                try {
                    session.getNonSourceQueue().publish(event);
                }
                catch (IOException e) {
                    LOG.error("Unable to publish trigger collection REMOVED event", e);
                }
            }
        }
        finally {
            triggerLock.unlock();
        }
    }

    /**
     * Gets an unmodifiable list of Triggers associated with this TriggerManager.
     *
     * @return unmodifiable list of Triggers associated with this TriggerManager
     */
    public List<Trigger> asList() {
        // Read-only view without the lock; iterating it while triggers are added or removed can
        // throw ConcurrentModificationException.
        return Collections.unmodifiableList(triggers);
    }

    /**
     * Used after construction to set the session the Trigger Manager will
     * interact with.
     *
     * @param s         the Sessions this Trigger Manager interacts with
     * @param publisher the publisher that trigger events will be broadcast to
     */
    public void start(SessionImpl s, DaqEventPublisher publisher) {
        // Call once after construction; triggers created later with a session start themselves.
        triggerLock.lock();
        try {
            for (Trigger t : triggers) {
                ((TriggerImpl) t).beginProcessing(s, publisher);
            }
        }
        finally {
            triggerLock.unlock();
        }
    }

    @Override
    public void onDaqEvent(DaqEvent event) throws IOException {
        triggerLock.lock();
        try {
            // The global flag gates all processing; each trigger's own armed state is unchanged.
            if (isTriggerEnabled()) {
                for (Trigger t : triggers) {
                    ((TriggerImpl) t).process(event);
                }
            }
        }
        finally {
            triggerLock.unlock();
        }
    }

    /**
     * Sets this TriggerManager's Triggers globally enabled. Does not change the
     * enable state of each individual trigger.
     *
     * @param enable true if globally enabled
     */
    public void setTriggerEnabled(boolean enable) {
        triggerLock.lock();
        try {
            triggersEnabled = enable;
        }
        finally {
            triggerLock.unlock();
        }
    }

    /**
     * @return true if this TriggerManager is globally enabled, false if disabled
     */
    public boolean isTriggerEnabled() {

        // Read without the lock and the field is not volatile, so other threads may briefly see a
        // stale value.
        return triggersEnabled;
    }

    /**
     * Resets the triggers to their initial armed state. So for triggers
     * that are initially constructed with armed true, their armed state is set
     * to true. Triggers that are initially constructed with armed false, their
     * armed state is set to false;
     */
    public void resetTriggersToInitialArmedState() {
        triggerLock.lock();
        try {
            for (Trigger trigger : triggers) {
                boolean initalArmedState = trigger.isInitiallyArmed();
                trigger.setArmed(initalArmedState);
            }
        }
        finally {
            triggerLock.unlock();
        }
    }
}
