/*
 * Stand-in for the host platform's "QueueAccess" RemoteCall back end (015): the application queue
 * server, in memory. An update request marks the queue entry of its queue id as run and counts
 * the updates.
 */
package com.melbevan.otx.platform.receivers;

import com.melbevan.etis.runtime.services.remote.call.RemoteCall;
import com.melbevan.etis.runtime.services.remote.call.RemoteRequest;
import com.melbevan.etis.runtime.services.remote.call.RemoteResponse;
import com.melbevan.etis.runtime.services.remote.call.feedback.FeedbackRemoteResponseImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueueAccessRemoteCall implements RemoteCall {

    private static final Logger LOG = LoggerFactory.getLogger(QueueAccessRemoteCall.class);

    private final Map<String, Integer> updates = new ConcurrentHashMap<>();
    private volatile String lastQueueId;

    @Override
    public String getName() {
        return "QueueAccess";
    }

    @Override
    public RemoteResponse execute(RemoteRequest request) throws Exception {
        String queueId = request.getParms().get("queueId");
        if (queueId == null || queueId.isEmpty()) {
            throw new IllegalArgumentException("Queue update without a queue id (" + request.getURL() + ")");
        }
        int count = updates.merge(queueId, 1, Integer::sum);
        lastQueueId = queueId;
        FeedbackRemoteResponseImpl response = new FeedbackRemoteResponseImpl();
        response.putParameterValue(FeedbackRemoteResponseImpl.STATUS, "UPDATED");
        response.putParameterValue("queueId", queueId);
        response.putParameterValue("updates", Integer.toString(count));
        return response;
    }

    @Override
    public void sendRemoteCallFeedback() {
        LOG.info("Queue {} updated {} time(s)", lastQueueId, lastQueueId == null ? 0 : updates.get(lastQueueId));
    }
}
