/*
 * Jackson serializer that writes a CountryCode as the value returned by getTwoCharacterCode
 * instead of serializing the object's properties.
 */
package com.melbevan.utils.io.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.melbevan.etis.beans.CountryCode;

import java.io.IOException;

/**
 * Serialize the {@link CountryCode} as a {@link CountryCode#getTwoCharacterCode()}.
 *
 */
public class CountryCodeSerializer extends JsonSerializer<CountryCode>
{

    @Override
    public void serialize(CountryCode countryCode, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException
    {
        // writeObject picks the JSON form from the runtime type of the returned value, so a String
        // code is written as a plain JSON string.
        jsonGenerator.writeObject(countryCode.getTwoCharacterCode());
    }
}
