/*
 * A unit-format scaling entry that carries a unit identifier and turns numbers into display text
 * with the unit's symbol and description. Its byte width is fixed at zero, so it takes no data
 * bytes itself.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.storedata.response.data;

import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.ScalingType;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.UnitFormatIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data.UnitFormatScalingEntry;

public class UnitFormatScalingEntryImpl extends ScalingEntryImpl implements UnitFormatScalingEntry {
    private UnitFormatIdentifier type;

    /**
     * @return the type
     */
    @Override
    public UnitFormatIdentifier getUnitFormatType() {
        return this.type;
    }

    public UnitFormatScalingEntryImpl (UnitFormatIdentifier type) {
        // A width of zero means the decode methods read an empty slice for this entry.
        super(ScalingType.UNIT_FORMAT, 0);
        this.type = type;
    }

    @Override
    public UnitFormatScalingEntry newInstance() {
        return new UnitFormatScalingEntryImpl(getUnitFormatType());
    }

    public String symbolize(Number number) {
        // The unit decides where its symbol goes. With a symbol S and the number 5, a prefixed
        // unit gives "S 5" and any other unit gives "5 S".
        if (getUnitFormatType().isPrefixed()) {
            return this.type.getSymbol() + " " + number;
        } else {
            return number + " " + this.type.getSymbol();
        }
    }

    public String decorate(Number number) {
        // The description is added after the symbolized text with a single space, so a unit with
        // symbol S and description D turns 5 into "5 S D" when it is not prefixed.
        return symbolize(number) + ' ' + this.type.getDescription();
    }
}
