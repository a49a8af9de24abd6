package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.security.command.GetKeyCode;
import com.melbevan.otx.services.security.command.KeyFromSeedRequest;
import com.melbevan.otx.services.security.command.KeyFromSeedResponse;
import com.melbevan.otx.services.security.command.RDURequest;
import com.melbevan.otx.services.security.command.RDUResponse;
import com.melbevan.otx.services.security.command.TRIDRequest;
import com.melbevan.otx.services.security.command.TRIDResponse;
import com.melbevan.otx.services.security.exception.SecurityServiceException;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Utility binder functions for Security Access
 */
public class BinderSecurity {

    /**
     * Requests TRID data for the vehicle and returns it as bytes.
     *
     * @param basePdlApp basePdlApp
     * @param log        logger
     * @param hexSeed    String hex seed
     * @return the TRID data as a byte field
     */
    public static ByteFieldVariable getTRIDData(BaseLibrary basePdlApp, Logger log, StringVariable hexSeed)
            throws Exception {
        // The VIN comes from the active application's vehicle, so the request always targets the
        // vehicle currently loaded there.
        final String vin = basePdlApp.getVehicle().getVin().getVin();
        final CommandInvoker commandInvoker = SharedLibrary.getCommandInvoker();
        final TRIDRequest request = new TRIDRequest(hexSeed.getValue(), vin, "TRID");
        // The invoke call sits outside the try, so its failures reach the caller unwrapped; only
        // failures in checking and parsing the response are wrapped below.
        final TRIDResponse tridResponse = (TRIDResponse) commandInvoker.invoke(request);
        try {
            // A blank response is rejected here, but the throw is caught by the handler below and
            // rethrown wrapped as "Could not execute TRID request".
            if (ValidationUtils.isBlank(tridResponse.getTridData())) {
                throw new FordEtisRuntimeException("Bad TRID response");
            } else {
                String tridData = tridResponse.getTridData();
                // convert data from colon-separated form to bytearray form
                tridData = tridData.replace(":", "");
                // TRID data may arrive split over lines, so line breaks are stripped as well as
                // colons; "0A:1B\r\n2C" becomes "0A1B2C" before parsing.
                tridData = tridData.replace("\n", "").replace("\r", "");
                return new ByteFieldVariable(ByteCollection.parse(tridData));
            }
        } catch (Exception e) {
            // Every failure inside the try, including the blank-response one above, leaves as one
            // exception type with the original as its cause.
            throw new FordEtisRuntimeException("Could not execute TRID request: ", e);
        }
    }

    /**
     * Requests RDU data for the vehicle and returns it as bytes.
     *
     * @param basePdlApp PDL to be used for binder
     * @param log        log to be used for binder
     * @param hexSeed    String hex seed
     * @return the RDU data as a byte field
     */
    public static ByteFieldVariable getRDUData(BaseLibrary basePdlApp, Logger log, StringVariable hexSeed)
            throws Exception {
        final String vin = basePdlApp.getVehicle().getVin().getVin();
        final CommandInvoker commandInvoker = SharedLibrary.getCommandInvoker();
        final RDURequest request = new RDURequest(hexSeed.getValue(), vin, "RDU");
        // As with TRID, a failure from invoke itself is not wrapped by the catch below.
        final RDUResponse rduResponse = (RDUResponse) commandInvoker.invoke(request);
        try {
            if (ValidationUtils.isBlank(rduResponse.getRduData())) {
                throw new FordEtisRuntimeException("Bad RDU response");
            } else {
                // Unlike TRID, only colons are removed here, so line breaks in the RDU data are
                // passed to the parser as they are.
                String rduData = rduResponse.getRduData();
                //convert data from colon-separated form to bytearray form
                rduData = rduData.replace(":", "");
                return new ByteFieldVariable(ByteCollection.parse(rduData));
            }
        } catch (Exception e) {
            // The blank-response exception above is also caught here and wrapped in this message.
            throw new FordEtisRuntimeException("Could not execute RDU request: ", e);
        }
    }

    /**
     *
     * @param vin the VIN of the vehicle
     * @param moduleName the address of the node
     * @param partNumber the part number of the ECU
     * @param keyLevel security lock value
     * @param seed seed bytes, sent as a hex string
     */
    public static void etisRequest(String vin, String moduleName, ByteCollection partNumber,
                                   String keyLevel, ByteCollection seed, GuardedValue<ByteCollection> result)
            throws Exception {
        // The part number is made printable ASCII before sending; trailing zero padding is cut off
        // and other odd bytes become '0'.
        String pn = byteArrayToConstrainedAsciiString(partNumber.toArray());
        // The seed is sent as a hex string, the same form the string overload takes as gseed.
        String s = seed.toString(true, null, null, null);
        etisRequest(vin, moduleName, pn, keyLevel, s, result);
    }

    /**
     * Generic invoker for ETIS key-from-seed requests.
     *
     * @param vin        the VIN of the vehicle
     * @param moduleName the address of the node
     * @param partnumber the part number of the ECU
     * @param keyLevel   security lock value
     * @param gseed      hex string of seed
     */
    public static void etisRequest(String vin, String moduleName, String partnumber, String keyLevel, String gseed,
                                   GuardedValue<ByteCollection> result) throws Exception {

        CommandInvoker commandInvoker = SharedLibrary.getCommandInvoker();

        // The module name is upper-cased with a fixed English locale, so the result does not
        // depend on the default locale.
        KeyFromSeedRequest request = new KeyFromSeedRequest(vin, moduleName.toUpperCase(Locale.ENGLISH), partnumber,
                keyLevel, gseed);

        KeyFromSeedResponse response = (KeyFromSeedResponse) commandInvoker.invoke(request);

        // An error response is reported through its message, which is treated as the error code.
        if ("ERROR".equals(response.getType())) {
            throw new SecurityServiceException("Etis remote request failed. Error code:" + response.getMessage());
        }

        // Only a ByteCollection target is filled in; any other target type fails, even after a
        // successful response.
        if (result.getTypeClass() == ByteCollection.class) {
            // The security key comes back as text and is parsed into bytes.
            ByteCollection bc = ByteCollection.parse(response.getSecurityKey());
            result.setValue(bc);
        } else {
            throw new FordEtisRuntimeException("Unknown target type for incode response");
        }
    }

    /**
     * Converts the part number bytes to an ASCII string. Characters that are neither letters, digits nor '-' are
     * replaced with '0'; conversion stops at the first zero byte that is followed only by zero bytes.
     */
    private static String byteArrayToConstrainedAsciiString(byte[] bytesNoZeros) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytesNoZeros.length; i++) {
            char c = (char) bytesNoZeros[i];
            // A zero byte ends the string only when nothing but zeros follows it. For
            // {'A',0,'B',0,0} the result is "A0B": the inner zero becomes '0' and the trailing
            // zeros are dropped.
            if (c == 0 && isEndOfByteStream(bytesNoZeros, i)) {
                break;
            }
            // Any byte that is not a letter, digit or '-' is replaced with '0', so the output
            // length matches the input up to the trailing zeros.
            if (!(Character.isLetterOrDigit(c) || c == '-')) {
                b.append('0');
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Returns true when every byte from i to the end is zero; for an i at or past the end it
     * returns true.
     */
    private static boolean isEndOfByteStream(byte[] bytesNoZeros, int i) {
        boolean result = true;
        for (int j = i; j < bytesNoZeros.length; j++) {
            if (bytesNoZeros[j] != 0) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Binder method for ETIS KeyCode Request
     *
     * @param log                    log to be used for binder
     * @param serialNumber           serial number to look up the key code for
     * @param keyCodeMappingCodeType key code mapping type
     * @return the key code
     */
    public static String getKeyCodeData(Logger log, StringVariable serialNumber, String keyCodeMappingCodeType)
            throws Exception {
        final CommandInvoker commandInvoker = SharedLibrary.getCommandInvoker();

        try {
            // Only SecurityServiceException is wrapped below; any other failure from invoke
            // reaches the caller as it is.
            final String keyCode = (String) commandInvoker.invoke(new GetKeyCode(serialNumber.getValue(),
                    keyCodeMappingCodeType));
            // A blank key code is rejected, and this exception is not caught by the handler below.
            if (ValidationUtils.isBlank(keyCode)) {
                throw new FordEtisRuntimeException("Empty or null KeyCode");
            }
            return keyCode;
        } catch (SecurityServiceException e) {
            throw new FordEtisRuntimeException("Could not execute KeyCode request: " + e.getMessage(), e);
        }
    }
}
