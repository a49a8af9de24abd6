/*
 * Stand-in for the host platform: the platform's translations, plain: the translation of a key is the key's text, and parameters are filled in where the text names them as {name}, or else listed after it.
 */
package com.melbevan.otx.services.i18n;

import com.melbevan.otx.services.i18n.model.TranslationKey;
import java.util.LinkedHashMap;
import java.util.Map;

public class TranslationService {

    public Map<TranslationKey, String> translate(TranslationKey... keys) {
        Map<TranslationKey, String> translations = new LinkedHashMap<>();
        for (TranslationKey key : keys) {
            translations.put(key, key.getKey());
        }
        return translations;
    }

    public String translate(TranslationKey key, Map<String, String> parameters) {
        String text = key.getKey();
        StringBuilder unused = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            String placeholder = "{" + parameter.getKey() + "}";
            if (text.contains(placeholder)) {
                text = text.replace(placeholder, String.valueOf(parameter.getValue()));
            } else {
                unused.append(unused.length() == 0 ? " " : ", ").append(parameter.getKey()).append('=').append(parameter.getValue());
            }
        }
        return text + unused;
    }
}
