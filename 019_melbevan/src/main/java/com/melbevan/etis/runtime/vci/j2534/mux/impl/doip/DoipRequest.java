/*
 * An outgoing DoIP request with a fixed overall timeout. Depending on the constructor, it also
 * carries a target address and functional responder list, or a diagnostic payload with P2, P2* and
 * P4 timings. The periodic timeout is the only field that changes after construction, and it
 * starts at 0.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

import com.melbevan.etis.runtime.vehcomms.jni.VehCommsMessageImpl;

public class DoipRequest extends DoipMessage {
   private final long timeoutMillis;
   private final VehCommsMessageImpl diagnosticMessage;
   private long periodicTimeoutMillis;
   private long p2Millis;
   private long p2StarMillis;
   private long p4Millis;
   private int[] functionalResponders;

   /**
    * For requests with no target, the address is 0, and the diagnostic message, responders and all
    * three timings stay null or 0.
    */
   public DoipRequest(RequestType requestType, long timeoutMillis) {
      super(requestType);
      this.timeoutMillis = timeoutMillis;
      this.diagnosticMessage = null;
      this.periodicTimeoutMillis = 0x00;
      this.functionalResponders = null;
   }

   /**
    * The responders array is stored as given, without copying, so later changes by the caller show
    * through getFunctionalResponders.
    */
   public DoipRequest(RequestType requestType, int logicalAddress, long timeoutMillis, int[] functionalResponders) {
      super(requestType, logicalAddress);
      this.timeoutMillis = timeoutMillis;
      this.diagnosticMessage = null;
      this.periodicTimeoutMillis = 0x00;
      this.functionalResponders = functionalResponders;
   }

   /**
    * Diagnostic requests leave functionalResponders null.
    */
   public DoipRequest(RequestType requestType, VehCommsMessageImpl diagnosticMessage,
         int logicalAddress, long timeoutMillis,
         long p2Millis, long p2StarMillis, long p4Millis) {
      super(requestType, logicalAddress);
      this.diagnosticMessage = diagnosticMessage;
      this.timeoutMillis = timeoutMillis;
      this.periodicTimeoutMillis = 0x00;
      this.p2Millis = p2Millis;
      this.p2StarMillis = p2StarMillis;
      this.p4Millis = p4Millis;
   }

   public long getTimeoutMillis() {
      return timeoutMillis;
   }

   public VehCommsMessageImpl getDiagnosticMessage() {
      return diagnosticMessage;
   }

   public void setPeriodicTimeout(long timeoutMillis) {
      this.periodicTimeoutMillis = timeoutMillis;
   }

   public long getPeriodicTimeoutMillis() {
      return periodicTimeoutMillis;
   }

   public long getP2Millis() {
      return p2Millis;
   }

   public long getP2StarMillis() {
      return p2StarMillis;
   }

   public long getP4Millis() {
      return p4Millis;
   }

   public int[] getFunctionalResponders() {
      return this.functionalResponders;
   }
}
