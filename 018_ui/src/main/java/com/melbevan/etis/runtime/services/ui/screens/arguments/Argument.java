package com.melbevan.etis.runtime.services.ui.screens.arguments;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

/**
 * One argument of a screen: a category (the name the screen knows it by) and the value bound to it.
 */
public abstract class Argument {

  private final String category;
  private final GuardedValue<?> value;

  protected Argument(final String category, final GuardedValue<?> value) {
    this.category = category;
    this.value = value;
  }

  public String getCategory() {
    return category;
  }

  public GuardedValue<?> getValue() {
    return value;
  }

  /**
   * Returns the value as the given type.
   *
   * @throws ClassCastException when the value is of another type.
   */
  public <T> T getValue(final Class<T> type) {
    // Casts the held GuardedValue object itself, not what it wraps; a null value yields null.
    return type.cast(value);
  }

  @Override
  public String toString() {
    // A null value prints as "category=null" rather than throwing.
    return category + "=" + (value == null ? null : value.getValue());
  }
}
