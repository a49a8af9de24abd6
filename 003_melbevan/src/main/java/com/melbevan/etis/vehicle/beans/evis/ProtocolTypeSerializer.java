/*
 * Jackson serializer that writes a ProtocolType as its feedback string instead of its constant
 * name.
 */
package com.melbevan.etis.vehicle.beans.evis;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class ProtocolTypeSerializer extends JsonSerializer<ProtocolType> {

    /* (non-Javadoc)
     * @see com.fasterxml.jackson.databind.JsonSerializer#serialize(java.lang.Object, com.fasterxml.jackson.core.JsonGenerator, com.fasterxml.jackson.databind.SerializerProvider)
     */
    @Override
    public void serialize(ProtocolType value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {
        // The value goes out as a plain JSON string, so GDS becomes "GDS" and JMC_GGDS becomes
        // "UNKNOWN".
        jgen.writeObject(value.toIdsFedbackType());
    }

}
