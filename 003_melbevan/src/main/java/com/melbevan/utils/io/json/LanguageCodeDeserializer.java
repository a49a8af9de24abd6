/*
 * Jackson deserializer that maps the text of the current JSON token to a LanguageCode by passing
 * it to LanguageCode.get, so callers receive a LanguageCode instance.
 */
package com.melbevan.utils.io.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.melbevan.etis.beans.LanguageCode;

import java.io.IOException;

/**
 * Deserializes a {@link String} language code to a {@link LanguageCode}.
 *
 */
public class LanguageCodeDeserializer extends JsonDeserializer<LanguageCode>
{

    @Override
    public LanguageCode deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException, JsonProcessingException
    {

        // getText returns the token's text content, so a JSON string value is passed on without
        // its surrounding quotes.
        String languageCode = jsonParser.getText();
        return LanguageCode.get(languageCode);
    }

}
