package com.melbevan.etis.vehicle.vinspec.ford;

import com.melbevan.etis.vehicle.beans.Vin;

/**
 * Splits the VIN 3/6/8 instead of the ISO 3/8/6, so getVds and getVis return different lengths
 * than the base class.
 */
public class ChanganFordVinSpecification extends FordVinSpecification {

	public ChanganFordVinSpecification(Vin vin) {
		super(vin);
	}

	@Override
	public String getBodyType() {
		// Third character of the six-character VDS, which is VIN position 6.
		return getVds().substring(2, 3);
	}

	@Override
	public String getBuildDateCode() {
		// Single character: the build year only, with no month component.
		return getBuildYear();
	}
	
    @Override
    public String getVds() {
        // Positions 4-9, six characters.
        return getVin().substring(3, 9);
    }

    @Override
    public String getVis() {
        // Positions 10-17, eight characters, so the indices in the getters below range over 0 to
        // 8.
        return getVin().substring(9, 17);
    }
    
    /**
     * Build year (first position of VIS as YearKey).
     *
     * @return build year
     */
    public String getBuildYear() {
        return getVis().substring(0, 1);
    }

    /**
     * Assembly plant (second position of VIS, as PlantKey).
     *
     * <br/>Example: C
     *
     * @return assembly plant
     */
    public String getAssemblyPlant() {
        return getVis().substring(1, 2);
    }

    /**
     * Vin Sequence (last 6 positions of VIS as SerialNumber).
     *
     * <br/>Example: 339208
     *
     * @return Vin Sequence (a.k.a. Serial Number)
     */
    public String getSerial() {
        return getVis().substring(2, 8);
    }

	public String getModel() {
		return getVds().substring(1, 2);
	}

	public String getEngineType() {
		return getVds().substring(4, 5);
	}
	
	public String getCheckDigit() {
		// VDS index 5 is VIN position 9.
		return getVds().substring(5, 6);
	}
	
	public String getGVWRAndBrakeType() {
		return getVds().substring(0, 1);
	}
	
	public String getTransmissionType() {
		return getVds().substring(3, 4);
	}
}
