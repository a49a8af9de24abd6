package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;

import java.util.Locale;

/**
 * The values for Decisions are determined from the signature names.
 * Not all decisions can be taken directly from the signature names and some need to be resolved. This enum captures that logic.
 */
public enum Decision {

   /**
    * PID decision.
    */
   PID,

   /**
    * Measurement decision.
    */
   MEASUREMENT,

   /**
    * Question decision.
    */
   QUESTION,

   /**
    * Qualifier decision.
    */
   QUALIFIER,

   /**
    * Execute decision.
    */
   EXECUTE,

   /**
    * NA decision.
    */
   NA,

   /**
    * The Dtc decision.
    */
   DTC,

   /**
    * The Input decision.
    */
   INPUT;

   @Override
   public String toString() {
      // NA prints as "N/A". Every other value prints as its lowercase name, for example
      // "measurement".
      return equals(NA) ? "N/A" : this.name().toLowerCase(Locale.ENGLISH);
   }

   /**
    * Resolve decision type.
    *
    * @param signatureName the signature name
    * @param questions whether or not questions were presented to the tech
    * @return the resolved decision type
    */
   public static Decision resolveDecision(final SignatureNameType signatureName, final boolean questions) {
      // any signature that has questions comes out as a question decision
      if (questions) {
         // The questions flag takes priority over the signature name, so even a PID screen that
         // has questions resolves to QUESTION.
         return QUESTION;
      } else {
         // Any signature name that is not listed falls through to NA. A null signatureName throws
         // a NullPointerException from the switch.
         switch (signatureName) {
            case READ_PID:
            case WRITE_PID:
            case READ_PID_STATE:
            case GENERIC_MULTI_PID:
            case OUTPUT_STATE:
               return PID;
            case MEASUREMENT:
               return MEASUREMENT;
            case READ_DT_CS:
               return DTC;
            case INPUT:
               return INPUT;
            default:
               return NA;
         }
      }
   }
}
