/*
 * Stand-in for the host platform: the key of a translated message; keys are equal when their texts are.
 */
package com.melbevan.otx.services.i18n.model;

import java.util.Objects;

public class MessageTranslationKey implements TranslationKey {

    private final String key;

    public MessageTranslationKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageTranslationKey && Objects.equals(key, ((MessageTranslationKey) o).key);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public String toString() {
        return key;
    }
}
