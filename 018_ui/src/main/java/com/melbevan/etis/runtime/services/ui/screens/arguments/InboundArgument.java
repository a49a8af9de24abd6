package com.melbevan.etis.runtime.services.ui.screens.arguments;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * A screen argument that stays bound while the screen is open: each change of the value reaches
 * the screen.
 */
public class InboundArgument extends Argument {

  /**
   * Pass the live reference: changes made to it later reach the open screen.
   */
  public InboundArgument(final String category, final GuardedValue<?> value) {
    super(category, value);
  }
}
