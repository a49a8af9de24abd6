/*
 * Bounded FIFO of mux messages shared by producer and consumer threads under one fair lock. add
 * appends a message and wakes one waiter; when the queue is full it first drops the oldest entries
 * and counts them. remove blocks until a message arrives, and its timed form returns null if none
 * arrives in time. A pending drop count is reported once, as MessageQueueOverflowException on the
 * next remove. The monitor is told before and after each wait, and a MultiplexerDeathException it
 * throws becomes an InterruptedException.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.queue;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;
import com.melbevan.etis.runtime.vci.j2534.mux.MessageQueue;
import com.melbevan.etis.runtime.vci.j2534.mux.MessageQueueOverflowException;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.saturn.MultiplexerDeathException;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MessageQueueImpl implements a generic FIFO queue for messages from the multiplexers.
 * 
 *
 */
public class MessageQueueImpl implements MessageQueue {

	/* Logger */
	private static final Logger LOG = LoggerFactory.getLogger(MessageQueueImpl.class);

	/* The queue */
	private final LinkedList<MuxMessage> storage = new LinkedList<MuxMessage>();
	/* Queue capacity */
	private final int capacity;
	/* Queue lock */
	private final ReentrantLock lock;
	/* Queue signals */
	private final Condition notEmpty;
	/* Indicates how much data the queue has dropped due to overflow */
	private int overflow = 0;
	/* Queue Name */
	private final String name;
	/* Monitor for wait / signal events */
	private final QueueMonitor monitor;

	/**
	 * Constructs a new queue
	 * 
	 * @param name
	 *            The name of the Queue
	 * @param capacity
	 *            The maximum queue length
	 * @param monitor
	 *            Queue consumer monitor
	 */
	public MessageQueueImpl(final String name, final int capacity, final QueueMonitor monitor) {
		this.capacity = capacity;
		this.name = name;
		if (monitor == null) {
			throw new IllegalArgumentException("Monitor cannot be null");
		}
		this.monitor = monitor;

		// The lock is fair, so threads blocked on it get it roughly in arrival order, and notEmpty
		// is tied to it.
		lock = new ReentrantLock(true);
		notEmpty = lock.newCondition();
	}

	public int size() {
		return storage.size();
	}

	/**
	 * Called with the lock held; it reports and zeroes the count in one step, so three drops give
	 * "Lost 3 messages" once and then the count is 0.
	 */
	private void checkOverflow() throws MessageQueueOverflowException {
		if (overflow > 0) {
			String msg = "Lost " + overflow + " messages";
			overflow = 0;
			throw new MessageQueueOverflowException(msg);
		}
	}

	public  MuxMessage remove() throws InterruptedException, J2534Exception
	{
		// Unlike the timed remove, this waits for the lock interruptibly, so a thread can be
		// interrupted even before it enters the wait.
		lock.lockInterruptibly();
		try {
			// Overflow is checked before waiting, so it is thrown even while messages are still
			// queued; they remain for the next call.
			checkOverflow();

			// The loop re-tests emptiness after each wake, because await can return spuriously or
			// another consumer may have taken the message.
			while (storage.isEmpty()) {
                try {
					monitor.queueWaiting(this);
					notEmpty.await();
					monitor.queueDoneWaiting(this);
                }
                catch (MultiplexerDeathException e) {
                    throw new InterruptedException("PhysicalChannel dead");
                }
			}
			return storage.remove();
		}
		finally {
			lock.unlock();
		}
	}

	public MuxMessage remove(
			final long amount,
			final TimeUnit unit) throws InterruptedException, J2534Exception {
			
		lock.lock();
		try {
			checkOverflow();
			
			while (storage.isEmpty()) {
                try {
					monitor.queueWaiting(this);
					// await returns false once the time runs out; the full amount is passed again
					// on every pass, so a spurious wake restarts the whole wait.
					boolean timedOut = !notEmpty.await(amount, unit);
					monitor.queueDoneWaiting(this);
					if (timedOut)
						return null;
                }
                catch (MultiplexerDeathException e) {
                    throw new InterruptedException("PhysicalChannel dead " + e);
                }
                catch (InterruptedException e) {
                	throw e;
                }
			}
			return storage.remove();
		}
		finally {
			lock.unlock();
		}
	}

	public void add(final MuxMessage msg) {
		lock.lock();
		try {
			if (LOG.isTraceEnabled()) {
				LOG.trace("Queue size = " + storage.size());
				LOG.trace("Queue capacity = " + capacity);
			}
			// Evicts from the head until there is room; with capacity 2 and two queued, one
			// message is dropped, overflow becomes 1, and then the new one is appended.
			while (storage.size() >= capacity) {
				final PassThruMsg oldest = storage.remove();
				overflow++;

				if (LOG.isTraceEnabled()) {
					LOG.trace("storage=" + (storage.size() + 1)
							+ " >= capacity[" + capacity
							+ "]; discarded oldest message from queue! msg=" + oldest);
				}
			}
			storage.add(msg);
			if (LOG.isTraceEnabled()) {
				LOG.trace("Message added to queue");
			}
			// One message was added, so waking a single waiting consumer is enough.
			notEmpty.signal();
		}
		finally {
			lock.unlock();
		}
	}

	public void clear() {
		lock.lock();
		try {
			// Clearing also zeroes overflow, so drops made before clear are never reported.
			overflow = 0;
			storage.clear();
		}
		finally {
			lock.unlock();
		}
	}
}
