/*
 * Stand-in for the host platform: the command that translates keys; it answers a map from each key to its text.
 */
package com.melbevan.otx.services.i18n.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.i18n.TranslationService;
import com.melbevan.otx.services.i18n.model.TranslationKey;
import java.util.Map;

public class RequestTranslations extends AbstractCommand<TranslationService, Map<TranslationKey, String>, RuntimeException> {

    private final TranslationKey[] keys;

    public RequestTranslations(TranslationKey... keys) {
        this.keys = keys.clone();
    }

    @Override
    public Map<TranslationKey, String> execute(TranslationService receiver) {
        return receiver.translate(keys);
    }
}
