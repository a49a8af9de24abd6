/*
 * Wraps a ListWrapper in a guarded value so script variables can read, replace, remove, append,
 * insert, search, copy and clear list items, and can step into an item by its index. Index
 * arguments arrive as GuardedValue<Long> or long and are narrowed to int before they reach the
 * list. listRemoveItems, listAppendItems and listInsertItems return nothing and delegate to the
 * matching fluent methods, which return this. Most mutators are synchronized on the instance. The
 * element class is either given explicitly or, for the single-wrapper constructor, taken from the
 * first element.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ListIndexOutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValueHelper;
import com.melbevan.etis.runtime.apps.otx.utils.types.Steppable;
import com.melbevan.etis.runtime.apps.otx.utils.types.SteppableByIndex;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListVariable<T extends Comparable<? super T>>
        extends GuardedValue<ListWrapper<T>>
        implements SteppableByIndex<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Element class used by getElementTypeClass, equals and hashCode. It may stay null when no
     * class is given and none can be inferred.
     */
    private Class<T> type;

    public ListVariable() {
        super(new ListWrapper<T>());
    }

    public ListVariable(ListWrapper<T> value) {
        super(value);
        // Inference uses the runtime class of the first element only, so an empty list or a null
        // first element leaves the type null. The wrapper itself must not be null, because size is
        // called on it.
        if (value.size() > 0 && value.get(0) != null)
            this.type = (Class<T>) value.get(0).getClass();
    }

    @SafeVarargs
    public ListVariable(T... values) {
        super(new ListWrapper<T>());

        for (T value : values) {
            getValue().add(value);
        }
    }

    public ListVariable(Class<T> clazz) {
        super(new ListWrapper<T>());
        this.type = clazz;
    }

    public ListVariable(Class<T> clazz, ListWrapper<T> value) {
        super(value);
        this.type = clazz;
    }

    @SafeVarargs
    public ListVariable(Class<T> clazz, T... values) {
        super(new ListWrapper<T>());
        this.type = clazz;

        for (T value : values) {
            getValue().add(value);
        }
    }

    public Class<T> getElementTypeClass() {
        return this.type;
    }

    public void setValue(List<T> list) {
        super.setValue(new ListWrapper<T>(list));
    }

    @Override
    public synchronized T getListItem(GuardedValue<Long> ref) throws IndexOutOfBoundsException {
        if (this.getValue() != null) {
            // Index 2 returns the third item. An index outside 0 to size minus 1 throws
            // IndexOutOfBoundsException from the list, while a null wrapper yields null.
            return this.getValue().get(ref.getValue().intValue());
        } else {
            return null;
        }
    }

    @Override
    public synchronized GuardedValue<?> getListItemAsGuardedValue(GuardedValue<Long> ref, String returnType) throws IndexOutOfBoundsException {
        return GuardedValueHelper.ofValue(getListItem(ref), returnType);
    }

    @Override
    public Steppable getListItemAsSteppable(GuardedValue<Long> ref) throws IndexOutOfBoundsException {
        T listItem = getListItem(ref);
        if (listItem == null) {
            // Stepping into a null item is refused, and the index appears in the message, for
            // example index 3 gives Step-by-index at index "3" returns null!.
            throw new FdrsRuntimeException(String.format("Step-by-index at index \"%d\" returns null!", ref.getValue()));
        }
        return GuardedValueHelper.asSteppable(listItem);
    }

    public synchronized T setListItem(GuardedValue<Long> ref, T newObject) throws IndexOutOfBoundsException {
        if (this.getValue() != null) {
            ListWrapper<T> list = this.getValue();
            int idx = ref.getValue().intValue();
            // Replacement is done as a remove followed by an add at the same index, which yields
            // the old item to return. A bad index fails in remove, before the list is changed.
            T oldObject = list.remove(idx);
            list.add(idx, newObject);
            return oldObject;
        } else {
            return null;
        }
    }

    @Override
    public synchronized T setListItem(GuardedValue<Long> ref, Object newObject) throws IndexOutOfBoundsException {
        if (this.getValue() != null) {
            ListWrapper<T> list = this.getValue();
            int idx = ref.getValue().intValue();
            T oldObject = list.remove(idx);

            // A guarded value is unwrapped and its inner value is stored through a raw list, so
            // its type is not checked against T here. Any other object is cast unchecked.
            if (newObject instanceof GuardedValue) {
                ((ListWrapper) list).add(idx, ((GuardedValue<?>) newObject).getValue());
            } else {
                list.add(idx, (T) newObject);
            }

            return oldObject;
        } else {
            return null;
        }
    }

    public GuardedValue<Long> lengthOfList() {
        ListWrapper<T> value = this.getValue();
        if (value != null) {
            return GuardedValue.of((long) value.size());
        } else {
            return GuardedValue.of(0L);
        }
    }

    public synchronized void listRemoveItems(GuardedValue<Long> index, GuardedValue<Long> count) {
        removeListItems(index, count);
    }

    public synchronized ListVariable<T> removeListItems(GuardedValue<Long> index, GuardedValue<Long> count) {
        ListWrapper<T> list = this.getValue();

        final int itemToRemove = index.getValue().intValue();
        final int n = count.getValue().intValue();
        // Each removal shifts the tail down, so index 0 with count 2 on [x, y, z] leaves [z].
        for (int i = 0; i < n; i++) {
            list.remove(itemToRemove);
        }

        return this;
    }

    public synchronized void listConcatenate(ListVariable<T>... lists) {
        for (ListVariable<T> listVariable : lists) {
            // Items from each given list are appended in argument order after this list's current
            // items.
            for (T item : listVariable.getValue()) {
                this.getValue().add(item);
            }
        }
    }

    public synchronized void listAppendItems(T... items) {
        appendListItems(items);
    }

    public synchronized ListVariable<T> appendListItems(T... items) {
        ListWrapper<T> list = this.getValue();
        Collections.addAll(list, items);
        return this;
    }

    public synchronized void listInsertItems(long index, T... items) throws ListIndexOutOfBoundsException {
        insertListItems(index, items);
    }

    public synchronized ListVariable<T> insertListItems(long index, T... items) throws ListIndexOutOfBoundsException {
        try {
            ListWrapper<T> list = this.getValue();
            list.addAll((int) index, Arrays.asList(items));
            return this;
        } catch (IndexOutOfBoundsException ioobe) {
            throw new ListIndexOutOfBoundsException(ioobe.getMessage());
        }
    }

    public synchronized void addAll(T[] objs) {
        if (objs != null) {
            if (this.getValue() == null) {
                this.setValue(new ListWrapper<T>());
            }

            for (T obj : objs) {
                this.getValue().add(obj);
            }
        }
    }

    public synchronized void addAll(List<T> objs) {
        if (objs != null) {
            if (this.getValue() == null) {
                this.setValue(new ListWrapper<T>());
            }

            this.getValue().addAll(objs);
        }
    }

    public synchronized BooleanLiteral listContainsValue(GuardedValue<? extends T> item) {
        // Membership uses element equals against the unwrapped item, so a list holding 5L contains
        // a guarded 5L.
        return GuardedValue.of(this.getValue().contains(item.getValue()));
    }

    public ListVariable<T> listCopy() {
        return new ListVariable<T>(
                getElementTypeClass(),
                new ListWrapper<>(new ArrayList(this.getValue()))
        );
    }

    public void listClear() {
        this.getValue().clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListVariable)) return false;
        if (!super.equals(o)) return false;

        ListVariable<?> that = (ListVariable<?>) o;

        // Beyond the inherited value comparison, two list variables are equal only when their
        // element classes match or both are null.
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
