/*
 * Builds the feedback record for a user screen and turns it into the generated OtxScreenType bean.
 * constructFeedback derives the signature name from the screen name, builds an Outcome from the
 * screen arguments, and captures the screen's name, location and time. The application id and
 * version are read once, at construction. toOtxScreenType copies these values into a new bean and
 * adds the outcome and the numbered questions only when an outcome exists. Subclasses pass a fixed
 * signature name to this constructor and extend toOtxScreenType with their own data.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.ApplicationInformation;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.QuantityValue;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model.event.EventUtils;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OutcomeType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.QuantityValueType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.QuestionType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.QuestionsType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BasicScreenFeedback extends OTXScreenFeedback {
	
	/**
	 * The pattern writes the zone offset without a colon, such as +0100, and formatDateAs8601
	 * inserts the colon afterwards. Locale.US keeps the output independent of the default locale.
	 */
	private final DateFormat iso8601formatter = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	
    private final String screenName;
    private final SignatureNameType signatureName;
    private final String screenLocation;
    private final Date time;
    private final Outcome outcome;
    private final boolean vci;
    private final boolean vmi;
    private final String otx;
    private final String version;


    /**
     * Instances are reached through constructFeedback or a subclass, which supplies the signature
     * name. The screen's time is stored as given and is copied only on the way out, in getTime.
     */
    protected BasicScreenFeedback(final UserScreen screen, final SignatureNameType signatureName,
    		final Outcome outcome) {
    	this.screenName = screen.getName();
    	this.signatureName = signatureName;
        this.screenLocation = screen.getScreenLocation();
        this.time = screen.getTime();
    	this.outcome = outcome;
		// These flags never vary: every instance reports vci as true and vmi as false.
		this.vci = true;
    	this.vmi = false;
		this.otx = ApplicationInformation.getApplicationID();
		this.version = ApplicationInformation.getApplicationVersion();
    }

    /**
     * The screen name doubles as the lookup value for the signature name, so it must be a value
     * SignatureNameType accepts. That signature name is then passed with the arguments to build
     * the Outcome.
     */
    public static BasicScreenFeedback constructFeedback(UserScreen screen, Argument... args) {
    	SignatureNameType signatureName = SignatureNameType.fromValue(screen.getName());
    	Outcome outcome = Outcome.constructOutcome(signatureName, args);
    	return new BasicScreenFeedback(screen, signatureName, outcome);
    }


    public String getScreenName() {
        return screenName;
    }

    public String getScreenLocation() {
        return screenLocation;
    }

    public Date getTime() {
        // Returns a copy, so callers cannot change the stored time; a missing time stays null.
        return time == null ? null : (Date) time.clone();
    }

    public Outcome getOutcome() {
        return outcome;
    }


    public boolean isVci() {
        return vci;
    }

    
    public boolean isVmi() {
        return vmi;
    }

    public String getOtx() {
        return otx;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = new OtxScreenType();
        otxScreenType.setOtx(otx);
        otxScreenType.setVersion(version);
        otxScreenType.setVci(vci);
        otxScreenType.setVmi(vmi);
        otxScreenType.setScreenName(signatureName);
        // A screen without a location is written as the literal not_provided rather than left
        // empty.
        otxScreenType.setScreenLocation(screenLocation == null ? "not_provided" : screenLocation);
        otxScreenType.setTime(EventUtils.toXMLGregorianCalendar(time));
        // With no outcome, neither the outcome nor the questions are set on the bean.
        if (outcome != null) {
        	OutcomeType outcomeType = new OutcomeType();
        	outcomeType.setReturnType(outcome.getReturnType());
        	// Multi-goto is optional and is copied as text only when present. The decision is
        	// converted unconditionally, so it must be present whenever an outcome is.
        	if (outcome.getMultiGoto() != null)
        		outcomeType.setMultiGoto(outcome.getMultiGoto().toString());
        	outcomeType.setDecision(outcome.getDecision().toString());
        	otxScreenType.setQuestions(createQuestionsType(outcome.getQuestions()));
            otxScreenType.setOutcome(outcomeType);
        }

        return otxScreenType;
    }
    
    /**
     * Numbers the questions by position, starting at zero, so the list a, b, c becomes ids 0, 1
     * and 2 with the text kept. A null or empty list gives null, so the bean gets no empty
     * questions element.
     */
    protected QuestionsType createQuestionsType(final List<String> questions) {
    	if (questions == null || questions.isEmpty())
    		return null;
    	
		QuestionsType questionsType = new QuestionsType();
		int i=0;
		QuestionType questionType;
    	
        for (String question : questions) {
        	questionType = new QuestionType();
        	questionType.setId(BigInteger.valueOf(i++));
        	questionType.setValue(question);
        	questionsType.getQuestion().add(questionType);
        }    	
	
    	return questionsType;
    }

    /**
     * Copies each field of the quantity one to one into the generated bean; null in gives null
     * out.
     */
    protected QuantityValueType createQuantityValueType(final QuantityValue quantityValue) {
    	if (quantityValue == null)
    		return null;
    	
    	QuantityValueType quantityValueType = new QuantityValueType();
    	quantityValueType.setLiteralValue(quantityValue.getLiteralValue());
    	quantityValueType.setLowerLimit(quantityValue.getLowerLimit());
    	quantityValueType.setUnit(quantityValue.getUnit());
    	quantityValueType.setUpperLimit(quantityValue.getUpperLimit());
    	quantityValueType.setValue(quantityValue.getValue());
    	return quantityValueType;
    }

	protected String formatDateAs8601(Date theDate)
	{
		if (theDate==null)
				return null;
		// The pattern always ends in a five-character offset such as -0530. Splitting two
		// characters from the end separates the hours from the minutes and yields -05:30.
		String dateStr = iso8601formatter.format(theDate);
		// insert a colon into the zone offset (+0100 -> +01:00)
		dateStr = dateStr.substring(0,dateStr.length()-2)+":"+dateStr.substring(dateStr.length()-2);
		return dateStr;
	}

}
