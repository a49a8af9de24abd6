/*
 * Declares a buffer contract over elements of type T, modelled on java.nio buffers: position,
 * limit and mark control, relative and absolute single-element access, bulk array and buffer
 * transfers, and iteration, with mutators returning Buffer<T> for chaining.
 */
package com.melbevan.etis.runtime.utils.io;

import java.util.Iterator;

public interface Buffer<T> extends Iterable<T> {

    int capacity();

    int position();

    Buffer<T> position(int newPosition);

    int limit();

    Buffer<T> limit(int newLimit);

    Buffer<T> mark();

    Buffer<T> reset();

    Buffer<T> clear();

    Buffer<T> flip();

    Buffer<T> rewind();

    int remaining();

    boolean hasRemaining();

    T get();

    Buffer<T> put(T msg);

    T get(int index);

    Buffer<T> put(int index, T msg);

    Buffer<T> get(T[] dst, int offset, int length);

    Buffer<T> get(T[] dst);

    Buffer<T> put(Buffer<T> src);

    Buffer<T> put(T[] src, int offset, int length);

    Buffer<T> put(T[] src);

    Iterator<T> iterator();
}
