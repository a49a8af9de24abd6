/*
 * Command that carries one OtxScreenType and, when executed against a FeedbackWriter, hands it to
 * that writer's sendScreenFeedback. Any ScreenFeedbackException from the writer propagates to the
 * caller.
 */
package com.melbevan.etis.runtime.services.feedback.writer.command;

import com.melbevan.etis.runtime.services.feedback.writer.ScreenFeedbackException;
import com.melbevan.etis.runtime.services.feedback.writer.submit.FeedbackWriter;
import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;

public class SendScreenFeedback extends AbstractCommand<FeedbackWriter, Void, ScreenFeedbackException>  {

	/**
	* The OTX screen type
	*/
	private final OtxScreenType otxScreenType;
	
	public SendScreenFeedback(final OtxScreenType otxScreenType) {
		super();
		this.otxScreenType = otxScreenType;
	}

	@Override
	public Void execute(final FeedbackWriter receiver) throws ScreenFeedbackException {
		// The command has no result value, so execute returns null once the writer call has
		// completed without throwing.
		receiver.sendScreenFeedback(otxScreenType);
		return null;
	}
}
