/*
 * Two-valued yes/no enum that prints as lowercase "yes" or "no".
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen;

import java.util.Locale;

public enum AutoOutcome {

   YES, NO;

   @Override
   public String toString() {
      return this.name().toLowerCase(Locale.ENGLISH);
   }
}
