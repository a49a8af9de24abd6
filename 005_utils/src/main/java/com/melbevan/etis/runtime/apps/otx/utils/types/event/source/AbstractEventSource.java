package com.melbevan.etis.runtime.apps.otx.utils.types.event.source;

import com.melbevan.etis.runtime.apps.otx.utils.types.event.Event;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class used to provide parent threads intercommunication with the child thread.
 * This class implements {@link Runnable} and {@link Comparable}. A CountDownLatch
 * provided in the constructor is decremented when an event is received.
 *
 */
public abstract class AbstractEventSource implements Runnable, Comparable<AbstractEventSource> {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractEventSource.class);

	/**
	 * This latch is shared with the waiting thread. Subclasses count it down once their event has
	 * been stored, so the event variable is set before any waiter wakes.
	 */
	protected CountDownLatch latch;
	/**
	 * Sources hold this while storing an event and counting down, so setting the value and
	 * releasing the latch happen as one step.
	 */
	protected final Object lock = new Object();
	private EventVariable eventVar;
	private volatile boolean closed;

	protected AbstractEventSource(CountDownLatch latch, EventVariable eventVar) {
		this.latch = latch;
		this.eventVar = eventVar;
	}

	/**
	 * Set the event.
	 *
	 * @param value the original event
	 */
	protected void setEvent(Event value) {
		// After close() the variable is null, so a late notification is logged and its event is
		// dropped.
		if (eventVar != null) {
			eventVar.setValue(value);
		} else {
			LOGGER.debug("Event variable not set in WaitForEvent service.");
		}
	}

	/**
	 * Sets the latch
	 * <p>
	 * Called by a service element to drive the event source through the latch.
	 *
	 * @param latch, which is shared with the event source
	 * @see java.util.concurrent.CountDownLatch
	 */
	public void setLatch(CountDownLatch latch) {
		this.latch = latch;
	}


	/**
	 * Stops the monitoring by setting the event variable to <code>null</code>
	 * and marking this source as closed.
	 */
	public void close() {
		// Detaches the variable first, so that any event arriving afterwards is discarded.
		eventVar = null;
		closed = true;
	}

    @Override
    public int compareTo(AbstractEventSource o) {
        // A null argument sorts after this source. When this source's variable is null, for
        // example after close(), comparing throws NullPointerException.
        if(o == null)
            return -1;
        return eventVar.compareTo(o.eventVar);
    }

    /**
     * @return true if event source is closed
     */
	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if (!(o instanceof AbstractEventSource)) return false;

		AbstractEventSource that = (AbstractEventSource) o;

		if (closed != that.closed) return false;
		if (eventVar != null ? !eventVar.equals(that.eventVar) : that.eventVar != null) return false;
		if (latch != null ? !latch.equals(that.latch) : that.latch != null) return false;

		// Each instance has its own lock object, so two distinct sources are never equal unless
		// lock.equals is overridden.
		return lock.equals(that.lock);
	}

	@Override
	public int hashCode() {
		int result = latch != null ? latch.hashCode() : 0;
		result = 31 * result + lock.hashCode();
		result = 31 * result + (eventVar != null ? eventVar.hashCode() : 0);
		result = 31 * result + (closed ? 1 : 0);
		return result;
	}
}
