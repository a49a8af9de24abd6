/*
 * Jackson serializer that writes a LanguageCode as the value returned by its getLanguageCode
 * method instead of serializing the object's properties.
 */
package com.melbevan.utils.io.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.melbevan.etis.beans.LanguageCode;

import java.io.IOException;

/**
 * Serialize the language code.
 *
 */
public class LanguageCodeSerializer extends JsonSerializer<LanguageCode>
{

    @Override
    public void serialize(LanguageCode languageCode, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException
    {
        // writeObject picks the JSON form from the runtime type of the returned value, so a String
        // code becomes a plain JSON string.
        jsonGenerator.writeObject(languageCode.getLanguageCode());
    }
}
