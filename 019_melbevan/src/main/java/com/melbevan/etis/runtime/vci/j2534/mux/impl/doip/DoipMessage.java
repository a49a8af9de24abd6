/*
 * Base for DoIP requests and responses: an immutable request type plus a target logical address.
 * The address is 0 when the one-argument constructor is used.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

public class DoipMessage {
   public enum RequestType {
      VEHICLE_DISCOVERY,
      VEHICLE_ID_REQUEST,
      ACTIVATE_ROUTING,
      DIAGNOSTIC_MESSAGE,
      PERIODIC_MESSAGE;
   }

   public static final int DOIP_FUNCTIONAL_ADDRESS = 0xE400;

   public static final int DOIP_TESTER_ADDRESS = 0x0e80;

   private final RequestType requestType;

   private final int logicalAddress;

   public DoipMessage(RequestType requestType) {
      this.requestType = requestType;
      logicalAddress = 0;
   }

   public DoipMessage(RequestType requestType, int logicalAddress) {
      this.requestType = requestType;
      this.logicalAddress = logicalAddress;
   }

   public RequestType getRequestType() {
      return requestType;
   }

   public int getLogicalAddress() {
      return logicalAddress;
   }

   /**
    * True only for the functional address 0xE400, so the default address 0 never matches.
    */
   public boolean isFunctionalAddress() {
      return logicalAddress == DOIP_FUNCTIONAL_ADDRESS;
   }
}
