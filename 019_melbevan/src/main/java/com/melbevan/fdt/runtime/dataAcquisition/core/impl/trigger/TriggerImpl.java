/*
 * Implements a trigger that watches acquisition events and moves between DISARMED, ARMED and
 * FIRING as its condition decides. Each real state change becomes a TriggerEventImpl, which is
 * queued and then handed to the publisher; until a publisher is attached, for example by
 * beginProcessing, changes stay queued. Entering FIRING also runs the registered actions. One
 * write lock guards the state and the draining of the queue and is re-entered along setArmed,
 * setState and publishEvents, while a separate lock guards swaps of the condition.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger;

import com.melbevan.fdt.runtime.dataAcquisition.core.Session;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.events.DaqEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.SessionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.DaqEventPublisher;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.TriggerCollectionEvent;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.TriggerCollectionEventImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.data.event.TriggerCollectionEventType;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Condition;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.Trigger;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerAction;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.TriggerState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TriggerImpl implements Trigger {
    private static final Logger LOG = LoggerFactory.getLogger(TriggerImpl.class);
    private int identifier;
    private Condition condition;
    /**
     * Starting DISARMED means a constructor asked to arm makes a real DISARMED to ARMED change,
     * whose event is queued.
     */
    private TriggerState state = TriggerState.DISARMED;
    private ReadWriteLock stateLock = new ReentrantReadWriteLock(false);
	private List<TriggerAction> actions = new ArrayList<TriggerAction>(2);
	private Queue<TriggerEventImpl> events = new ConcurrentLinkedQueue<TriggerEventImpl>();
	private SessionImpl session = null;
	private DaqEventPublisher publisher = null;
	private ReentrantLock conditionLock = new ReentrantLock(false);

    private final boolean initialArmedState;

    /**
     * With no publisher, the event from the initial arming waits in the queue until
     * beginProcessing flushes it.
     */
    public TriggerImpl(int id, Condition c, boolean armed) {
        this.initialArmedState = armed;
        this.identifier = id;
        if (c == null) {
            throw new IllegalArgumentException("condition cannot be null");
        }
        this.condition = c;
        setArmed(armed);
    }
    
    public TriggerImpl(int id, Condition c, boolean armed, Session s, DaqEventPublisher publisher) {
        this.initialArmedState = armed;
        this.identifier = id;
        if (c == null) {
            throw new IllegalArgumentException("condition cannot be null");
        }
        this.condition = c;
        // The cast requires the session to be a SessionImpl and throws ClassCastException
        // otherwise; a null session passes through.
        this.session = (SessionImpl)s;
        this.publisher = publisher;
        setArmed(armed);
    }
    
    @Override
    public int getID() {
    	return this.identifier;
    }
    
    /**
     * Attaching the publisher first lets publishEvents drain every change queued so far, such as
     * the one from arming in the constructor.
     */
    public void beginProcessing(SessionImpl s, DaqEventPublisher publisher) {
    	session = s;
    	this.publisher = publisher;
    	publishEvents();
    }
    
    /**
     * Reacts to edges, not levels: while ARMED, FIRE moves to FIRING, a further FIRE changes
     * nothing, and NO_FIRE moves back to ARMED. For example FIRE, FIRE, NO_FIRE yields two events,
     * ARMED to FIRING and then FIRING to ARMED. A disarmed trigger never evaluates its condition.
     */
    public void process(DaqEvent event) {
    	if (isArmed()) {
    		Condition.Result result = condition.evaluate(event);
    		switch(result) {
    			case FIRE: 
    				if (!isTriggered()) {
    					setState(TriggerState.FIRING, event);    					
    				}
    				break;
    			case NO_FIRE: 
    				if (isTriggered()) {
    					setState(TriggerState.ARMED, event);
    				}
    				break;
    			default: 
    				break;
    		}
    	}
    }
    
    @Override
    public Condition getCondition() {
    	conditionLock.lock();
    	try {
    		return this.condition;
    	} finally {
    		conditionLock.unlock();
    	}
    }
    
    
    public TriggerState getState() {
    	stateLock.readLock().lock();
    	try {
    		return this.state;
    	} finally {
    		stateLock.readLock().unlock();
    	}
    }
    
    /**
     * Arming acts only on a DISARMED trigger, and disarming only on an ARMED or FIRING one. These
     * changes have no cause, so their events carry no timestamp taken from an acquisition event.
     */
    @Override
    public void setArmed(boolean isArmed) {
    	stateLock.writeLock().lock();
    	try {
	    	if (isArmed) {
	    		switch(state) {
	    		case DISARMED:
	    			setState(TriggerState.ARMED, null);
	    			break;
	    		default:
	    			break;
	    		}
	    	} else {
	    		switch(state) {
	    		// Disarming while FIRING goes straight to DISARMED and gives a single FIRING to
	    		// DISARMED event.
	    		case FIRING:
	    			//NODE: Purposeful fall-through
	    		case ARMED:
	    			//NODE: Purposeful fall-through
	    			setState(TriggerState.DISARMED, null);
	    			break;
				default:
					break;
	    		}
	    	}
    	} finally {
    		stateLock.writeLock().unlock();
    	}
    }
    
    /**
     * Returns early with no event when the state is unchanged, which keeps repeated arming or
     * firing silent.
     */
    private void setState(TriggerState newState, DaqEvent cause) {
    	stateLock.writeLock().lock();
    	try {
	    	TriggerState oldState = state;
	    	if (oldState == newState) {
	    		return; ///NODE: No state change requested
	    	}
	    	
	    	state = newState;
	    	TriggerEventImpl evt;
	    	
	    	if (cause == null) {
	    		evt = new TriggerEventImpl(
	    				getID(),
	    				newState,
	    				oldState);	
	    	}
	    	else {
	    		evt = new TriggerEventImpl(
	    				cause.getTimestamp(),
	    				getID(),
	    				newState,
	    				oldState);
	    	}
	    	
	    	if (LOG.isDebugEnabled()) {
	    		LOG.debug("Trigger [condition=" + condition +"] changed state: " + evt + ", cause=" + cause);
	    	}
	    	
	    	// Queueing and then draining keeps events in change order, including any left over
	    	// from before a publisher existed.
	    	events.add(evt);
	    	publishEvents();
	    	
	    	//NOTE: Must happen after
	    	if (newState == TriggerState.FIRING) {
	    		// Actions run after the event is published and while the write lock is still held,
	    		// so other threads reading the state wait until every action returns.
	    		for (TriggerAction action : actions) {
	    			action.onFired(session, this, evt);
	    		}
	    	}
    	}finally {
    		stateLock.writeLock().unlock();
    	}
    }

	/**
	 * Drains in first-in order. An IOException is logged and that event is dropped rather than
	 * re-queued, and with no publisher nothing is removed.
	 */
	private void publishEvents() {
		stateLock.writeLock().lock();
		try {	    	
	    	if (publisher != null) {
	    		while(!events.isEmpty()) {
	    			TriggerEventImpl evt = events.remove();
	    			
	    			try {
	    	            publisher.publish(evt);
	    	        } catch (IOException e) {
	    	        	LOG.error("Error publishing trigger event", e);
	    	        }
	    		}
	    	}
		} finally {
			stateLock.writeLock().unlock();
		}
	}
    
    @Override
    public boolean isArmed() {
    	stateLock.readLock().lock();
    	try {
    		return state != TriggerState.DISARMED;
    	} finally {
    		stateLock.readLock().unlock();
    	}
    }
    
    @Override
    public boolean isInitiallyArmed() {
        return this.initialArmedState;
    }
    
    public boolean isTriggered() {
    	stateLock.readLock().lock();
    	try {
    		return state == TriggerState.FIRING;
    	} finally {
    		stateLock.readLock().unlock();
    	}
    }
    
    public void addAction(TriggerAction action) {
    	actions.add(action);
    }
    
    @Override
    public String toString() {
    	return "TriggerImpl: id=" + identifier + 
    			", condition=" + condition +
    			", state=" + state;
    }

    /**
     * Replaces the condition in this trigger with the one given.
     * @param condition
     * @throws IOException
     */
	public void setCondition(Condition condition) throws IOException {
		// The new condition takes effect for later process calls. A live session is told of the
		// change through a MODIFIED collection event that carries an archive clone.
		conditionLock.lock();
		try {
			this.condition = condition;
			
			//Fire an update
			if (session != null && session.isLive()) {
	            TriggerCollectionEvent modifiedEvent = new TriggerCollectionEventImpl(createArchiveClone(), TriggerCollectionEventType.MODIFIED);
	            session.publish(modifiedEvent);
			}
		}finally {
			conditionLock.unlock();
		}
	}
	
	public DaqEventPublisher getPublisher() {
	    return this.publisher;
	}
	
	public SessionImpl getSession() {
		return this.session;
	}

    /**
     * The clone keeps the id and condition but has no session, publisher or actions. Because it is
     * built with armed false, it stays DISARMED and queues no event, since setState sees no
     * change.
     */
    public Trigger createArchiveClone() {
        return new TriggerImpl(identifier, condition, false);
    }
}
