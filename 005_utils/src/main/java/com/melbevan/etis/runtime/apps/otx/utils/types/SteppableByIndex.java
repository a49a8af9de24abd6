package com.melbevan.etis.runtime.apps.otx.utils.types;

/**
 * A steppable whose items are accessed by index.
 *
 * @param Type of list object that is being manipulated by the implementation of this interface.
 */
public interface SteppableByIndex<T extends Comparable<? super T>> extends Steppable {

    /**
     * Retrieve an object from index T.
     *
     * @param index Index number to get the object from. Index is zero based.
     * @return the requested object.
     * @throws IndexOutOfBoundsException if the index is out of range.
     */
    public T getListItem(GuardedValue<Long> index) throws IndexOutOfBoundsException;
    
    /**
     * Retrieve an object from index T. The object will be converted to a guarded
     * value of the specified type.
     *
     * @param index Index number to get the object from. Index is zero based.
     * @param translationType String identifying the type that the old value should be converted to
     * @return the requested object.
     * @throws IndexOutOfBoundsException if the index is out of range.
     */
     public GuardedValue<?> getListItemAsGuardedValue(GuardedValue<Long> index, String translationType)
             throws IndexOutOfBoundsException;

    /**
     * Retrieve an object from index T.
     *
     * @param index Index number to get the Steppable object from. Index is zero based.
     * @return the requested object.
     * @throws IndexOutOfBoundsException if the index is out of range.
     */
     public Steppable getListItemAsSteppable(GuardedValue<Long> index) throws IndexOutOfBoundsException;

    /**
     * Set a list value at a given index value.
     *
     * @param index Index number to set the object. Index is zero based.
     * @param listItem data to set
     * @return the requested object.
     * @throws IndexOutOfBoundsException if the index is out of range.
     */
    public T setListItem(GuardedValue<Long> index, Object listItem) throws IndexOutOfBoundsException;
}
