/*
 * Callback that takes one screen event as a string; Screen's multicaster calls it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.hmi;

import java.util.EventListener;

public interface ScreenEventListener extends EventListener {
	void onEvent(String event);
}
