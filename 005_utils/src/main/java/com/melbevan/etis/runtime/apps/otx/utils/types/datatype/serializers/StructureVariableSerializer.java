/*
 * Jackson serializer that unwraps a StructureVariable to its Structure and writes that structure's
 * map, giving the same JSON that StructureSerializer gives for the wrapped structure.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.datatype.serializers;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.Structure;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.StructureVariable;

import java.io.IOException;

public class StructureVariableSerializer extends StdSerializer<StructureVariable> {
    private static final long serialVersionUID = 4952429977898881798L;

    public StructureVariableSerializer() {
        super(StructureVariable.class);
    }
    
    @Override
    public void serialize(StructureVariable value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // The cast assumes the held value is a Structure: any other type throws
        // ClassCastException, and a null value throws NullPointerException.
        provider.defaultSerializeValue(((Structure) value.getValue()).getStructureMap(), gen);
    }
}
