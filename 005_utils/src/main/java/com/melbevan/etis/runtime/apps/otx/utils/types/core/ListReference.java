/*
 * Holds a typed list inside a guarded value and offers index-based read, remove, append and insert
 * operations; these are synchronized on the instance, while the length query is not. It extends
 * ListVariable and overrides several of its operations with matching bodies, and the fluent ones
 * return ListReference so chained calls keep this type. Its own element-type field is separate
 * from the parent's private one. getElementTypeClass and equals use this field, and the deprecated
 * constructors leave it null.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.core;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.ListIndexOutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @param <T> a Comparable subclass
 */
public class ListReference<T extends Comparable<T>> extends ListVariable<T> {
    private static final long serialVersionUID = 1L;

    /**
     * Set only by the Class-taking constructors. It stays null after the deprecated ones, even
     * when the parent constructor inferred a type from the first element.
     */
    private Class<T> type;

    @Deprecated
    public ListReference() {
        super(new ListWrapper<T>());
    }

    @Deprecated
    public ListReference(ListWrapper<T> value) {
        super(value);
    }

    @SafeVarargs
    @Deprecated
    public ListReference(T... values) {
        super(new ListWrapper<T>());

        for (T value : values) {
            getValue().add(value);
        }
    }

    public ListReference(Class<T> clazz) {
        super(new ListWrapper<T>());
        this.type = clazz;
    }

    public ListReference(Class<T> clazz, ListWrapper<T> value) {
        super(value);
        this.type = clazz;
    }

    @SafeVarargs
    public ListReference(Class<T> clazz, T... values) {
        super(new ListWrapper<T>());
        this.type = clazz;

        for (T value : values) {
            getValue().add(value);
        }
    }

    @Override
    public Class<T> getElementTypeClass() {
        return this.type;
    }

    @Override
    public void setValue(List<T> list) {
        // Stores a new ListWrapper built from the given list rather than the list object itself.
        super.setValue(new ListWrapper<T>(list));
    }

    @Override
    public synchronized T getListItem(GuardedValue<Long> ref) throws IndexOutOfBoundsException {
        if (this.getValue() != null) {
            return this.getValue().get(ref.getValue().intValue());
        } else {
            return null;
        }
    }

    @Override
    public GuardedValue<Long> lengthOfList() {
        ListWrapper<T> value = this.getValue();
        if (value != null) {
            return GuardedValue.of((long) value.size());
        } else {
            return GuardedValue.of(0L);
        }
    }

    @Override
    public synchronized ListReference<T> removeListItems(GuardedValue<Long> index, GuardedValue<Long> count) {
        ListWrapper<T> list = this.getValue();

        // Removing at one fixed index repeatedly works because each removal shifts later items
        // down. For example, index 1 with count 2 on [a, b, c, d] removes b and then c, leaving
        // [a, d]. A count of zero or less removes nothing.
        final int itemToRemove = index.getValue().intValue();
        final int n = count.getValue().intValue();
        for (int i = 0; i < n; i++) {
            list.remove(itemToRemove);
        }

        return this;
    }

    @Override
    public synchronized ListReference<T> appendListItems(T... items) {
        ListWrapper<T> list = this.getValue();
        Collections.addAll(list, items);
        return this;
    }

    @Override
    public synchronized ListReference<T> insertListItems(long index, T... items) throws ListIndexOutOfBoundsException {
        try {
            ListWrapper<T> list = this.getValue();
            // Existing items from the index on shift right, so inserting b, c at index 1 into [a,
            // d] gives [a, b, c, d]. An index past the size surfaces as
            // ListIndexOutOfBoundsException carrying the original message.
            list.addAll((int) index, Arrays.asList(items));
            return this;
        } catch (IndexOutOfBoundsException ioobe) {
            throw new ListIndexOutOfBoundsException(ioobe.getMessage());
        }
    }

    @Override
    public synchronized void addAll(T[] objs) {
        if (objs != null) {
            // A null list is replaced by an empty wrapper first so the adds below have a target; a
            // null array adds nothing.
            if (this.getValue() == null) {
                this.setValue(new ListWrapper<T>());
            }

            for (T obj : objs) {
                this.getValue().add(obj);
            }
        }
    }

    @Override
    public synchronized void addAll(List<T> objs) {
        if (objs != null) {
            if (this.getValue() == null) {
                this.setValue(new ListWrapper<T>());
            }

            this.getValue().addAll(objs);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListReference)) return false;
        if (!super.equals(o)) return false;

        ListReference<?> that = (ListReference<?>) o;

        // Beyond the parent's comparison, equality also requires this class's own element types to
        // match or both to be null.
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }
}
