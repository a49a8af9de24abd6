/*
 * Fans each screen event out to every registered listener in registration order, while acting
 * itself as a single listener.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.hmi;

import java.util.LinkedHashSet;
import java.util.Set;

public class ScreenEventMulticaster implements ScreenEventListener {

	/**
	 * A LinkedHashSet keeps insertion order and ignores a second add of the same listener; Screen
	 * guards each call it makes here with its own lock.
	 */
	private final Set<ScreenEventListener> listeners;

	public ScreenEventMulticaster() {
		listeners = new LinkedHashSet<>();
	}

	@Override public void onEvent(final String event) {
		for (final ScreenEventListener listener : listeners) {
			listener.onEvent(event);
		}
	}

	public void addListener(final ScreenEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(final ScreenEventListener listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {
		listeners.clear();
	}
}
