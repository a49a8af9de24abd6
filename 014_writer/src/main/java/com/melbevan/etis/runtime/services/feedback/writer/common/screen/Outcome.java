package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import com.melbevan.etis.runtime.apps.otx.utils.ApplicationStatusHelper;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages.OTXScreenFeedback;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;
import com.melbevan.service.application.model.ApplicationState;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * The outcome summarizes how the call was terminated. It can be terminated via user action, such as an exit or a continue, or
 * by multiple gotos and questions.
 *
 */
public class Outcome implements Serializable {

   /** The serial version UID. */
   private static final long serialVersionUID = 1L;

   /** The fault will be present if there was an application fault leading to the outcome. */
   private Fault fault;

   /** The questions asked by the application. */
   private final List<String> questions;

   /** The end state the call terminated with. */
   private final String returnType;

   /** The multi-goto the call terminated with. */
   private final Integer multiGoto;

   /** The call's outcome decision. */
   private final Decision decision;

   /** Instantiates a new outcome.
    * @param returnType the return type
    * @param decision the decision
    * @param multiGoto the multi goto
    * @param questions the questions */
   public Outcome(final String returnType, final Decision decision, final Integer multiGoto, final List<String> questions) {
      // The questions list is stored by reference, not copied.
      this.returnType = returnType;
      this.decision = decision;
      this.multiGoto = multiGoto;
      this.questions = questions;
   }

   /** Instantiates a new outcome. @param returnType the return type
    * @param decision the decision */
   public Outcome(final String returnType, final Decision decision) {
      this(returnType, decision, null, null);
   }

   /**
    * This method resolves the outcome from the signature arguments and the current application state.
    *
    * @param signatureName the name of the screen
    * @param args the output screen's arguments
    * @return the outcome
    */
   public static Outcome constructOutcome(final SignatureNameType signatureName, final Argument... args) {
      String returnType = null;
      Integer multiGoto = null;
      Decision decision = null;
      List<String> questions = null;

      // Only the signatures in this first group collect questions and the multi-goto selection.
      // For all the others, questions stays null, and so resolveDecision sees no questions. A null
      // signatureName throws here.
      switch (signatureName) {
         // these signatures collect the questions and the multi-goto selection along with the user action
         case READ_DT_CS:
         case GENERIC_MULTI_PID:
         case OUTPUT_STATE:
         case MEASUREMENT:
         case MULTIMEDIA:
         case TEXT:
         case READ_PID:
         case READ_PID_STATE:
         case WRITE_PID:
         case SIMPLE_TSB:
            questions = OTXScreenFeedback.getQuestions(args);
            multiGoto = OTXScreenFeedback.getMultiGotoSelection(args);
            // If the USER_ACTION argument resolves to null, this call throws a
            // NullPointerException.
            returnType = OTXScreenFeedback.resolveArgumentToString("USER_ACTION", args).toLowerCase(Locale.ENGLISH); // NOSONAR
            break;
         case INTRODUCTION:
            returnType = OTXScreenFeedback.resolveArgumentToString("USER_ACTION", args).toLowerCase(Locale.ENGLISH); // NOSONAR
            break;
         case SYNC_INSTALL_PACKAGE:
            // Only the response "cancel" maps to "exit". Any other response, including none at
            // all, maps to "continue".
            returnType = "cancel".equals(OTXScreenFeedback.resolveArgumentToString("RESPONSE", args)) ? "exit" : "continue"; // NOSONAR
            break;
         case COMPONENT_INDICTMENT:
         case NO_FAULT_FOUND:
            returnType = "exit";
            break;
         default:
            returnType = "continue";
            break;
      }

      // Check for unsuccessful application state and if existing then override outcome as NA and exit.
      final ApplicationState appState = ApplicationStatusHelper.getApplicationState();

      // An unsuccessful application end state overrides everything worked out above. multiGoto is
      // set to -1, the decision to NA and the return type to "exit", while any collected questions
      // are kept.
      if (appState != null && appState.isUnsuccessfulEndState()) {
         multiGoto = -1;
         decision = Decision.NA;
         returnType = "exit";
      } else {
         // A non-null questions list, even an empty one, counts as questions having been asked and
         // yields QUESTION.
         decision = Decision.resolveDecision(signatureName, (questions != null));
         // This guards against an empty USER_ACTION value, so the return type is never empty.
         if (StringUtils.isEmpty(returnType)) {
            returnType = "continue";
         }
      }

      return new Outcome(returnType, decision, multiGoto, questions);
   }

   /**
    * Gets the fault.
    *
    * @return the fault
    */
   public Fault getFault() {
      return fault;
   }

   /**
    * Sets the fault.
    *
    * @param fault the fault
    */
   public void setFault(final Fault fault) {
      this.fault = fault;
   }

   /**
    * Gets the return type.
    *
    * @return the returnType
    */
   public String getReturnType() {
      return returnType;
   }

   /**
    * Gets the multi goto.
    *
    * @return the multiGoto
    */
   public Integer getMultiGoto() {
      return multiGoto;
   }

   /**
    * Gets the decision.
    *
    * @return the decision
    */
   public Decision getDecision() {
      return decision;
   }

   /**
    * Gets the questions.
    *
    * @return the questions
    */
   public List<String> getQuestions() {
      return questions;
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;
      final Outcome outcome = (Outcome) obj;
      // The fault is left out of equality and of hashCode, so two outcomes that differ only in
      // their fault are equal.
      return Objects.equals(questions, outcome.questions)
      &&
      Objects.equals(returnType, outcome.returnType)
      &&
      Objects.equals(multiGoto, outcome.multiGoto)
      &&
      decision == outcome.decision;
   }

   @Override
   public int hashCode() {
      return Objects.hash(questions, returnType, multiGoto, decision);
   }

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder("Outcome{");
      sb.append("questions=").append(questions);
      sb.append(", returnType='").append(returnType).append('\'');
      sb.append(", multiGoto=").append(multiGoto);
      sb.append(", decision=").append(decision);
      sb.append('}');
      return sb.toString();
   }
}
