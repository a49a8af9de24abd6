package com.melbevan.etis.runtime.services.remote.call.queue.update;

import com.melbevan.etis.runtime.services.remote.call.RemoteRequestAdaptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request that tells the queue server the queued application has run; its one
 * parameter is the queue id.
 */
public class UpdateQueueRequestImpl extends RemoteRequestAdaptor {

    public static final String QUEUE_ID = "QUEUE_ID";

    public UpdateQueueRequestImpl(String queueId) {
        // Stored under QUEUE_ID; getQueueId and getParms both read it back from there.
        putParameterValue(QUEUE_ID, queueId);
    }

    /**
     * Renames the key for the wire: QUEUE_ID becomes "queueId", in a new mutable map.
     */
    @Override
    public Map<String, String> getParms() {
        // A new map is built on each call, so callers may change it without affecting this
        // request.
        HashMap<String, String> map = new HashMap<>();
        map.put("queueId", getParameterValue(QUEUE_ID));
        return map;
    }

    @Override
    public String getURL() {
        return "appQueue/update/";
    }

    public String getQueueId() {
        return getParameterValue(QUEUE_ID);
    }
}
