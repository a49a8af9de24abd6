/*
 * Jackson serializer that writes a Structure as its structure map, so the output is whatever the
 * provider's serializer produces for that map, normally a JSON object with one field per entry.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.Structure;

import java.io.IOException;

public class StructureSerializer extends StdSerializer<Structure> {
    private static final long serialVersionUID = 4952429977898881798L;

    public StructureSerializer() {
        super(Structure.class);
    }
    
    @Override
    public void serialize(Structure value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        provider.defaultSerializeValue(value.getStructureMap(), gen);
    }
    
}
