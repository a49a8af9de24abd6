/*
 * Owns the native port handles used for DoIP through VehCommsInterface. These are a primary and a
 * secondary UDP port set to the loopback IPv4 address, one TCP port per remote IPv4 address in
 * tcpPortMap, and functional TCP ports per address that remember the logical address they last
 * connected to. A handle value of 0 means none. The first TCP connection reuses the primary UDP
 * handle, so createUdpSocket(true) should run before createTcpSocket. closeSockets releases the
 * TCP and functional sockets before the UDP ports and deletes the shared handle only once.
 */
package com.melbevan.etis.runtime.vci.j2534.mux.impl.doip;

import com.melbevan.etis.runtime.vci.j2534.api.IntValue;
import com.melbevan.etis.runtime.vci.j2534.api.VehCommsInterface;
import com.melbevan.etis.runtime.vehcomms.jni.VehCommsErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketData {

   private static final Logger LOG = LoggerFactory.getLogger(SocketData.class);
   private static final byte[] LOCAL_HOST = { 127, 0, 0, 1 };
   private static final int UDP_DISCOVERY = 13400;
   private static final int UDP_TEST_EQUIPMENT_REQUEST = 49152;
   private static final int TCP_DATA = 13400;

   private final VehCommsInterface jniInterface;

   private int primaryUdpPort;
   private int secondaryUdpPort;

   private boolean primaryUdpSocketOpen;
   private boolean secondaryUdpSocketOpen;
   private boolean tcpSocketOpen;

   /**
    * Both maps are keyed by the int from getIpAddressAsInt. tcpPortMap maps to a port handle, and
    * functionalTcpPortMap to a PortInfo holding a handle and a logical address.
    */
   private final Map<Integer, Integer> tcpPortMap;
   private final Map<Integer, PortInfo> functionalTcpPortMap;

   public SocketData(VehCommsInterface jniInterface) {
      this.jniInterface = jniInterface;
      this.primaryUdpPort = 0;
      this.secondaryUdpPort = 0;
      this.primaryUdpSocketOpen = false;
      this.secondaryUdpSocketOpen = false;
      this.tcpSocketOpen = false;
      this.tcpPortMap = new HashMap<Integer, Integer>();
      this.functionalTcpPortMap = new HashMap<Integer, PortInfo>();
   }

   public int getPrimaryUdpPort() {
      return this.primaryUdpPort;
   }

   public int getSecondaryUdpPort() {
      return this.secondaryUdpPort;
   }

   public int getTcpPort(int ipAddress) {
      int tcpPort = 0;
      if (this.tcpPortMap.get(ipAddress) != null) {
         tcpPort = this.tcpPortMap.get(ipAddress);
      }
      return tcpPort;
   }

   public int getFunctionalTcpPort(int ipAddress) {
      int functionalTcpPort = 0;
      if (this.functionalTcpPortMap.get(ipAddress) != null) {
         PortInfo portInfo = this.functionalTcpPortMap.get(ipAddress);
         functionalTcpPort = portInfo.getTcpPort();
      }
      return functionalTcpPort;
   }

   /**
    * Creates a native port, sets DoIP version 2 if the port reports another, opens the port and
    * sets its address type. The handle is read from portHandleObj even on failure, so callers
    * store it only on DLL_OK. The returned status is that of createPortJNI, or of openPortJNI once
    * creation succeeded; the results of the version and address-type calls are not checked.
    */
   private VehCommsErrorCode createPort(IntValue portHandleObj) {
      int jniStatus;
      jniStatus = this.jniInterface.createPortJNI(4, 0, 0, 5, portHandleObj);
      int port = portHandleObj.get();
      if (jniStatus == VehCommsErrorCode.DLL_OK.getCode()) {
         IntValue version = new IntValue(0);
         this.jniInterface.getDoIPVersionJNI(port, version);
         if (version.get() != 2) {
            this.jniInterface.setDoIPVersionJNI(port, 2);
         }
         jniStatus = this.jniInterface.openPortJNI(port, 500000, 2000000);
         if (jniStatus == VehCommsErrorCode.DLL_OK.getCode()) {
            this.jniInterface.setAddressTypeJNI(port, 5);
         }
      }
      return VehCommsErrorCode.getEquivalentErrorCode(jniStatus);
   }

   /**
    * On success the handle is recorded as primary or secondary, and the matching open flag is set
    * from the raw socket status being 0. The primary socket passes UDP_DISCOVERY twice to
    * createSocketJNI; the secondary passes UDP_DISCOVERY and UDP_TEST_EQUIPMENT_REQUEST. If
    * createPort fails, no handle or flag changes.
    */
   public VehCommsErrorCode createUdpSocket(boolean primarySocket) {
      IntValue portHandleObj = new IntValue(0);
      VehCommsErrorCode status = createPort(portHandleObj);
      int udpPort = portHandleObj.get();
      if (status == VehCommsErrorCode.DLL_OK) {
         this.jniInterface.setIPv4AddressJNI(udpPort, LOCAL_HOST);
         int jniStatus;
         if (primarySocket) {
            this.primaryUdpPort = udpPort;
            this.jniInterface.setUDPSocketIpAddressJNI(udpPort, 0, 0, 0, 0);
            jniStatus = this.jniInterface.createSocketJNI(udpPort, 1, UDP_DISCOVERY, UDP_DISCOVERY);
            this.primaryUdpSocketOpen = (jniStatus == 0);
         } else {
            this.secondaryUdpPort = udpPort;
            jniStatus = this.jniInterface.createSocketJNI(udpPort, 1, UDP_DISCOVERY, UDP_TEST_EQUIPMENT_REQUEST);
            this.secondaryUdpSocketOpen = (jniStatus == 0);
         }
         status = VehCommsErrorCode.getEquivalentErrorCode(jniStatus);
      }
      return status;
   }

   private int getIpAddressAsInt(byte[] ipAddress) {
      int ipAddr0 = (ipAddress[0] << 24) & 0xFF000000;
      int ipAddr1 = (ipAddress[1] << 16) & 0x00FF0000;
      int ipAddr2 = (ipAddress[2] << 8) & 0x0000FF00;
      int ipAddr3 = ipAddress[3] & 0x000000FF;
      return ipAddr0 | ipAddr1 | ipAddr2 | ipAddr3;
   }

   /**
    * Sets the remote IPv4 address, then passes logicalAddress and 0x0e80 (the value of
    * DoipMessage.DOIP_TESTER_ADDRESS) to setTAAndSAJNI. It connects only if socket creation
    * succeeded. tcpSocketOpen is a single flag overwritten by every call, plain or functional.
    */
   private VehCommsErrorCode connectTcpSocket(int tcpPort, byte[] ipAddress, int logicalAddress) {
      this.jniInterface.setIPv4AddressJNI(tcpPort, ipAddress);
      this.jniInterface.setTAAndSAJNI(tcpPort, logicalAddress, 0x0e80);
      int jniStatus = this.jniInterface.createSocketJNI(tcpPort, 2, TCP_DATA, -1);
      VehCommsErrorCode status = VehCommsErrorCode.getEquivalentErrorCode(jniStatus);
      if (status == VehCommsErrorCode.DLL_OK) {
         jniStatus = this.jniInterface.tcpConnectJNI(tcpPort);
         status = VehCommsErrorCode.getEquivalentErrorCode(jniStatus);
      }
      this.tcpSocketOpen = (status == VehCommsErrorCode.DLL_OK);
      return status;
   }

   public VehCommsErrorCode createTcpSocket(byte[] ipAddress, int logicalAddress) {
      VehCommsErrorCode status = VehCommsErrorCode.DLL_OK;
      int ipAddressInt = getIpAddressAsInt(ipAddress);
      LOG.info("Create TCP socket, IP = {}", Integer.toHexString(ipAddressInt));
      int tcpPort = 0;
      if (this.tcpPortMap.get(ipAddressInt) != null) {
         tcpPort = this.tcpPortMap.get(ipAddressInt);
      } else if (this.tcpPortMap.isEmpty()) {
         tcpPort = this.primaryUdpPort;
         this.tcpPortMap.put(ipAddressInt, tcpPort);
      } else {
         IntValue portHandleObj = new IntValue(0);
         status = createPort(portHandleObj);
         if (status == VehCommsErrorCode.DLL_OK) {
            tcpPort = portHandleObj.get();
            this.tcpPortMap.put(ipAddressInt, tcpPort);
         }
      }
      if (status == VehCommsErrorCode.DLL_OK) {
         status = connectTcpSocket(tcpPort, ipAddress, logicalAddress);
      }
      return status;
   }

   /**
    * Unlike createTcpSocket, the first functional address gets its own new port rather than the
    * primary UDP handle.
    */
   public VehCommsErrorCode createFunctionalTcpSocket(byte[] ipAddress, int logicalAddress) {
      VehCommsErrorCode status = VehCommsErrorCode.DLL_OK;
      int ipAddressInt = getIpAddressAsInt(ipAddress);
      int functionalTcpPort = 0;
      PortInfo functionalTcpPortInfo = null;
      if (this.functionalTcpPortMap.get(ipAddressInt) != null) {
         functionalTcpPortInfo = this.functionalTcpPortMap.get(ipAddressInt);
         functionalTcpPort = functionalTcpPortInfo.getTcpPort();
      } else {
         LOG.info("Create functional TCP socket, IP = {}", Integer.toHexString(ipAddressInt));
         IntValue portHandleObj = new IntValue(0);
         status = createPort(portHandleObj);
         if (status == VehCommsErrorCode.DLL_OK) {
            functionalTcpPort = portHandleObj.get();
            functionalTcpPortInfo = new PortInfo(functionalTcpPort);
            this.functionalTcpPortMap.put(ipAddressInt, functionalTcpPortInfo);
         }
      }
      // The new logical address is recorded only after a successful connect, so a retry with the
      // same address connects again.
      if (status == VehCommsErrorCode.DLL_OK && functionalTcpPortInfo.getLogicalAddress() != logicalAddress) {
         // After a successful connect with 0x1001, another call with 0x1001 returns DLL_OK without
         // connecting, while a call with 0x1002 reconnects the same handle.
         status = connectTcpSocket(functionalTcpPort, ipAddress, logicalAddress);
         if (status == VehCommsErrorCode.DLL_OK) {
            functionalTcpPortInfo.setLogicalAddress(logicalAddress);
         }
      }
      return status;
   }

   /**
    * Does nothing unless a primary UDP handle exists. Each TCP socket is closed, but its port is
    * closed and deleted only when it is not the primary UDP handle, which is released once at the
    * end.
    */
   public void closeSockets() {
      if (this.primaryUdpPort != 0) {
         if (this.primaryUdpSocketOpen) {
            this.jniInterface.closeSocketJNI(this.primaryUdpPort, 1);
         }
         if (this.secondaryUdpSocketOpen) {
            this.jniInterface.closeSocketJNI(this.secondaryUdpPort, 1);
         }

         if (!this.tcpPortMap.isEmpty() || !this.functionalTcpPortMap.isEmpty()) {
            for (Integer mappedPort : this.tcpPortMap.values()) {
               int tcpPort = mappedPort;
               this.jniInterface.closeSocketJNI(tcpPort, 2);
               if (tcpPort != this.primaryUdpPort) {
                  this.jniInterface.closePortJNI(tcpPort);
                  this.jniInterface.deletePortJNI(tcpPort);
               }
            }
            this.tcpPortMap.clear();
            // Functional ports are released whenever any are recorded.
            for (PortInfo functionalTcpPortInfo : this.functionalTcpPortMap.values()) {
               int functionalTcpPort = functionalTcpPortInfo.getTcpPort();
               this.jniInterface.closeSocketJNI(functionalTcpPort, 2);
               this.jniInterface.closePortJNI(functionalTcpPort);
               this.jniInterface.deletePortJNI(functionalTcpPort);
            }
            this.functionalTcpPortMap.clear();
         }
         // UDP ports are released last, secondary before primary. Each handle is reset to 0, so a
         // repeated call does nothing.
         if (this.secondaryUdpPort != 0) {
            this.jniInterface.closePortJNI(this.secondaryUdpPort);
            this.jniInterface.deletePortJNI(this.secondaryUdpPort);
            this.secondaryUdpPort = 0;
         }
         if (this.primaryUdpPort != 0) {
            this.jniInterface.closePortJNI(this.primaryUdpPort);
            this.jniInterface.deletePortJNI(this.primaryUdpPort);
            this.primaryUdpPort = 0;
         }
      }
   }

   /**
    * Reports whether the latest createUdpSocket for that socket got a zero status from
    * createSocketJNI.
    */
   public boolean isUdpSocketOpen(boolean primarySocket) {
      if (primarySocket) {
         return this.primaryUdpSocketOpen;
      } else {
         return this.secondaryUdpSocketOpen;
      }
   }
}
