/*
 * Describes a request for an install package. Four positional identifiers plus a role, which is
 * DEALER unless changed, form the URL path, and optional query parameters accumulate in a
 * multi-valued map. Values are set through chained methods that return this, and getURL assembles
 * the path and query from whatever is set at call time. An output stream can be attached for the
 * caller to use, but URL building does not read it.
 */
package com.melbevan.etis.runtime.services.remote.call.getinstall;

import com.melbevan.etis.runtime.services.remote.call.RemoteRequest;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MultiMap;
import org.apache.commons.collections4.map.MultiValueMap;

public class GetInstallZipRequest implements RemoteRequest {
    
    public static final String CSPN = "cspn";
    public static final String CCPN = "ccpn";
    public static final String VP = "vp";
    public static final String TIMEOUT = "timeout";
    public static final String INSTALL_SWPN = "iswfpn";
    public static final String REMOVE_SWPN = "rswfpn";
    public static final String UNLOCKER_SWPN = "uswfpn";
    
    private OutputStream out;
    
    private String vin;
    private String electronicModuleSerialNumber;
    private String ecuHardwarePartNumber;
    private String currentImagePartNumber;
    private String role = "DEALER";
    
    /**
     * Each put adds a value to the collection under its key rather than replacing it, so calling a
     * setter such as timeout twice yields two timeout entries in the query. Here size counts keys,
     * not values.
     */
    private final MultiMap optional = new MultiValueMap();
    
    public GetInstallZipRequest() {}

    /**
     * Sets the four path identifiers in one step; role keeps its DEALER default and no optional
     * parameters are set.
     */
    public GetInstallZipRequest(String vin, String electronicModuleSerialNumber, String ecuHardwarePartNumber,
            String currentImagePartNumber) {
        this.vin = vin;
        this.electronicModuleSerialNumber = electronicModuleSerialNumber;
        this.ecuHardwarePartNumber = ecuHardwarePartNumber;
        this.currentImagePartNumber = currentImagePartNumber;
    }
    
    @Override
    public String getParameterValue(String key) {
        return null;
    }

    @Override
    public Map<String, String> getParms() {
        return null;
    }

    /**
     * Appends each positional value as its own path segment in a fixed order. When optional holds
     * any key, it writes key=value& for every value of every key, then deletes the last character
     * to drop the final '&', or the '?' if nothing followed it. For example, vin V1, serial E1,
     * hardware H1, image I1, the default role, cspn S1 and iswfpn A and B give
     * /rest/givis/getInstallPackage/V1/E1/H1/I1/DEALER?cspn=S1&iswfpn=A&iswfpn=B. Key order comes
     * from the map's iteration, not from call order.
     */
    @Override
    public String getURL() {
        StringBuilder builder = new StringBuilder(100);
        builder.append("/rest/givis/getInstallPackage");
        List<String> positional = Arrays.asList(vin, electronicModuleSerialNumber, 
                ecuHardwarePartNumber, currentImagePartNumber, role);
        for (String current : positional) {
            builder.append('/').append(current);
        }
        if (optional.size() > 0) {
            builder.append('?');
            for (Object keyObject : optional.keySet()) {
                Collection values = (Collection) optional.get(keyObject);
                if(values != null) {
                    for (Object visitObject : values) {
                        builder
                            .append(keyObject)
                            .append('=')
                            .append(visitObject)
                            .append('&');
                    }
                }
            }
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
    
    /**
     * Only stores the stream so it can be read back through getOutputStream.
     */
    public GetInstallZipRequest outputTo(OutputStream out) {
        this.out = out;
        return this;
    }
    
    public OutputStream getOutputStream() {
        return out;
    }
    
    public GetInstallZipRequest vin(String vin) {
        this.vin = vin;
        return this;
    }
    
    public GetInstallZipRequest role(String role) {
        this.role = role;
        return this;
    }
    
    public GetInstallZipRequest electronicModuleSerialNumber(String value) {
        this.electronicModuleSerialNumber = value;
        return this;
    }
    
    public GetInstallZipRequest ecuHardwarePartNumber(String value) {
        this.ecuHardwarePartNumber = value;
        return this;
    }
    
    public GetInstallZipRequest currentImagePartNumber(String value) {
        this.currentImagePartNumber = value;
        return this;
    }

    public GetInstallZipRequest currentStrategyPartNumber(String value) {
        optional.put(CSPN, value);
        return this;
    }
    
    public GetInstallZipRequest currentCalibrationPartNumber(String value) {
        optional.put(CCPN, value);
        return this;
    }
    
    public GetInstallZipRequest vehicleProgram(String value) {
        optional.put(VP, value);
        return this;
    }
    
    public GetInstallZipRequest timeout(String value) {
        optional.put(TIMEOUT, value);
        return this;
    }
    
    /**
     * Adds every given value under one key, and a null array adds nothing. Each call appends to
     * the values already there, so installSWFPN(A) followed by installSWFPN(B) sends both.
     */
    private GetInstallZipRequest putall(String key, String... values) {
        if (values != null)
            for (String current : values)
                optional.put(key, current);
        return this;
    }
    
    public GetInstallZipRequest removeSWFPN(String... values) {
        return putall(REMOVE_SWPN, values);
    }
    
    public GetInstallZipRequest installSWFPN(String... values) {
        return putall(INSTALL_SWPN, values);
    }
    
    public GetInstallZipRequest unLockerForSWFPN(String... values) {
        return putall(UNLOCKER_SWPN, values);
    }

    public String getVin() {
        return vin;
    }

    public String getElectronicModuleSerialNumber() {
        return electronicModuleSerialNumber;
    }

    public String getEcuHardwarePartNumber() {
        return ecuHardwarePartNumber;
    }

    public String getCurrentImagePartNumber() {
        return currentImagePartNumber;
    }

    public String getRole() {
        return role;
    }

    /**
     * Returns the live map, so changes made through it alter later getURL output.
     */
    public MultiMap getOptional() {
        return optional;
    }
}
