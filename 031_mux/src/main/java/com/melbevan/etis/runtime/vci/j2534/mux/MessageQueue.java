package com.melbevan.etis.runtime.vci.j2534.mux;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.mux.msg.MuxMessage;

import java.util.concurrent.TimeUnit;

/**
 * Per-channel queue fed by the physical channel; overflow is reported by throwing from remove
 * rather than by dropping silently.
 */
public interface MessageQueue {

	/**
	 * Call will block until a message becomes available from the physical channel
	 * @return Message
	 * @throws InterruptedException
	 */
	MuxMessage remove() throws InterruptedException, MessageQueueOverflowException, J2534Exception;
	/**
	 * Timed variant of remove, waiting at most the given time.
	 */
	MuxMessage remove(long time, TimeUnit unit) throws InterruptedException, MessageQueueOverflowException, J2534Exception;
	void clear();

}
