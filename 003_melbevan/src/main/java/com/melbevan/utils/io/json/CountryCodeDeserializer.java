/*
 * Jackson deserializer that maps the text of the current JSON token to a CountryCode by passing it
 * to CountryCode.get, so callers receive a CountryCode instance.
 */
package com.melbevan.utils.io.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.melbevan.etis.beans.CountryCode;

import java.io.IOException;

/**
 * Deserializes a {@link String} country code to a {@link CountryCode}.
 *
 */
public class CountryCodeDeserializer extends JsonDeserializer<CountryCode>
{

    @Override
    public CountryCode deserialize(JsonParser jsonParser, DeserializationContext context) throws IOException, JsonProcessingException
    {

        // getText returns the token's text content, so a JSON string value is passed on without
        // its surrounding quotes.
        String countryCode = jsonParser.getText();
        return CountryCode.get(countryCode);
    }
}
