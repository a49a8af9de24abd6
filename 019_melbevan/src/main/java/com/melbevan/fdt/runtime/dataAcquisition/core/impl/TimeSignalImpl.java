/*
 * Provides one shared instance that stands for the time signal: its constructor is private, it
 * reports type TIME, and it is equal only to that instance.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl;

import com.melbevan.fdt.runtime.dataAcquisition.core.data.Signal;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.SignalType;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.TimeSignal;

public class TimeSignalImpl implements TimeSignal {

	public static TimeSignalImpl SINGLETON = new TimeSignalImpl();
	
	private TimeSignalImpl() {
		
	}
	
	@Override
	public SignalType getType() {
		return SignalType.TIME;
	}

	@Override
	public int compareTo(Signal o) {
		// Only the shared instance compares as 0. Every other signal returns -1, which sorts time
		// first.
		if(o == SINGLETON) {
			return 0;
		}
		//Is this the best way to compare Time Signal with other Signals?
		return -1;
	}
	
	@Override
	public boolean equals(Object obj) {
		return obj == SINGLETON;
	}
}
