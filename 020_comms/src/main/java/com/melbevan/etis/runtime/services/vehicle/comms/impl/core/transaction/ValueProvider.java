/*
 * Declares a generic factory contract that builds a value from a key and bytes.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.transaction;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

public interface ValueProvider<K,V>
{
	public V createNewValue(K key, ByteCollection byteCollection);
}
