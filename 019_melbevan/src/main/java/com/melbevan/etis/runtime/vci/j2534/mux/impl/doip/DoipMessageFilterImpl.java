/*
 * An immutable J2534 message filter for a DoIP channel. It checks its channel, mask, pattern,
 * flow-control message and type once in the constructor, then only returns them through the
 * MessageFilter getters.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

import com.melbevan.etis.runtime.vci.j2534.api.service.Channel;
import com.melbevan.etis.runtime.vci.j2534.api.service.MessageFilter;
import com.melbevan.etis.runtime.vci.j2534.api.service.enums.FilterType;
import com.melbevan.etis.runtime.vci.j2534.api.service.params.PassThruMsg;

public class DoipMessageFilterImpl implements MessageFilter {
   private final Channel channel;
   private final int filterId;
   private final PassThruMsg mask;
   private final PassThruMsg pattern;
   private final PassThruMsg flowControl;
   private final FilterType type;

   /**
    * Every rejected argument raises NullPointerException, including a non-null flow-control
    * message on a pass or block filter. A flow-control filter must be given one. A null type fails
    * neither type comparison, because both use ==, so it reaches the final check. For example, a
    * null type with a null flow-control message ends with "Type is null!".
    */
   public DoipMessageFilterImpl(Channel channel, int filterId, PassThruMsg mask, PassThruMsg pattern, PassThruMsg flowControl,
         FilterType type) {
      if (null == channel) {
         throw new NullPointerException("Channel is null!");
      }
      if (null == mask) {
         throw new NullPointerException("Mask is null!");
      }
      if (null == pattern) {
         throw new NullPointerException("Pattern is null!");
      }
      if ((FilterType.PASS_FILTER == type || FilterType.BLOCK_FILTER == type) && null != flowControl) {
         throw new NullPointerException("Flow Control filter message is not null for " + type + "!");
      }
      if (FilterType.FLOW_CONTROL_FILTER == type && null == flowControl) {
         throw new NullPointerException("Flow Control filter message is null for " + type + "!");
      }
      if (null == type) {
         throw new NullPointerException("Type is null!");
      }
      this.channel = channel;
      this.filterId = filterId;
      this.mask = mask;
      this.pattern = pattern;
      this.flowControl = flowControl;
      this.type = type;
   }

   public Channel getChannel() {
      return channel;
   }

   @Override
   public void stopFilter() {

   }

   @Override
   public int getFilterID() {
      return filterId;
   }

   @Override
   public FilterType getFilterType() {
      return type;
   }

   @Override
   public PassThruMsg getMask() {
      return mask;
   }

   @Override
   public PassThruMsg getPattern() {
      return pattern;
   }

   @Override
   public PassThruMsg getFlowControl() {
      return flowControl;
   }
}
