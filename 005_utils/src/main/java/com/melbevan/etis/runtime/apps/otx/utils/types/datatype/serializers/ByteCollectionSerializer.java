/*
 * Jackson serializer that writes a ByteCollection as one JSON string taken from its toString
 * output. The string goes back to the provider, so the normal String serializer writes it and the
 * ByteCollection object never appears in the JSON.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.io.IOException;

public class ByteCollectionSerializer extends StdSerializer<ByteCollection> {
    private static final long serialVersionUID = -7757258141100572049L;
    
    public ByteCollectionSerializer() {
        super(ByteCollection.class);
    }
    
    @Override
    public void serialize(ByteCollection value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // The JSON form depends wholly on ByteCollection.toString, so changing that format changes
        // what is written.
        String convertedValue = value.toString();  
        provider.defaultSerializeValue(convertedValue, gen);
    }

}
