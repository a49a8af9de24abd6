/*
 * Immutable result of querying one Did on one node: the signals it covers, a QueryStatus, and
 * either a failure or the raw bytes. The four static factories fix which fields are set for each
 * status, so callers only need to check the status to know which getter holds data.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.request.QueryStatus;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.request.SignalQueryReturn;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SignalQueryReturnImpl implements SignalQueryReturn
{
   private final List<CommsSignal> signals;
   private final Exception failure;
   private final QueryStatus status;
   private final ByteCollection rawValue;

   /**
    * Error returns carry the exception and no raw value; negative and positive returns carry raw
    * bytes and no exception; no-response returns carry neither.
    */
   public static SignalQueryReturn forError(List<CommsSignal> signals, Exception failure)
   {
      return new SignalQueryReturnImpl(QueryStatus.ERROR, signals, failure, null);
   }

   public static SignalQueryReturn forNegative(List<CommsSignal> signals, ByteCollection rawValue)
   {
      return new SignalQueryReturnImpl(QueryStatus.NEGATIVERESPONSE, signals, null, rawValue);
   }

   public static SignalQueryReturn forPositive(List<CommsSignal> signals, ByteCollection rawValue)
   {
      return new SignalQueryReturnImpl(QueryStatus.POSITIVERESPONSE, signals, null, rawValue);
   }
   
   public static SignalQueryReturn forNoResponse(List<CommsSignal> signals)
   {
      return new SignalQueryReturnImpl(QueryStatus.NORESPONSE, signals, null, null);
   }

   
   public SignalQueryReturnImpl(QueryStatus status, List<CommsSignal> signals, Exception failure, ByteCollection rawValue)
   {
      // The signals are exposed through a read-only view, so callers cannot change them through
      // getSignals; a null list throws NullPointerException here.
      this.signals = Collections.unmodifiableList(signals);
      this.failure = failure;
      this.status = status;
      this.rawValue = rawValue;
   }
   
   
   @Override
   public ByteCollection getRawValue()
   {
      return rawValue;
   }

   @Override
   public List<CommsSignal> getSignals()
   {
      return signals;
   }

   @Override
   public Exception getFailureDetails()
   {
      return failure;
   }

   @Override
   public QueryStatus getStatus()
   {
      return status;
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder("SQR:[");
      
      sb.append("signals=");
      // Joins the signals with commas and no trailing comma, e.g. two signals give
      // "SQR:[signals=a,b; status=...".
      Iterator<CommsSignal> iter = signals.iterator();
      while(iter.hasNext())
      {
         sb.append(iter.next().toString());
         
         if(iter.hasNext())
         {
            sb.append(',');
         }
      }
      
      sb.append("; status=" + status);
      
      // Only error results print their failure; every other status prints rawValue, which is null
      // for no-response results.
      if(status == QueryStatus.ERROR)
      {
         sb.append("; error=" + failure);
      }
      else
      {
         sb.append("; rawValue=" + rawValue);
      }
      
      sb.append(']');
      
      return sb.toString();
   }
}
