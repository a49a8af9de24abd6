/*
 * Represents one screen, identified by a UUID and a name, with a volatile open flag and a
 * multicaster of event listeners. Strings passed to proxyEvent reach every listener registered
 * through addEventListener. Adding, removing, clearing and notifying listeners all synchronize on
 * the same Screen instance. Ordering looks at the id first and uses the name only to break ties.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.hmi;

import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Screen implements Comparable<Screen> {

	private static final transient Logger LOG = LoggerFactory.getLogger(Screen.class);

	private final UUID id;

	private final String name;

	private ScreenEventMulticaster listener;
	/**
	 * Volatile, so isOpen sees the last setOpen from any thread without taking the Screen's lock.
	 */
	private volatile boolean open;

	public Screen(final String name) {
		this.listener = new ScreenEventMulticaster();
		this.id = UUID.randomUUID();
		this.name = name;
	}


	public Screen(final String name, final String id) {
		this.listener = new ScreenEventMulticaster();
		this.name = name;
		// UUID.fromString throws IllegalArgumentException when the text is not a valid UUID.
		this.id = UUID.fromString(id);
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(final boolean open) {
		this.open = open;
	}

	@Override
	public int compareTo(final Screen o) {

		final int nameComparison = name.compareTo(o.getName());
		final int idComparison = id.compareTo(o.getId());

		// The id decides unless the ids are equal, and only then is the name used; for example,
		// equal ids with names A and B give a negative result.
		if (idComparison == 0 && nameComparison == 0) {
			return 0;
		} else if (idComparison != 0) {
			return idComparison;
		} else {
			return nameComparison;
		}

	}

	public void proxyEvent(final String eventValue) {
		LOG.debug("Proxying screen message to registered listeners ... event is --> {}", eventValue);
		this.notifyListeners(eventValue);
	}

	public synchronized void addEventListener(final ScreenEventListener listener) {
		this.listener.addListener(listener);
	}

	public synchronized void removeEventListener(final ScreenEventListener listener) {
		this.listener.removeListener(listener);
	}

	public synchronized void clearListeners() {
		this.listener.clearListeners();
	}

	private synchronized void notifyListeners(final String eventValue) {
		if (listener != null) {
			listener.onEvent(eventValue);
		}
	}

	private synchronized ScreenEventListener getListener() {
		return listener;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Screen)) {
			return false;
		}

		final Screen screen = (Screen) o;

		// Equality also needs the same open flag and listener objects that are equal by their
		// equals, which hashCode leaves out. Equal screens still hash alike, because the hash uses
		// only the id, name and open flag.
		return id.equals(screen.id) &&
				open == screen.open &&
				(this.getListener() != null ? this.getListener().equals(screen.getListener()) : screen.getListener() == null) &&
				Objects.equals(name, screen.name);

	}

	@Override
	public int hashCode() {
		int result = id.hashCode();
		result += name != null ? name.hashCode() : 0;
		result = 31 * result + (open ? 1 : 0);
		return result;
	}
}
