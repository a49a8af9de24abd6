/*
 * Declares a configurable service contract for sending two kinds of feedback, screen and remote
 * call, each reporting failure through ScreenFeedbackException.
 */
package com.melbevan.etis.runtime.services.feedback.writer.submit;

import com.melbevan.etis.runtime.services.feedback.writer.ScreenFeedbackException;
import com.melbevan.etis.runtime.services.feedback.writer.common.remote.call.messages.OTXRemoteCallFeedback;
import com.melbevan.otx.services.manager.ConfigurableService;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;

/**
 * Sends screen feedback and remote call feedback.
 */
public interface FeedbackWriter extends ConfigurableService {

    /**
     * Sends feedback described by one OtxScreenType model and reports a failure to send as
     * ScreenFeedbackException.
     */
    void sendScreenFeedback(final OtxScreenType otxScreenType)
            throws ScreenFeedbackException;

    /**
     * Remote call feedback reports failure through the same ScreenFeedbackException as screens, so
     * callers can handle both paths alike.
     */
    void sendRemoteCallFeedback(final OTXRemoteCallFeedback otxRemoteCallFeedback)
            throws ScreenFeedbackException;
}
