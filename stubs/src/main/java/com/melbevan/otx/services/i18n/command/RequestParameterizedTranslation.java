/*
 * Stand-in for the host platform: the command that translates one key with parameters.
 */
package com.melbevan.otx.services.i18n.command;

import com.melbevan.otx.command.AbstractCommand;
import com.melbevan.otx.services.i18n.TranslationService;
import com.melbevan.otx.services.i18n.model.TranslationKey;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParameterizedTranslation extends AbstractCommand<TranslationService, String, RuntimeException> {

    private final TranslationKey key;
    private final Map<String, String> parameters;

    public RequestParameterizedTranslation(TranslationKey key, Map<String, String> parameters) {
        this.key = key;
        this.parameters = parameters == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(parameters);
    }

    @Override
    public String execute(TranslationService receiver) {
        return receiver.translate(key, parameters);
    }
}
