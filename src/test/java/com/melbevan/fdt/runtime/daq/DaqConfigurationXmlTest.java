/*
 * Builds MDX subfields and DIDs as proxy objects and wraps them in signals for one node. It checks
 * unit lookup through the unit spec, an XML save and load of a configuration with two signals and
 * a range trigger, and that BCD parameters come through save and load. The save helper dispatches
 * to the serializer's two save overloads, so both a new request and an already loaded playback
 * configuration can be written. Loading gives a PlaybackConfiguration, which
 * RecordedConfigurationImpl turns back into DIDs, signals and triggers.
 */
package com.melbevan.fdt.runtime.daq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melbevan.etis.runtime.mdx.BcdParameters;
import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.DataType;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Justification;
import com.melbevan.etis.runtime.mdx.NumericParameters;
import com.melbevan.etis.runtime.mdx.Resolution;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.Units;
import com.melbevan.fdsp.quantity.unitspec.UnitSpecSystem;
import com.melbevan.etis.runtime.mdx.util.ProxyMdxObject;
import com.melbevan.fdt.runtime.dataAcquisition.core.data.CommsSignal;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.CommsSignalImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.ConfigurationRequest;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.cfg.RecordedConfigurationImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.ConfigurationSerializerImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.PlaybackConfiguration;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo.RangeConditionXML;
import com.melbevan.fdt.runtime.dataAcquisition.core.impl.trigger.RangeConditionImpl;
import com.melbevan.fdt.runtime.dataAcquisition.core.trigger.RangeCondition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

import tec.units.ri.unit.MetricPrefix;

/**
 * The DAQ configuration XML job: a configuration with two DID signals and a range trigger is saved
 * through ConfigurationSerializerImpl and loaded back equal; the recorded configuration built from
 * it gives the signals back.
 */
public class DaqConfigurationXmlTest {

    /**
     * The one node address used by every signal; the later getDid and getSignalsFor lookups use it
     * too.
     */
    static final long NODE = 0x7E0;

    /**
     * Builds an unsigned subfield spanning bits lsb..msb with resolution 1/4 and offset 0. The
     * range high is fixed at 16383.75, which is 65535 × 1/4, the top of a 16-bit field. The
     * definition is added to the list that getDataDefinition returns, and later code reads it back
     * with get(0).
     */
    static SubField numeric(String name, int lsb, int msb) {
        SubField sf = ProxyMdxObject.createProxy(SubField.class);
        sf.setName(name);
        sf.setLeastSigBit(lsb);
        sf.setMostSigBit(msb);
        DataDefinition dd = ProxyMdxObject.createProxy(DataDefinition.class);
        dd.setDataType(DataType.UNSIGNED);
        NumericParameters np = ProxyMdxObject.createProxy(NumericParameters.class);
        Resolution res = ProxyMdxObject.createProxy(Resolution.class);
        res.setNumerator(BigInteger.ONE);
        res.setDenominator(BigInteger.valueOf(4));
        np.setResolution(res);
        np.setRangeHigh(16383.75);
        np.setOffset(0);
        dd.setNumericParameters(np);
        sf.getDataDefinition().add(dd);
        return sf;
    }

    /** Unit lookup: a signal's MDX unit resolves through /UnitSpec.odx to its javax.measure unit and back to its id. */
    @Test
    void signalUnitsResolveThroughTheUnitSpec() {
        SubField odometer = numeric("Odometer", 0, 31);
        // Units are set afterwards on the first data definition, because numeric sets none.
        odometer.getDataDefinition().get(0).getNumericParameters().setUnits(Units.KM);
        CommsSignalImpl signal = new CommsSignalImpl(NODE, did("Odometer", 0xDD01, 4, odometer), odometer);

        javax.measure.Unit<?> unit = signal.getJavaUnit();
        // KM resolves to kilometre in the units library, and the unit spec maps that unit to the
        // id Length-km and back again.
        assertEquals(MetricPrefix.KILO(tec.units.ri.unit.Units.METRE), unit);
        assertEquals("Length-km", UnitSpecSystem.getId(unit));
        assertEquals(unit, UnitSpecSystem.getUnit("Length-km"));
        // a tonne is a thousand kilograms
        assertEquals(2000.0, UnitSpecSystem.Mass_tonne.getConverterTo(UnitSpecSystem.Mass_kg).convert(2.0), 1e-9);
        // a subfield without units has none
        assertEquals(null, new CommsSignalImpl(NODE, did("Speed", 0xDD02, 2, numeric("Speed", 0, 15)),
                numeric("Speed", 0, 15)).getJavaUnit());
    }

    /**
     * Each DID gets exactly one subfield, so each signal maps to its own DID.
     */
    static Did did(String name, int number, int size, SubField sf) {
        Did did = ProxyMdxObject.createProxy(Did.class);
        did.setName(name);
        did.setNumber(number);
        did.setByteSize(size);
        did.getSubField().add(sf);
        return did;
    }

    /**
     * Chooses the save overload by runtime type. Any object that is not a PlaybackConfiguration is
     * cast to ConfigurationRequest.
     */
    static byte[] save(ConfigurationSerializerImpl serializer, Object config) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (config instanceof PlaybackConfiguration) {
            serializer.save((PlaybackConfiguration) config, out);
        } else {
            serializer.save((ConfigurationRequest) config, out);
        }
        return out.toByteArray();
    }

    @Test
    void configurationIsSavedAndLoadedBackEqual() throws Exception {
        SubField rpm = numeric("EngineSpeed", 0, 15);
        SubField speed = numeric("VehicleSpeed", 0, 15);
        CommsSignal rpmSignal = new CommsSignalImpl(NODE, did("EngineSpeed", 0xF40C, 2, rpm), rpm);
        CommsSignal speedSignal = new CommsSignalImpl(NODE, did("VehicleSpeed", 0xF40D, 2, speed), speed);
        ConfigurationRequest request = new ConfigurationRequest();
        request.add(rpmSignal);
        request.add(speedSignal);
        // The range runs from 1000 to 3000, with the third argument true and the fourth null.
        RangeCondition<Double> range = new RangeConditionImpl<Double>(1000.0, 3000.0, true, null);
        request.createTrigger(range, true);

        ConfigurationSerializerImpl serializer = new ConfigurationSerializerImpl();
        byte[] xml = save(serializer, request);
        PlaybackConfiguration loaded = serializer.load(new ByteArrayInputStream(xml));

        // The two signals give two single-rate entries, and both DIDs are grouped under one DID
        // entry.
        assertEquals(2, loaded.getSingleRates().size());
        assertEquals(1, loaded.getDids().size());
        assertEquals(2, loaded.getDids().get(0).getDidXMLList().size());
        // The loaded condition must equal a RangeConditionXML with the same bounds and flag.
        assertEquals(new RangeConditionXML(1000.0, 3000.0, true), loaded.getTriggers().get(0).getCondition());
        // Saving the loaded configuration and loading it again must give an equal object.
        assertEquals(loaded, serializer.load(new ByteArrayInputStream(save(serializer, loaded))));

        RecordedConfigurationImpl recorded = new RecordedConfigurationImpl(loaded);
        assertEquals(2, recorded.getSignals().size());
        // The DID is looked up by node and number; its name, byte size, the subfield's most
        // significant bit and the resolution denominator 4 must all come back.
        Did back = recorded.getDid(NODE, 0xF40D);
        assertEquals("VehicleSpeed", back.getName());
        assertEquals(2, back.getByteSize());
        SubField backField = recorded.getSignalsFor(NODE, back).get(0).getSubField();
        assertEquals(15, backField.getMostSigBit());
        assertEquals(BigInteger.valueOf(4),
                backField.getDataDefinition().get(0).getNumericParameters().getResolution().getDenominator());
        assertEquals(1, recorded.getRecordedTriggers().size());
        // The recorded trigger must carry a condition rebuilt from the loaded one.
        assertNotNull(recorded.getRecordedTriggers().get(0).getCondition());
    }

    /** A BCD subfield keeps its fill value and justification through save and load. */
    @Test
    void bcdParametersSurviveTheRoundTrip() throws Exception {
        SubField code = ProxyMdxObject.createProxy(SubField.class);
        code.setName("Code");
        code.setLeastSigBit(0);
        code.setMostSigBit(7);
        DataDefinition dd = ProxyMdxObject.createProxy(DataDefinition.class);
        dd.setDataType(DataType.BCD);
        BcdParameters bcd = ProxyMdxObject.createProxy(BcdParameters.class);
        // The fill value 0x0F and the first Justification constant are the values checked after
        // loading.
        bcd.setBcdFillValue((byte) 0x0F);
        bcd.setJustification(Justification.values()[0]);
        dd.setBcdParameters(bcd);
        code.getDataDefinition().add(dd);
        ConfigurationRequest request = new ConfigurationRequest();
        request.add(new CommsSignalImpl(NODE, did("Code", 0xDD01, 1, code), code));

        ConfigurationSerializerImpl serializer = new ConfigurationSerializerImpl();
        PlaybackConfiguration loaded = serializer.load(new ByteArrayInputStream(save(serializer, request)));
        RecordedConfigurationImpl recorded = new RecordedConfigurationImpl(loaded);

        // Walks back from the recorded DID to its first signal's subfield and that subfield's
        // first data definition to reach the BCD parameters.
        BcdParameters back = recorded.getSignalsFor(NODE, recorded.getDid(NODE, 0xDD01)).get(0)
                .getSubField().getDataDefinition().get(0).getBcdParameters();
        assertEquals((byte) 0x0F, back.getBcdFillValue());
        assertEquals(Justification.values()[0], back.getJustification());
    }
}
