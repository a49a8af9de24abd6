package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.fdt.runtime.dataAcquisition.core.ping.DidPinger;

import java.util.Map;

/**
 * Holds the single DidPinger handed in through bind/unbind callbacks. The static field is shared
 * by every instance.
 */
public class DidPingerLinker
{
   private static DidPinger didPingerInstance;
   
   
   public DidPingerLinker()
   {
   }
   
   public synchronized void bindDidPinger(DidPinger didPinger, final Map props)
   {
      didPingerInstance = didPinger;
   }
   
   /**
    * Clears the field only when the passed pinger is the one currently bound. Unbinding an old
    * pinger after a new one has been bound keeps the new one.
    */
   public synchronized void unbindDidPinger(DidPinger didPinger, final Map props)
   {
      if(didPingerInstance == didPinger)
      {
         didPingerInstance = null;
      }
   }   
   
   
   /**
    * Fails rather than returning null, so callers must handle the unbound state.
    */
   public synchronized static DidPinger getDidPingerInstance() throws FordEtisRuntimeException
   {
      if(didPingerInstance == null)
      {
         throw new FordEtisRuntimeException("No DidPinger instance");
      }
      else
      {
         return didPingerInstance;
      }
   }

}
