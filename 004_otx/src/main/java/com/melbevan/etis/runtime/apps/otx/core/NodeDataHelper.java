package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.services.vehicle.security.AlgorithmType;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.otx.services.security.command.GetSecurityBytes;

import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * A helper class for fetching node specific data.
 */
public final class NodeDataHelper {

   /** LOGGER. */
   private static final Logger LOG = Logger.getLogger(NodeDataHelper.class);

   /**
    * prevent the creation of the helper class.
    */
   private NodeDataHelper() {
   }

   /**
    * get the stored security data, if any.
    *
    * @param type the algorithm type
    * @param bytesLocation the node's { @code <BYTES_LOCATION> }
    * @param modParams the vehicle, not used
    * @param nodeAddress the node's address
    * @return the node data
    */
   public static byte[] getNodeDataBytes(final AlgorithmType type, final String bytesLocation,
         final Vehicle modParams, final long nodeAddress) {
      if (LOG.isTraceEnabled()) {
         LOG.trace("getNodeDataBytes for " + nodeAddress);
      }
      // Kept as "?" until parsing succeeds so the debug line below still shows a key when parsing
      // throws.
      String byteKey = "?";
      // Any failure, including a malformed location string or a failed invoke, is logged and turns
      // into a null return rather than an exception.
      try {
         byteKey = getSecurityLevelId(bytesLocation);
         final byte[] securityBytes = (byte[])SharedLibrary.getCommandInvoker()
               .invoke(new GetSecurityBytes(nodeAddress, byteKey));
         if (securityBytes != null) {
            return formatSecurityBytes(type, securityBytes);
         }
      } catch (final Exception e) {
         if (LOG.isWarnEnabled()) {
            LOG.warn("cannot getNodeDataBytes: " + e.getMessage());
         }
      }

      // Reached both when no bytes are stored and after a caught failure; both cases return null.
      LOG.debug(String.format("node security bytes not found for %d using %s",
         Long.valueOf(nodeAddress), byteKey));

      return null;
   }

   /**
    * format the stored security bytes. The first 5 incoming security bytes are used; if fewer
    * than 5 bytes are stored, a seed of 5 zero bytes is used instead.
    *
    * @param type the algorithm type
    * @param securityBytes the pre-assumed security level and the real partnumber
    * @return the bytes
    */
   private static byte[] formatSecurityBytes(final AlgorithmType type,
         final byte[] securityBytes) {
      final byte[] toReturn = new byte[] { 0, 0, 0, 0, 0 };

      // Shorter input leaves the five zero bytes in place; longer input is cut to its first five
      // bytes.
      if (securityBytes.length >= 5) {
         System.arraycopy(securityBytes, 0, toReturn, 0, toReturn.length);
      }

      switch (type) {
         case B420_Security:
            // The five bytes are read as text and decoded as a Java integer literal, so decimal,
            // "0x" hex and leading-zero octal forms are all accepted. Text that is not a number
            // throws NumberFormatException, which the caller's catch turns into a null result.
            final Integer integer = Integer.decode(new String(toReturn, StandardCharsets.UTF_8));
            final ByteCollection byteCollection = ByteCollection
                  .createWrap(UnsignedIntegerCodec.encode(integer.intValue()));
            return byteCollection.getArray(0);
         case CSA2002:
            return toReturn;
         // Any other algorithm type yields null, which callers treat the same as missing bytes.
         default:
            LOG.error("Unsupported algorithm type: " + type);
            return null;
      }
   }

   /**
    * extract the text between {@code @SECURITY_REFS='} and the last {@code ']}.
    */
   private static String getSecurityLevelId(final String bytesLocation) {
      // With no marker, indexOf gives -1, so the start becomes the marker length minus one. A
      // missing closing "']" makes substring throw.
      final String searchSecurityRefStr = "@SECURITY_REFS='";
      return bytesLocation.substring(
            (bytesLocation.indexOf(searchSecurityRefStr) + searchSecurityRefStr.length()),
            bytesLocation.lastIndexOf("']"));
   }

   /**
    * get bytes for CSA2002 algorithm.
    *
    * @param bytesLocation the node's { @code <BYTES_LOCATION> }
    * @param modParams the vehicle, not used
    * @param nodeAddress the node's address
    * @return the node data
    */
   public static byte[] getNodeDataBytes(final String bytesLocation, final Vehicle modParams,
         final long nodeAddress) {
      // Callers that do not name an algorithm always get the CSA2002 formatting.
      return getNodeDataBytes(AlgorithmType.CSA2002, bytesLocation, modParams, nodeAddress);
   }

   /**
    * get the algorithm type associated with the given name.
    *
    * @param algorithmType the name of the algorithm
    * @return the enumeration value or {@link AlgorithmType#CSA2002} if no type matches
    */
   public static AlgorithmType getAlgorithmTypeFromString(final String algorithmType) {
      final AlgorithmType type = AlgorithmType.getAlgorithmTypeByName(algorithmType);

      if (type != null) {
         return type;
      } else {
         // Unknown or unmatched names fall back to CSA2002 and are never reported as an error.
         return AlgorithmType.CSA2002;
      }
   }
}
