/*
 * Holds one DoIP entity's VIN, logical address, IPv4 address bytes and a routing-activated flag,
 * which starts false.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

public class DoipEntity {
   private String vin;
   private int logicalAddress;
   private byte[] ipAddress;
   private boolean routingActivated;

   public DoipEntity(String vin, int logicalAddress, byte[] ipAddress) {
      this.vin = vin;
      this.logicalAddress = logicalAddress;
      this.ipAddress = ipAddress;
      this.routingActivated = false;
   }

   public String getVin() {
      return vin;
   }

   public void setVin(String vin) {
      this.vin = vin;
   }

   public int getLogicalAddress() {
      return logicalAddress;
   }

   public void setLogicalAddress(int logicalAddress) {
      this.logicalAddress = logicalAddress;
   }

   public byte[] getIpAddress() {
      return ipAddress;
   }

   public int getIpAddressInt() {
      int ipAddr0 = (ipAddress[0] << 24) & 0xFF000000;
      int ipAddr1 = (ipAddress[1] << 16) & 0x00FF0000;
      int ipAddr2 = (ipAddress[2] << 8) & 0x0000FF00;
      int ipAddr3 = ipAddress[3] & 0x000000FF;
      int ipAddressInt = ipAddr0 | ipAddr1 | ipAddr2 | ipAddr3;
      return ipAddressInt;
   }

   public void setIpAddress(byte[] ipAddress) {
      this.ipAddress = ipAddress;
   }

   public boolean isRoutingActivated() {
      return routingActivated;
   }

   public void setRoutingActivated(boolean isActivated) {
      this.routingActivated = isActivated;
   }
}
