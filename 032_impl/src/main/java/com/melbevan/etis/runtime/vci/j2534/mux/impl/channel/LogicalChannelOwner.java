/*
 * Operations a channel owner provides: the queue monitor for a channel, and closing one channel or
 * all of them. LogicalChannelManager implements it and passes itself to each channel it creates.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel;

import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.queue.QueueMonitor;

public interface LogicalChannelOwner {

    QueueMonitor getQueueMonitor(LogicalChannel logicalChannel);

    void closeChannel(LogicalChannel logicalChannel);

    void closeAllChannels();
}
