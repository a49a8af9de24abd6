/*
 * Converts between the bytes of a scaled MDX value and a measurement quantity. Decoding lets the
 * linear scaling codec produce the number and attaches the unit fixed at construction. Encoding
 * first converts the quantity into that unit, then hands its double value to the scaling codec.
 * The unit is parsed once from the MDX units literal, and a null units or a rejected literal falls
 * back to the dimensionless unit ONE.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.Units;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;

import java.nio.ByteBuffer;

import javax.measure.Quantity;
import javax.measure.Unit;

import tec.units.ri.AbstractUnit;
import tec.units.ri.format.SimpleUnitFormat;
import tec.units.ri.quantity.Quantities;

/**
 * Codec of a scaled MDX value as a quantity in the unit the MDX gives it. A unit whose symbol the
 * unit library does not know gives a dimensionless quantity.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class QuantityCodec<Q extends Quantity<Q>> extends AbstractCodec<Quantity<Q>>
{
	private final LinearScalingCodec scalingCodec;
	private final Unit unit;

	public QuantityCodec(LinearScalingCodec scalingCodec, Units units)
	{
		this.scalingCodec = scalingCodec;
		this.unit = toUnit(units);
	}

	private static Unit<?> toUnit(Units units)
	{
		if (units != null)
		{
			try
			{
				// Only a RuntimeException thrown by the parser is caught, so any unchecked parse
				// failure leads to the ONE fallback below.
				return SimpleUnitFormat.getInstance().parse(units.getLiteral());
			}
			catch (RuntimeException e)
			{
				// not a symbol the unit library knows
			}
		}
		return AbstractUnit.ONE;
	}

	public Unit<?> getUnit()
	{
		return unit;
	}

	@Override
	public Quantity<Q> decode(ByteBuffer data) throws DataDecodingException
	{
		return Quantities.getQuantity(scalingCodec.decode(data), unit);
	}

	@Override
	public void encode(Quantity<Q> o, ByteBuffer buffer) throws DataEncodingException
	{
		scalingCodec.encode(toValue(o), buffer);
	}

	@Override
	public int getMinimumByteSize(Quantity<Q> o) throws DataEncodingException
	{
		return scalingCodec.getMinimumByteSize(toValue(o));
	}

	@Override
	public Class<Quantity<Q>> getTargetClass()
	{
		// The raw cast is needed because a Class object cannot carry the type argument Q.
		return (Class) Quantity.class;
	}

	private Double toValue(Quantity<Q> o) throws DataEncodingException
	{
		try
		{
			// Converts into this codec's unit before the number is read, so 2 km with a unit of m
			// reaches the scaling codec as 2000.0.
			return o.to(unit).getValue().doubleValue();
		}
		catch (RuntimeException e)
		{
			// A quantity whose dimension cannot be converted to this unit becomes a
			// DataEncodingException, and so does any other unchecked failure.
			throw new DataEncodingException("Cannot express " + o + " in " + unit);
		}
	}
}
