/*
 * Builds the feedback for a screen that shows several vehicle parameters at once, then writes it
 * into the OTX screen element. constructFeedback reads parallel argument lists and makes one
 * VehicleData per display parameter. Each entry is either a named state taken from a value map or
 * a measured quantity with limits and unit. toOtxScreenType later walks that stored list through
 * createValuesType and createVehicleDataItemType and adds a values section to the element that
 * BasicScreenFeedback produces.
 */
package com.melbevan.etis.runtime.services.feedback.writer.common.screen.messages;

import com.melbevan.etis.runtime.apps.otx.utils.MeasurementUtil;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DisplayParameterValues;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.Outcome;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.QuantityValue;
import com.melbevan.etis.runtime.services.feedback.writer.common.screen.VehicleData;
import com.melbevan.etis.runtime.services.ui.screens.UserScreen;
import com.melbevan.etis.runtime.services.ui.screens.arguments.Argument;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.OtxScreenType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.SignatureNameType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.ValuesType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.VehicleDataItemType;
import com.melbevan.otx.services.session.feedback.model_.idsfeedback.otxfeedback.VehicleDataType;

import java.util.ArrayList;
import java.util.List;

public class GenericMultiPIDFeedback extends BasicScreenFeedback {

    /**
     * Holds one entry per display parameter, in argument-list order; it is set once in the
     * constructor, and getVehicleData returns the same list object.
     */
    private final List<VehicleData> vehicleData;

    protected GenericMultiPIDFeedback(UserScreen screen, Outcome outcome, List<VehicleData> vehicleData, SignatureNameType signatureType) {
        super(screen, signatureType, outcome);
        this.vehicleData = vehicleData;
    }

    /**
     * Defaults to the GENERIC_MULTI_PID signature; the four-argument constructor lets a subclass
     * keep this content under another signature.
     */
    protected GenericMultiPIDFeedback(UserScreen screen, Outcome outcome, List<VehicleData> vehicleData) {
        this(screen, outcome, vehicleData, SignatureNameType.GENERIC_MULTI_PID);
    }

    /**
     * VALUES, TITLES and DISPLAY_PARAMETERS are indexed in parallel, so entry i of each describes
     * the same parameter. The loop length comes from DISPLAY_PARAMETERS alone, and the other lists
     * are read at every index below that size.
     */
    public static GenericMultiPIDFeedback constructFeedback(UserScreen screen, Argument... args) {
        List<VehicleData> vehicleData = new ArrayList<>();
        ListWrapper<?> values = (ListWrapper<?>) resolveArgument("VALUES", args).getValue().getValue();
        ListWrapper<?> titles = (ListWrapper<?>) resolveArgument("TITLES", args).getValue().getValue();
        ListWrapper<?> displayParameterValues = (ListWrapper<?>) resolveArgument("DISPLAY_PARAMETERS", args).getValue().getValue();

        Argument valueMapsArg = resolveArgument("VALUE_MAPS", args);
        // VALUE_MAPS is optional; without it, every parameter takes the quantity path below.
        ListWrapper<?> valueMaps = valueMapsArg == null ? null : (ListWrapper<?>) valueMapsArg.getValue().getValue();

        for (int i = 0; i < displayParameterValues.size(); i++) {
            MapWrapper<?,?> vm = valueMaps == null ? null : (MapWrapper<?,?>) valueMaps.get(i);
            VehicleData vd;
            // A non-empty value map turns the reading into a named state. The float is truncated
            // to a long and used as the lookup key, so 2.7 becomes 2 and picks the text stored
            // under 2. No quantity value is set on such entries.
            if (vm != null && !vm.isEmpty()) {
                long stateNo = ((Float)values.get(i)).longValue();
                String title = (String) titles.get(i);
                String state = (String) vm.get(stateNo);

                vd = new VehicleData();
                vd.setName(title);
                vd.setDataname(title);
                vd.setState(state);
            } else {
                // A missing or empty map makes the entry a measured quantity.
                vd = createVehicleData((DisplayParameterValues) displayParameterValues.get(i), (String) titles.get(i), (Float) values.get(i));
            }
            vehicleData.add(vd);
        }

        Outcome outcome = Outcome.constructOutcome(SignatureNameType.GENERIC_MULTI_PID, args);
        return new GenericMultiPIDFeedback(screen, outcome, vehicleData);
    }

    /**
     * The unit field takes the display name of the unit type's base unit, while the value text
     * joins the formatted number with the unit type's own display name, so the two can name
     * different units. The limits and literal value are plain Float.toString output, so 3.5 gives
     * "3.5".
     */
    protected static VehicleData createVehicleData(DisplayParameterValues displayParameterValues, String title, Float value) {
        VehicleData vehicleData = new VehicleData();
        vehicleData.setDataname(title);
        vehicleData.setName(title);

        QuantityValue quantityValue = new QuantityValue();
        quantityValue.setLowerLimit(Float.toString(displayParameterValues.getLowerLimit()));
        quantityValue.setUpperLimit(Float.toString(displayParameterValues.getUpperLimit()));
        quantityValue.setLiteralValue(Float.toString(value));
        quantityValue.setUnit(displayParameterValues.getUnitType().getBaseUnit().getDisplayName());

        quantityValue.setValue(MeasurementUtil.formatMeasurement(value) + " " + displayParameterValues.getUnitType().getDisplayName());

        vehicleData.setQuantityValue(quantityValue);
        return vehicleData;
    }

    public List<VehicleData> getVehicleData() {
        return vehicleData;
    }

    private VehicleDataItemType createVehicleDataItemType(VehicleData vd) {
        VehicleDataItemType vehicleDataItemType = new VehicleDataItemType();
        vehicleDataItemType.setName(vd.getName());
        vehicleDataItemType.setDataname(vd.getDataname());
        vehicleDataItemType.setQuantityValue(createQuantityValueType(vd.getQuantityValue()));
        vehicleDataItemType.setState(vd.getState());
        return vehicleDataItemType;
    }

    /**
     * A null list yields null values. Otherwise one VehicleDataType holds an item per entry in
     * list order, and an empty list gives an empty container.
     */
    private ValuesType createValuesType(List<VehicleData> vehicleData) {
        if (vehicleData != null) {
            ValuesType valuesType = new ValuesType();
            VehicleDataType vehicleDataType = new VehicleDataType();
            for (VehicleData vd : vehicleData) {
                vehicleDataType.getVehicleDataItem().add(createVehicleDataItemType(vd));
            }
            valuesType.setVehicleData(vehicleDataType);
            return valuesType;
        }
        return null;
    }

    @Override
    public OtxScreenType toOtxScreenType() {
        OtxScreenType otxScreenType = super.toOtxScreenType();
        otxScreenType.setValues(createValuesType(vehicleData));
        return otxScreenType;
    }
}
