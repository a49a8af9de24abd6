/*
 * The result of a DoIP request: its type, an optional diagnostic message, a timeout flag and a
 * status. The status reads DLL_FAIL until setStatus is called, so a response that was never filled
 * in reports failure. The logical address is always 0, since only the one-argument base
 * constructor is used.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

import com.melbevan.etis.runtime.vehcomms.jni.VehCommsErrorCode;
import com.melbevan.etis.runtime.vehcomms.jni.VehCommsMessageImpl;

public class DoipResponse extends DoipMessage {
   private boolean timedOut;
   private VehCommsErrorCode status = VehCommsErrorCode.DLL_FAIL;
   private final VehCommsMessageImpl diagnosticMessage;

   public DoipResponse(RequestType requestType, VehCommsMessageImpl diagnosticMessage) {
      super(requestType);
      this.diagnosticMessage = diagnosticMessage;
      this.timedOut = false;
   }

   public VehCommsErrorCode getStatus() {
      return status;
   }

   public void setStatus(VehCommsErrorCode status) {
      this.status = status;
   }

   public void setTimedOut(boolean timedOut) {
      this.timedOut = timedOut;
   }

   public boolean isTimedOut() {
      return timedOut;
   }

   public VehCommsMessageImpl getDiagnosticMessage() {
      return diagnosticMessage;
   }
}
