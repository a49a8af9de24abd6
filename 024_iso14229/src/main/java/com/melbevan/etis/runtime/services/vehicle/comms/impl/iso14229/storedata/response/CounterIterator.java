/*
 * Walks numbered entries of a DataMap, such as DTC#0, DTC#1 and so on, by appending an index to a
 * key prefix and reading or writing the value stored under that key. The cursor index starts at
 * -1, so the first next() reads index 0. hasNext() stops at the first index with no entry, not at
 * the stored count; size() reports that count separately from the counter key. createSet drains an
 * iterator into a HashSet.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response;

import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.DataMap;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.HashSet;
import java.util.ListIterator;
import java.util.Set;

public class CounterIterator implements ListIterator<ByteCollection> {
	private DataMap source;
	private String countedKey;
	private String counterKey;
	/**
	 * Index of the entry last returned; -1 means the cursor is before the first entry.
	 */
	private int counter = -1;
	
	public CounterIterator(DataMap source, String countedKey, String counterKey) {
		this.source = source;
		this.countedKey = countedKey;
		this.counterKey = counterKey;
	}
	
	public synchronized boolean hasNext() {
		return source.containsKey(getKey(counter+1));
	}

	public synchronized ByteCollection next() {
		counter++;
		return (ByteCollection)source.get(getKey(counter));
	}

	protected String getKey(int i) {
		return countedKey+i;
	}

	public synchronized int nextIndex() {
		return counter+1;
	}

	public synchronized boolean hasPrevious() {
		return source.containsKey(getKey(counter-1));
	}

	public synchronized ByteCollection previous() {
		counter--;
		return (ByteCollection)source.get(getKey(counter));
	}

	public synchronized int previousIndex() {
		return counter-1;
	}

	/**
	 * Overwrites the entry at the current index, for example countedKey+"0" right after the first
	 * next().
	 */
	public synchronized void set(ByteCollection e) {
		source.put(getKey(counter), e);
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public void add(ByteCollection e) {
		throw new UnsupportedOperationException();		
	}

	public int size() {
		Object counter = source.get(counterKey);
		if(counter != null) {
			// Parses the counter value's text as an int; when the counter key is absent, -1 is
			// returned instead.
			return Integer.valueOf(counter.toString());
		} else {
			return -1;
		}
	}

	public static Set<ByteCollection> createSet(CounterIterator iter) {
		HashSet<ByteCollection> set = new HashSet<ByteCollection>();
		while(iter.hasNext()) {
			// Entries that are equal under ByteCollection's equals are kept only once.
			set.add(iter.next());
		}
		return set;
	}
}
