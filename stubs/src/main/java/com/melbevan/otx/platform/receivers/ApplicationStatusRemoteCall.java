/*
 * Stand-in for the host platform's "ApplicationStatus" RemoteCall back end (015): the status
 * server, in memory. It takes the Base64 status and usage log of an application status request
 * and answers with their decoded sizes.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.remote.call.RemoteCall;
import com.melbevan.etis.runtime.services.remote.call.RemoteRequest;
import com.melbevan.etis.runtime.services.remote.call.RemoteResponse;
import com.melbevan.etis.runtime.services.remote.call.feedback.FeedbackRemoteResponseImpl;

import java.util.Base64;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationStatusRemoteCall implements RemoteCall {

    private static final Logger LOG = LoggerFactory.getLogger(ApplicationStatusRemoteCall.class);

    private volatile int received;

    @Override
    public String getName() {
        return "ApplicationStatus";
    }

    @Override
    public RemoteResponse execute(RemoteRequest request) throws Exception {
        Map<String, String> parms = request.getParms();
        byte[] status = decode(parms.get("status"), "status");
        byte[] usageLog = decode(parms.get("usageLog"), "usageLog");
        received++;
        FeedbackRemoteResponseImpl response = new FeedbackRemoteResponseImpl();
        response.putParameterValue(FeedbackRemoteResponseImpl.STATUS, "RECEIVED");
        response.putParameterValue("statusBytes", Integer.toString(status.length));
        response.putParameterValue("usageLogBytes", Integer.toString(usageLog.length));
        return response;
    }

    private static byte[] decode(String value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("Missing parameter " + name);
        }
        return Base64.getMimeDecoder().decode(value);
    }

    @Override
    public void sendRemoteCallFeedback() {
        LOG.info("{} application status request(s) received", received);
    }
}
