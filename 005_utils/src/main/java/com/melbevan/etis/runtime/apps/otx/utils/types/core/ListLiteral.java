package com.melbevan.etis.runtime.apps.otx.utils.types.core;

/**
 * A constant list.
 * 
 * @param <T>
 *          the type stored in this list. Must implement Comparable.
 */
public class ListLiteral<T extends Comparable<T>> extends ListReference<T> {

  /**
   * Java Serial Version UID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructs a List with no type and an empty list wrapper.
   */
  public ListLiteral() {
    // Starts with an empty wrapper and no element class.
    super(new ListWrapper<T>());
  }

  /**
   * Constructs a List with an empty type and a wrapper for the type for holding
   * values.
   * 
   * @param value
   *          the ListWrapper to place in this List.
   */
  public ListLiteral(final ListWrapper<T> value) {
    super(value);
  }

  /**
   * Constructs a List with an empty type and a wrapper for the type for holding
   * values and includes a set of values.
   * 
   * @param values
   *          the initial values to place in the list. Type must match the type
   *          parameter of the list.
   */
  @SafeVarargs
  public ListLiteral(final T... values) {
    // Values are added one at a time into a fresh wrapper, in argument order, and duplicates are
    // kept.
    super(new ListWrapper<T>());
    // Passing a null array instead of no arguments throws NullPointerException here.
    for (T each : values) {
      this.getValue().add(each);
    }
  }

  /**
   * Create a ListLiteral with a given type.
   * 
   * @param clazz
   *          the {@link Class} we intend to put into this list.
   */
  public ListLiteral(final Class<T> clazz) {
    // Typed but empty; the wrapper is created by ListReference.
    super(clazz);
  }

  /**
   * Create a ListLiteral with a given type and an initial list.
   * 
   * @param clazz
   *          the {@link Class} we intend to put into this list.
   * @param value
   *          the initial list to place in this list.
   */
  public ListLiteral(final Class<T> clazz, final ListWrapper<T> value) {
    super(clazz, value);
  }

  /**
   * Create a ListLiteral with a given type and initial values.
   * 
   * @param clazz
   *          the {@link Class} we intend to put into this list.
   * @param values
   *          the initial values to place in the list. Type must match the type
   *          parameter of the list.
   */
  @SafeVarargs
  public ListLiteral(final Class<T> clazz, final T... values) {
    super(clazz, values);
  }
}
