/*
 * Single-method callback that acts on a logical channel and returns an int.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.channel;

public interface ChannelOperation {
  int with(LogicalChannelImpl channel) throws Throwable;
}
