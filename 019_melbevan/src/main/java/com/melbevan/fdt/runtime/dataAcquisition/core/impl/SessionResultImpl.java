/*
 * Holds the outcome of a recording session: a single pre-trigger Recording plus a read-only list
 * of recordings that can be searched by name.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.fdt.runtime.dataAcquisition.core.SessionRecordingResult;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.recording.Recording;

import java.util.Collections;
import java.util.List;

public class SessionResultImpl implements SessionRecordingResult
{
   private final Recording preTrigger;
   private final List<Recording> recordings;
   
   public SessionResultImpl(Recording preTrigger, List<Recording> recordings)
   {
      this.preTrigger = preTrigger;
      // This is a read-only view over the caller's list, so later changes to that list still show
      // through; a null list throws NullPointerException.
      this.recordings = Collections.unmodifiableList(recordings);
   }

   @Override
   public Recording getPreTriggerData()
   {
      return preTrigger;
   }

   @Override
   public List<Recording> getRecordings()
   {
      return recordings;
   }

   @Override
   public Recording getRecordingByName(String name)
   {
      // A linear scan in which the first recording with an equal name wins; it returns null when
      // none matches.
      for(Recording r : recordings)
      {
         if(r.getName().equals(name))
         {
            return r;
         }
      }
      
      return null;
   }
}
