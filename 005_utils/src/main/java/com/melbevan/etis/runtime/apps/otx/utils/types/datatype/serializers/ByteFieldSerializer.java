/*
 * Jackson serializer that writes a ByteFieldVariable as a JSON string made from its held value's
 * toString, so only the value is written and the wrapper itself never appears in the output.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;

import java.io.IOException;

public class ByteFieldSerializer extends StdSerializer<ByteFieldVariable> {
    private static final long serialVersionUID = -7757258141100572049L;
    
    public ByteFieldSerializer() {
        super(ByteFieldVariable.class);
    }
    
    @Override
    public void serialize(ByteFieldVariable value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // If getValue returns null, this line throws NullPointerException instead of writing a
        // JSON null.
        String convertedValue = value.getValue().toString();  
        provider.defaultSerializeValue(convertedValue, gen);
    }

}
