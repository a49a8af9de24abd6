package com.melbevan.etis.runtime.services.ui.screens.arguments;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * A screen argument that the screen reads once when it opens.
 */
public class StaticArgument extends Argument {

  /**
   * The value is read once at opening; later changes are not shown.
   */
  public StaticArgument(final String category, final GuardedValue<?> value) {
    super(category, value);
  }
}
