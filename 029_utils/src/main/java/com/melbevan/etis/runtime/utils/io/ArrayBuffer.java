/*
 * Implements the Buffer contract over a fixed array of any element type, with java.nio-style
 * position, limit and mark bookkeeping. Relative get and put act at position and advance it,
 * bounded by limit, and the cached remaining count is recomputed as limit minus position after
 * every move. Filling then calling flip exposes the written elements for reading from index 0,
 * while clear, rewind and reset reposition for reuse. Bulk transfers go through the single-element
 * get and put, and most methods lock on the instance.
 */
package com.melbevan.etis.runtime.utils.io;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.InvalidMarkException;
import java.util.Iterator;

public class ArrayBuffer<T> implements Buffer<T> {
   private T[] buffer;
   /**
    * mark is -1 when unset and otherwise never exceeds position, since the setters drop a mark
    * beyond the new position or limit; remaining always equals limit minus position.
    */
   private int position, mark, limit, remaining;

   public ArrayBuffer(T[] buffer) {
      // These values are replaced by clear() at the end of the constructor, which sets position 0,
      // limit to the array length and mark -1.
      this.position= -1;
      this.mark= -1;
      this.limit= -1;
      this.remaining= limit - position;
      if (buffer == null)
         throw new NullPointerException("Buffer array cannot be null");
      if (buffer.length < 1)
         throw new IllegalArgumentException("Array size cannot be smaller than 1 element");
      // The caller's array becomes the backing store as is, and clear() makes its whole length
      // readable straight away.
      this.buffer= buffer;
      clear();
   }

   @SuppressWarnings("unchecked")
   public ArrayBuffer(int capacity) {
      this.buffer= (T[]) new Object[capacity];
      clear();
   }

   @Override
   public int capacity() {
      return buffer.length;
   }

   @Override
   public synchronized int position() {
      return position;
   }

   @Override
   public synchronized Buffer<T> position(int newPosition) {
      if (newPosition < 0 || newPosition > limit)
         throw new IllegalArgumentException();
      position= newPosition;
      remaining= limit - position;
      if (mark > position)
         mark= -1;
      return this;
   }

   @Override
   public synchronized int limit() {
      return limit;
   }

   @Override
   public synchronized Buffer<T> limit(int newLimit) {
      if (newLimit < 0 || newLimit > capacity())
         throw new IllegalArgumentException();
      // Shrinking clamps position and drops a mark past the new limit: with position 4 and mark 3,
      // limit(2) gives position 2, remaining 0 and mark -1.
      limit= newLimit;
      if (position > limit)
         position= limit;
      remaining= limit - position;
      if (mark > limit)
         mark= -1;
      return this;
   }

   @Override
   public synchronized Buffer<T> mark() {
      mark= position;
      return this;
   }

   @Override
   public synchronized Buffer<T> reset() {
      if (mark < 0)
         throw new InvalidMarkException();
      position= mark;
      remaining= limit - position;
      return this;
   }

   @Override
   public synchronized Buffer<T> clear() {
      position= 0;
      limit= capacity();
      remaining= limit - position;
      mark= -1;
      return this;
   }

   @Override
   public synchronized Buffer<T> flip() {
      // After three puts into a five-element buffer, flip gives limit 3, position 0 and remaining
      // 3, so the next three gets return those elements in order.
      limit= position;
      position= 0;
      remaining= limit - position;
      mark= -1;
      return this;
   }

   @Override
   public synchronized Buffer<T> rewind() {
      position= 0;
      remaining= limit - position;
      mark= -1;
      return this;
   }

   @Override
   public int remaining() {
      return remaining;
   }

   @Override
   public boolean hasRemaining() {
      return remaining > 0;
   }

   @Override
   public synchronized T get() {
      if (position >= limit)
         throw new BufferUnderflowException();
      T t= buffer[position];
      position++;
      remaining= limit - position;
      return t;
   }

   @Override
   public synchronized Buffer<T> put(T msg) {
      if (position >= limit)
         throw new BufferUnderflowException();
      buffer[position]= msg;
      position++;
      remaining= limit - position;
      return this;
   }

   @Override
   public synchronized T get(int index) {
      // Absolute access is bounded by limit rather than capacity and leaves position, mark and
      // remaining unchanged.
      if (index < 0 || index >= limit)
         throw new IndexOutOfBoundsException();
      return buffer[index];
   }

   @Override
   public synchronized Buffer<T> put(int index, T msg) {
      if (index < 0 || index >= limit)
         throw new IndexOutOfBoundsException();
      buffer[index]= msg;
      return this;
   }

   @Override
   public synchronized Buffer<T> get(T[] dst, int offset, int length) {
      // The remaining check runs before the argument checks.
      if (this.remaining() < length)
         throw new BufferUnderflowException();
      if (offset < 0 || offset > dst.length)
         throw new IndexOutOfBoundsException("Offset out of bounds");
      if (length < 0 || length > dst.length - offset)
         throw new IndexOutOfBoundsException("Length out of bounds");
      for (int i= 0; i < length; i++) {
         dst[offset + i]= this.get();
      }
      return this;
   }

   @Override
   public synchronized Buffer<T> get(T[] dst) {
      return get(dst, 0, dst.length);
   }

   @SuppressWarnings("unchecked")
   @Override
   public synchronized Buffer<T> put(Buffer<T> src) {
      // Copying into itself is rejected because reading and writing would advance one shared
      // position.
      if (src == this)
         throw new IllegalArgumentException();
      // Space is checked before any copying, so an oversized source leaves both buffers untouched.
      if (this.remaining() < src.remaining())
         throw new BufferOverflowException();
      if (src instanceof ArrayBuffer) {
         // Copy the remaining elements of the source and consume them
         this.put(((ArrayBuffer<T>) src).buffer, src.position(), src.remaining());
         src.position(src.limit());
      }
      else {
         while (src.hasRemaining()) {
            this.put(src.get());
         }
      }
      return this;
   }

   @Override
   public synchronized Buffer<T> put(T[] src, int offset, int length) {
      if (length > this.remaining())
         throw new BufferOverflowException();
      if (offset < 0 || offset > src.length)
         throw new IndexOutOfBoundsException("Offest out of bounds");
      if (length < 0 || length > src.length - offset)
         throw new IndexOutOfBoundsException("Length out of bounds");
      for (int i= 0; i < length; i++) {
         this.put(src[offset + i]);
      }
      return this;
   }

   @Override
   public synchronized Buffer<T> put(T[] src) {
      return put(src, 0, src.length);
   }

   @Override
   public Iterator<T> iterator() {
      Iterator<T> it= new Iterator<T>() {
         @Override
         public boolean hasNext() {
            // The iterator shares this buffer's position, so iterating consumes elements from
            // position to limit; rewind or flip is needed to iterate again.
            return remaining > 0;
         }

         @Override
         public T next() {
            return get();
         }

         @Override
         public void remove() {
            throw new UnsupportedOperationException();
         }
      };
      return it;
   }

   public String toString() {
      StringBuilder sb= new StringBuilder();
      sb.append("ArrayBuffer:[");
      // Prints every array slot regardless of position and limit, with null for unset slots.
      for (T stuff : buffer) {
         sb.append(stuff).append(", ");
      }
      sb.append("]");
      return sb.toString();
   }
}
