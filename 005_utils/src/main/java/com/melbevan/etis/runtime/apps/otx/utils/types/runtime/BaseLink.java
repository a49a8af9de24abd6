/*
 * Contract for anything that can render itself as a URL string.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

public interface BaseLink {

    String getURL();
}
