/*
 * Builds a status request from an ApplicationStatus and a UsageLog during construction. Each
 * object is serialized, passed through Base64.encode and stored as a UTF-8 string parameter.
 * getParms then returns a new map with the two values under the keys status and usageLog, and
 * getURL gives a relative path.
 */
package com.melbevan.etis.runtime.services.remote.call.feedback;

import com.melbevan.etis.runtime.services.remote.call.RemoteRequestAdaptor;
import com.melbevan.etis.util.IOUtil;
import com.melbevan.service.application.model.ApplicationClient;
import com.melbevan.service.application.model.ApplicationStatus;
import com.melbevan.service.application.model.UsageLog;
import com.melbevan.utils.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApplicationStatusRequestImpl extends RemoteRequestAdaptor {

    public static final String APP_STATUS = "APP_STATUS";
    public static final String USAGE_LOG = "USAGE_LOG";

    private final ApplicationStatus appStatus;
    private final UsageLog usageLog;

    public ApplicationStatusRequestImpl(ApplicationStatus appStatus, UsageLog usageLog) {
        this.appStatus = appStatus;
        this.usageLog = usageLog;
        encodeParams();
    }

    /**
     * Marks the status object with the IORS client before serializing, which changes the caller's
     * object. Both strings are stored only after both serializations succeed, so an IOException
     * leaves neither parameter set and getParms then maps both keys to null. Calling this again
     * overwrites the earlier values.
     */
    public void encodeParams() {
        try {
            appStatus.setClient(ApplicationClient.IORS);
            byte[] statusBytes = IOUtil.serializeObject(appStatus);
            String statusBase64 = new String(Base64.encode(statusBytes), StandardCharsets.UTF_8);
            
            byte[] usageLogBytes = IOUtil.serializeObject(usageLog);
            String usageLogBase64 = new String(Base64.encode(usageLogBytes), StandardCharsets.UTF_8);
            
            putParameterValue(APP_STATUS, statusBase64);
            putParameterValue(USAGE_LOG, usageLogBase64);
        } catch (IOException e) {
            getLogger().error("error serializing request", e);
        }
    }
    
    @Override
    public Map<String, String> getParms() {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", getParameterValue(APP_STATUS));
        map.put("usageLog", getParameterValue(USAGE_LOG));
        return map;
    }
    

    @Override
    public String getURL() {
        return "appResponse/status/";
    }

    public ApplicationStatus getAppStatus() {
        return appStatus;
    }

    public UsageLog getUsageLog() {
        return usageLog;
    }
}
