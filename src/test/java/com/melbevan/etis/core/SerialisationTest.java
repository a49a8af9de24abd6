package com.melbevan.etis.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melbevan.etis.jaxb.util.EtisJAXB;
import com.melbevan.etis.jaxb.util.EtisJAXBContextFactory;
import com.melbevan.etis.jaxb.util.XmlContext;
import com.melbevan.etis.services.rest.vehicle.VehicleOption;
import com.melbevan.etis.services.rest.vehicle.VehicleOptions;
import com.melbevan.etis.vehicle.beans.PhysicalVehicle;
import com.melbevan.etis.vehicle.beans.Vin;
import com.melbevan.etis.vehicle.beans.evis.CurrentPowertrainDataResponse;
import com.melbevan.etis.vehicle.beans.evis.EvisData;
import com.melbevan.etis.vehicle.beans.evis.GenericData;
import com.melbevan.etis.vehicle.beans.evis.GenericDataTransformFormatType;
import com.melbevan.etis.vehicle.beans.evis.OBDNodeResponse;
import com.melbevan.etis.vehicle.beans.evis.OBDResponse;
import com.melbevan.etis.vehicle.beans.evis.ObdServiceNumber;
import com.melbevan.etis.vehicle.beans.evis.VehicleDataValue;
import com.melbevan.etis.vehicle.beans.evis.VehicleDataValueDataType;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;
import com.melbevan.utils.io.json.JsonSerializerDeserializer;
import com.melbevan.utils.io.xml.CachingJAXBSerializerDeserializer;
import com.melbevan.utils.io.xml.JAXBSerializerDeserializer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Serialisation job: vehicle beans through the JAXB, caching JAXB and JSON serialisers.
 */
class SerialisationTest {

    private static EvisData evisData(String decodedValue) {
        EvisData evis = new EvisData();
        GenericData data = new GenericData();
        data.setMode("22");
        data.setName("VIN");
        data.setNodeAddress("7E0");
        data.setDidId("F190");
        data.setRawValue(new byte[] {0x57, 0x46});
        data.setDecodedValue(decodedValue);
        data.setTransformFormat(GenericDataTransformFormatType.ASCII);
        evis.getGenericDataList().getGenericData().add(data);
        VehicleDataValue value = new VehicleDataValue();
        value.setName("odometer");
        value.setValue("1234");
        value.setDataType(VehicleDataValueDataType.NUMERIC);
        evis.getVehicleDataValueList().addVehicleDataValue(value);
        OBDResponse obd = new OBDResponse(ObdServiceNumber.SERVICE_01);
        OBDNodeResponse node = new OBDNodeResponse("7E8");
        CurrentPowertrainDataResponse pid = new CurrentPowertrainDataResponse();
        pid.setPID("0C");
        pid.setValue(new byte[] {0x1A, (byte) 0xF8});
        node.getNodeResponses().add(pid);
        obd.getNodeResponses().add(node);
        evis.getOBDList().getOBDs().add(obd);
        return evis;
    }

    @Test
    void vehicleRoundTripsThroughJaxb() throws Exception {
        PhysicalVehicle vehicle = PhysicalVehicle.getInstance(new Vin("WF0AXXGCDA1234567"), null);
        vehicle.setTopology(TopologyModelTest.buildTopology());
        vehicle.setEvisData(evisData("WF"));

        JAXBSerializerDeserializer serializer = new JAXBSerializerDeserializer((Class[]) null, false);
        String xml = serializer.writeValueAsString(vehicle);
        PhysicalVehicle back = serializer.readValue(xml, PhysicalVehicle.class);

        assertEquals(vehicle, back);
        assertEquals("SN0726", VehicleTopologyUtilities.findSerialNumber(back.getTopology(), 0x726));
        assertEquals(vehicle.getEvisData().getGenericDataList().getGenericData(),
                back.getEvisData().getGenericDataList().getGenericData());
        OBDNodeResponse node = back.getEvisData().getOBDList().getOBDs().get(0).getNodeResponses().get(0);
        assertEquals("0C", ((CurrentPowertrainDataResponse) node.getNodeResponses().get(0)).getPID());

        // evis data is left out of session files only
        StringWriter sessionFile = new StringWriter();
        EtisJAXB.serialise(EtisJAXBContextFactory.getStandardJAXBContext(XmlContext.SESSION_FILE), vehicle,
                sessionFile);
        assertTrue(xml.contains("<evisData>"));
        assertFalse(sessionFile.toString().contains("<evisData>"));
        assertTrue(sessionFile.toString().contains("WF0AXXGCDA1234567"));
    }

    @Test
    void optionsMapRoundTrips() throws Exception {
        VehicleOptions options = new VehicleOptions();
        options.putOption(VehicleOption.USER_ID, "tester");
        options.putOption(VehicleOption.INCLUDE_GIVIS, "true");
        JAXBSerializerDeserializer serializer = new JAXBSerializerDeserializer((Class[]) null, false);
        VehicleOptions back = serializer.readValue(serializer.writeValueAsString(options), VehicleOptions.class);
        assertEquals("tester", back.getOption(VehicleOption.USER_ID));
        assertTrue(back.getOptionAsBoolean(VehicleOption.INCLUDE_GIVIS));
    }

    @Test
    void cachingSerializerEscapesIllegalCharacters() throws Exception {
        CachingJAXBSerializerDeserializer escaping = new CachingJAXBSerializerDeserializer(true);
        String xml = escaping.writeValueAsString(evisData("A\u0001B & <C>"));
        assertFalse(escaping.getEncodedLines().isEmpty());
        EvisData back = escaping.readValue(xml, EvisData.class);
        assertEquals("A\\u0001B & <C>", back.getGenericDataList().getGenericData().get(0).getDecodedValue());

        // without escaping the control character makes the document unreadable
        CachingJAXBSerializerDeserializer plain = new CachingJAXBSerializerDeserializer();
        String bad = plain.writeValueAsString(evisData("A\u0001B"));
        assertTrue(plain.getEncodedLines().isEmpty());
        assertThrows(IOException.class, () -> plain.readValue(bad, EvisData.class));
    }

    @Test
    void beansRoundTripThroughJson() throws Exception {
        JsonSerializerDeserializer json = new JsonSerializerDeserializer();
        Map<String, Object> values = new HashMap<>();
        GenericData data = evisData("WF").getGenericDataList().getGenericData().get(0);
        values.put("generic", data);
        values.put("count", 3);
        // a value declared as Object comes back as its bean, through the written type
        Map<?, ?> back = json.readValue(json.writeValueAsString(values), HashMap.class);
        assertEquals(data, back.get("generic"));
        assertEquals(3, back.get("count"));

        // a plain manifest with no type information reads as well
        Map<?, ?> manifest = json.readValue(new File(System.getProperty("melbevan.home", "."),
                "src/test/resources/core/manifest.json"), HashMap.class);
        assertEquals("apps/pcm.bin", manifest.get("http://localhost/sw/pcm.bin"));
    }
}
