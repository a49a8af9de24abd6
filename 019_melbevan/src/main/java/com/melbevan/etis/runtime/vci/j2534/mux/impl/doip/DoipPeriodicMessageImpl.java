/*
 * An immutable record of one periodic message on a DoIP physical channel: its ID, message and
 * interval. Stopping it goes back to the owning channel.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

import com.melbevan.etis.runtime.vci.j2534.api.J2534Exception;
import com.melbevan.etis.runtime.vci.j2534.api.service.PeriodicMessage;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

public class DoipPeriodicMessageImpl implements PeriodicMessage {

   private final DoipPhysicalChannelImpl doipPhysicalChannel;
   private final long messageId;
   private final PassThruMsg message;
   private final long interval;

   public DoipPeriodicMessageImpl(DoipPhysicalChannelImpl doipPhysicalChannel, long messageId, PassThruMsg message, long interval) {
      this.doipPhysicalChannel = doipPhysicalChannel;
      this.messageId = messageId;
      this.message = message;
      this.interval = interval;
   }

   @Override
   public long getPeriodicMessageID() {
      return messageId;
   }

   @Override
   public PassThruMsg getMessage() {
      return message;
   }

   @Override
   public long getInterval() {
      return interval;
   }

   @Override
   public void stopPeriodicMsg() throws J2534Exception {
      // The channel is given the stored PassThruMsg rather than the ID. Any J2534Exception it
      // throws reaches the caller.
      doipPhysicalChannel.stopPeriodicMsg(message);
   }
}
