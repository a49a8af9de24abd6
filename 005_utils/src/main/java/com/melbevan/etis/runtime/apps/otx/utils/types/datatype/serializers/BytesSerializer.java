package com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.io.IOException;

/**
 * Writes a raw byte array as the JSON string of the ByteCollection that wraps it, matching the
 * ByteCollectionSerializer output instead of Jackson's default base64 text.
 */
public class BytesSerializer extends StdSerializer<byte[]> {
    private static final long serialVersionUID = 1L;

    public BytesSerializer() {
        super(byte[].class);
    }

    @Override
    public void serialize(byte[] value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // The array is wrapped only to reuse the ByteCollection text form.
        String convertedValue = ByteCollection.createWrap(value).toString();
        // Written through the provider so the text goes out as an ordinary JSON string.
        provider.defaultSerializeValue(convertedValue, gen);
    }

}
