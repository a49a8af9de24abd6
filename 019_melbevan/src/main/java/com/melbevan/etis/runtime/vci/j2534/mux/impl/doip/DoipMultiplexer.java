/*
 * Specialises the generic multiplexer for DoIP. Each new physical channel is a
 * DoipPhysicalChannelImpl built from the J2534 channel, this multiplexer and the buffer size taken
 * from the channel requirements, and it is marked as a daemon. Getting channels, removing them,
 * terminating all of them and the background task manager are left to MultiplexerImpl, and the
 * overrides here delegate to it.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

import com.melbevan.etis.runtime.services.common.exceptions.VciDeviceException;
import com.melbevan.etis.runtime.utils.timestamp.CommsTimestampSource;
import com.melbevan.etis.runtime.utils.timestamp.TimestampUs32Overflow64;
import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.device.DeviceConnection;
import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.mux.PhysicalChannel;
import com.melbevan.etis.runtime.vci.j2534.mux.VciChannelRequirements;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.MultiplexerImpl;
import com.melbevan.etis.runtime.vci.j2534.mux.impl.PhysicalChannelInternal;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTask;
import com.melbevan.etis.runtime.vci.j2534.mux.task.MuxBackgroundTaskManager;

import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoipMultiplexer extends MultiplexerImpl {
   private static final Logger LOG = LoggerFactory.getLogger(DoipMultiplexer.class);

   public DoipMultiplexer(DeviceConnection connection, TimestampUs32Overflow64<CommsTimestampSource> timestampOverflowManager) {
      super(connection, timestampOverflowManager);
   }

   @Override
   public PhysicalChannel getPhysicalChannel(VciChannelRequirements requirements) throws VciDeviceException {
      return super.getPhysicalChannel(requirements);
   }

   /**
    * Routes through createNewPhysicalChannel with loopback set to false, so both creation paths
    * build the same kind of channel.
    */
   @Override
   protected PhysicalChannelInternal createNewPhy(Channel j2534Channel, VciChannelRequirements requirements) {
      return createNewPhysicalChannel(j2534Channel, requirements, false);
   }

   @Override
   protected PhysicalChannelInternal createNewPhysicalChannel(Channel j2534Channel, VciChannelRequirements requirements, boolean isLoopbackEnabled) {
      // The buffer size comes from the requirements. setDaemon(true) is applied before the channel
      // is handed back, so callers receive it already configured.
      DoipPhysicalChannelImpl channel = new DoipPhysicalChannelImpl(j2534Channel, this, requirements.getBufferSize());
      channel.setDaemon(true);
      return channel;
   }

   @Override
   protected void shutdownMultiplexerAndBackgroundTasks() {

   }

   @Override
   public synchronized void remove(PhysicalChannelInternal multiplexerImpl) {
      super.remove(multiplexerImpl);
   }

   @Override
   public void terminateAll() throws J2534Exception {
      super.terminateAll();
   }

   @Override
   public MuxBackgroundTaskManager getMuxBackgroundTaskManager() {
      return super.getMuxBackgroundTaskManager();
   }

   public ScheduledFuture<MuxBackgroundTask> addBackgroundTask(MuxBackgroundTask task) throws IllegalStateException {
      return null;
   }

   public boolean removeBackgroundTask(MuxBackgroundTask task) {
      return false;
   }

   public boolean hasBackgroundTask(MuxBackgroundTask task) {
      return false;
   }

   public ScheduledFuture<MuxBackgroundTask> startBackgroundTask(MuxBackgroundTask task) {
      return null;
   }

   public void notifyOnTaskError(J2534Exception j2534Exception) {
   }

   @Override
   public void unrecognisedResponse() {

   }

   public void shutdownBackgroundTasks() {
   }

   @Override
   public void muxJ2534Error(J2534Exception j2534Exception) {

   }
}
