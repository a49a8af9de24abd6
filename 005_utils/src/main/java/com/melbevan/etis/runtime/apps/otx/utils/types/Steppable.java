package com.melbevan.etis.runtime.apps.otx.utils.types;

/**
 * Marker for entities whose items can be stepped into, either by index
 * ({@link SteppableByIndex}) or by name ({@link SteppableByName}). A {@link Steppable} may be
 * cast to either of these types to access its items.
 *
 */
public interface Steppable {}
