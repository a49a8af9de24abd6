/*
 * Captures one measurement taken on a screen and writes it into the OTX screen element: how the
 * two probes were connected, any signal injection settings, and the measured quantity with its
 * limits. constructFeedback resolves its arguments in a fixed sequence. The measurement's base
 * unit comes first because it decides the probe assignment, then the probe types and pins, then
 * the injection and display parameters. toOtxScreenType wraps the stored probes, config and
 * quantity in a single measurement item. When no MEASUREMENT argument is present, the probes stay
 * NA and both config and quantity stay null.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.MeasurementUtil;
import com.melbevan.etis.runtime.apps.otx.utils.UnitDefinitionFactory;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MeasurementVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitDefinition;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DisplayParameterValues;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.SignalInjectionParameterTypeValues;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Probe;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.QuantityValue;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.SignalInjectionConfig;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ConfigType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.MeasurementDataType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.MeasurementItemType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ValuesType;

public class MeasurementFeedback extends BasicScreenFeedback {

    private final Probe probe1;
    private final Probe probe2;
    private final SignalInjectionConfig signalConfig;
    private final QuantityValue quantityValue;
    /**
     * Holds the probe text copied at construction. Probe.RED and the other probes are static
     * members, and constructFeedback changes their value through setValue, so a later feedback can
     * overwrite it. toOtxScreenType writes these copies over what createProbeType reads from the
     * probe, which keeps this instance's own text.
     */
    private final String probe1Text;
    private final String probe2Text;

    /**
     * The public constructor takes the probes as given; a null probe gives null text.
     */
    public MeasurementFeedback(UserScreen screen, Outcome outcome, Probe probe1, Probe probe2, SignalInjectionConfig signalConfig, QuantityValue quantityValue) {
        super(screen, SignatureNameType.MEASUREMENT, outcome);
        this.probe1 = probe1;
        this.probe2 = probe2;
        this.probe1Text = probe1 != null ? probe1.getValue() : null;
        this.probe2Text = probe2 != null ? probe2.getValue() : null;
        this.signalConfig = signalConfig;
        this.quantityValue = quantityValue;
    }

    public static MeasurementFeedback constructFeedback(UserScreen screen, Argument... args) {
        Probe probe1 = Probe.NA;
        Probe probe2 = Probe.NA;
        SignalInjectionConfig signalConfig = null;
        QuantityValue quantityValue = null;

        Argument measurementArg = resolveArgument("MEASUREMENT", args);
        if (measurementArg != null) {
            // Both units are looked up on each call so they can be compared with the measurement's
            // base unit. Current and pressure measurements use fixed probe inputs instead of red
            // and black leads.
            UnitDefinition pascalUnit = UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Pressure-Pa']");
            UnitDefinition amperUnit = UnitDefinitionFactory.getUnitDefinition("//UNIT[@ID='Current-A']");

            UnitDefinition baseUnit = null;
            GuardedValue<?> measurementArgValue = measurementArg.getValue();
            // With no measured value, baseUnit stays null, which by the equals contract matches
            // neither unit, so such a measurement takes the lead-based branch.
            if (measurementArgValue != null && measurementArgValue.getValue() != null) {
                // the base unit of the measurement decides where the probe info comes from
                baseUnit = MeasurementVariable.class.cast(measurementArgValue).getMeasurementQuantity().getBaseUnit().getBaseUnit();
            }

            Argument blackProbeTypeArgument = resolveArgument("BLACK_PROBE_TYPE", args);
            Argument redProbeTypeArgument = resolveArgument("RED_PROBE_TYPE", args);
            ProbeType blackProbeType = null;
            ProbeType redProbeType = null;
            // A probe type argument that is absent or has no value leaves the type null. Null
            // matches none of the checks below, so in the lead-based branch that lead stays
            // GROUND.
            if (blackProbeTypeArgument != null && blackProbeTypeArgument.getValue() != null) {
                blackProbeType = ProbeTypeVariable.class.cast(blackProbeTypeArgument.getValue()).getValue();
            }
            if (redProbeTypeArgument != null && redProbeTypeArgument.getValue() != null) {
                redProbeType = ProbeTypeVariable.class.cast(redProbeTypeArgument.getValue()).getValue();
            }
            // The pins are read in every case but used only when a lead sits on a pin.
            Integer pin1Variable = resolveArgumentToInteger("PIN_1", args);
            Integer pin2Variable = resolveArgumentToInteger("PIN_2", args);

            probe1 = null;
            probe2 = null;
            // Current and pressure ignore the red and black probe types entirely and set both
            // probes alike.
            if (amperUnit.equals(baseUnit)) {
                // if this measurement is current, the probes are the current inputs
                probe1 = Probe.CURRENT;
                probe2 = Probe.CURRENT;
            } else if (pascalUnit.equals(baseUnit)) {
                // if this measurement is pressure, the probes are the pressure inputs
                probe1 = Probe.PRESSURE;
                probe2 = Probe.PRESSURE;
            } else {
                // default all to ground and modify as necessary
                probe1 = Probe.GROUND;
                probe2 = Probe.GROUND;
                // Red maps to probe1 and black to probe2. A pin lead gets its pin number as text,
                // so PIN_1 of 5 gives "Pin 5". A battery post gets fixed text, and any other type
                // keeps GROUND.
                if (ProbeType.PIN.equals(redProbeType)) {
                    // we got a pin connection for red, so set the value as such
                    probe1 = Probe.RED;
                    probe1.setValue("Pin " + pin1Variable);
                } else if (ProbeType.BATNEG.equals(redProbeType)) {
                    probe1 = Probe.BATNEG;
                    probe1.setValue("Negative post");
                } else if (ProbeType.BATPOS.equals(redProbeType)) {
                    probe1 = Probe.BATPOS;
                    probe1.setValue("Positive post");
                }
                if (ProbeType.PIN.equals(blackProbeType)) {
                    // we got a pin connection for black, so set the value as such
                    probe2 = Probe.BLACK;
                    probe2.setValue("Pin " + pin2Variable);
                } else if (ProbeType.BATNEG.equals(blackProbeType)) {
                    probe2 = Probe.BATNEG;
                    probe2.setValue("Negative post");
                } else if (ProbeType.BATPOS.equals(blackProbeType)) {
                    probe2 = Probe.BATPOS;
                    probe2.setValue("Positive post");
                }
            }

            // handle config
            Argument signalInjectionParameterArg = resolveArgument("SIG_INJ_PARAM", args);
            // Each setting becomes display text with its unit. A frequency of 1000 and a voltage
            // of 5 give "1000.0 Hz" and "5.0 V", the resistor gets the ohm sign, and the wave is
            // its enum constant name.
            if (signalInjectionParameterArg != null && signalInjectionParameterArg.getValue() != null) {
                SignalInjectionParameterTypeValues signalInjectionParameterTypeValues = (SignalInjectionParameterTypeValues) signalInjectionParameterArg.getValue().getValue();
                signalConfig = new SignalInjectionConfig();
                signalConfig.setFreq(Float.toString(signalInjectionParameterTypeValues.getFrequency()) + " Hz");
                signalConfig.setPkpk(Float.toString(signalInjectionParameterTypeValues.getVoltage()) + " V");
                signalConfig.setResistor(signalInjectionParameterTypeValues.getResistor().getReadableValue() + " \u2126");
                signalConfig.setWave(signalInjectionParameterTypeValues.getWaveType().name());
            }
            Argument displayParameterArg = resolveArgument("DISPLAY_PARAMETERS", args);

            // The quantity is built only when display parameters are given; the measurement is
            // converted into the display unit type before formatting.
            if (displayParameterArg != null) {
                DisplayParameterValues displayParameterValues = (DisplayParameterValues) displayParameterArg.getValue().getValue();
                quantityValue = new QuantityValue();

                // A measurement with no value is shown as 0, giving the literal "0.0" and a
                // formatted zero with the unit.
                double measurementValue = 0d;
                // we might get NA measurements
                if (measurementArgValue != null && measurementArgValue.getValue() != null) {
                    measurementValue = MeasurementUtil.getMeasurementValueForQuantity(MeasurementVariable.class.cast(measurementArgValue).getValue(), displayParameterValues.getUnitType());
                }
                // Unlike the generic multi-PID feedback, the unit field here is the unit type's
                // own display name, not its base unit's.
                quantityValue.setLiteralValue(Double.toString(measurementValue));
                quantityValue.setLowerLimit(Float.toString(displayParameterValues.getLowerLimit()));
                quantityValue.setUpperLimit(Float.toString(displayParameterValues.getUpperLimit()));
                quantityValue.setUnit(displayParameterValues.getUnitType().getDisplayName());
                quantityValue.setValue(MeasurementUtil.formatMeasurement(measurementValue) + " " + displayParameterValues.getUnitType().getDisplayName());
            }
        }
        // The outcome is built whether or not a measurement was given.
        Outcome outcome = Outcome.constructOutcome(SignatureNameType.MEASUREMENT, args);
        return new MeasurementFeedback(screen, outcome, probe1, probe2, signalConfig, quantityValue);
    }

    public Probe getProbe1() {
        return probe1;
    }

    public Probe getProbe2() {
        return probe2;
    }

    public SignalInjectionConfig getSignalConfig() {
        return signalConfig;
    }

    public QuantityValue getQuantityValue() {
        return quantityValue;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();

        ValuesType valuesType = new ValuesType();
        MeasurementDataType measurementDataType = new MeasurementDataType();
        MeasurementItemType measurementItemType = new MeasurementItemType();

        // createProbeType first reads the probe's current value, and the copy taken at
        // construction then replaces it.
        com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ProbeType probeType1 = createProbeType(probe1);
        probeType1.setValue(probe1Text);
        com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ProbeType probeType2 = createProbeType(probe2);
        probeType2.setValue(probe2Text);
        measurementItemType.setProbe1(probeType1);
        measurementItemType.setProbe2(probeType2);
        measurementItemType.setConfig(createConfigType(signalConfig));
        measurementItemType.setQuantityValue(createQuantityValueType(quantityValue));

        measurementDataType.setMeasurementItem(measurementItemType);
        valuesType.setMeasurementData(measurementDataType);
        otxScreenType.setValues(valuesType);

        return otxScreenType;
    }

    private com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ProbeType createProbeType(Probe probe) {
        com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ProbeType probeType = new com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ProbeType();
        probeType.setType(probe.toString());
        probeType.setValue(probe.getValue());
        return probeType;
    }

    /**
     * No injection settings give a null config in the item.
     */
    private ConfigType createConfigType(SignalInjectionConfig signalConfig) {
        if (signalConfig != null) {
            ConfigType configType = new ConfigType();
            configType.setFreq(signalConfig.getFreq());
            configType.setPkpk(signalConfig.getPkpk());
            configType.setResistor(signalConfig.getResistor());
            configType.setWave(signalConfig.getWave());
            return configType;
        }
        return null;
    }
}
