package com.melbevan.etis.runtime.apps.otx.utils;

import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitDefinition;

import java.text.DecimalFormat;

/**
 * Utility class for handling measurements.
 */
public final class MeasurementUtil
{
	private static final String TWO_DECIMAL_PLACE_FORMAT = "#0.00";
	
	/**
	 * DecimalFormat is not thread-safe, so every use of this shared instance locks on it. Its
	 * output also depends on the default locale.
	 */
	private static final DecimalFormat DF = new DecimalFormat(TWO_DECIMAL_PLACE_FORMAT);

	/** Singleton constructor
	 * 
	 */
	private MeasurementUtil()
	{
		
	}

	/**
	 * Convert a {@link Measurement} value to the units defined by {@code targetUnitDefinition}
	 * @param measurement : {@link Measurement} to convert
	 * @param targetUnitDefinition : unit to convert to
	 * @return the measurement in the new unit
	 */
	public static double getMeasurementValueForQuantity(Measurement measurement, UnitDefinition targetUnitDefinition)
	{
		// Throws NullPointerException if the quantity, its display unit or that unit's value is
		// missing.
		UnitDefinition currentUnitDefinition = measurement.getQuantity().getDisplayUnit().getValue();
		
		//Calculate conversion if current and target must be referenced to the same base entity unit
		if (!targetUnitDefinition.equals(currentUnitDefinition) && 
				targetUnitDefinition.getBaseUnit().equals(currentUnitDefinition.getBaseUnit())) 
		{
			double currentMeasurementValue = measurement.getValue();
			// Converts the stored value back to SI units using the current unit's factor and offset,
			// then applies the target unit's factor and offset.
			double siValue = (currentMeasurementValue - currentUnitDefinition.getOffsetSiToUnit()) / currentUnitDefinition.getFactorSiToUnit();
			return siValue * targetUnitDefinition.getFactorSiToUnit()  + targetUnitDefinition.getOffsetSiToUnit();
		}
		
		//Units are not compatible, return original number
		return measurement.getValue();
	}
	 /**
	  * Format to two decimal place
	 * @param value : the number to format
	 * @return the formatted number
	 */
	public static String formatMeasurement(double value)
	{
		// HALF_EVEN rounding with at least one integer digit: 2.345 gives "2.34", and 0.5 gives
		// "0.50".
		synchronized (DF)
		{
			return DF.format(value);
		}
	}
	
	/**
	 * Round number to two decimal places
	 * @param val : the number to round
	 * @return the rounded number
	 */
	public static float roundMeasurement(float val)
	{
		float result = val;
		try
		{
			// Formats and then parses again so the result matches the displayed text. On a parse
			// failure, for example under a locale with a comma separator, the unrounded value is
			// returned.
			synchronized (DF)
			{
				result = DF.parse (formatMeasurement(val)).floatValue();
			}
		}
		catch(Exception ex)
		{
			// do nothing
		}
		return result;
	}
}
