/*
 * Callbacks through which LogicalChannelManager reports each channel it creates, each channel it
 * closes, and the moment no channels remain.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel;

import com.melbevan.etis.runtime.vci.j2534.mux.LogicalChannel;

public interface LogicalChannelManagerListener {

    void newChannelCreated(LogicalChannelManager manager, LogicalChannel newChannel);

    void channelClosed(LogicalChannelManager manager, LogicalChannel closedChannel);

    void allChannelsClosed(LogicalChannelManager manager);
}
