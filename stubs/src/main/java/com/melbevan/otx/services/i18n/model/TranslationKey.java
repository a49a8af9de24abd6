/*
 * Stand-in for the host platform: a key of a translated text.
 */
package com.melbevan.otx.services.i18n.model;

public interface TranslationKey {

    String getKey();
}
