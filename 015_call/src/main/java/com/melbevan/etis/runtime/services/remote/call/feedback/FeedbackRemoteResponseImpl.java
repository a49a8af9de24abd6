/*
 * Feedback response that adds only the STATUS key name to the shared parameter map.
 */
package com.melbevan.etis.runtime.services.remote.call.feedback;

import com.melbevan.etis.runtime.services.remote.call.RemoteResponseAdaptor;

public class FeedbackRemoteResponseImpl extends RemoteResponseAdaptor {

    public static final String STATUS = "status";

}
