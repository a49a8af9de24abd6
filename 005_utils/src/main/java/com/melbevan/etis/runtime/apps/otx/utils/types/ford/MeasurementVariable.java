/*
 * Guarded holder for a Measurement that exposes its fields as script literal types. Each getter
 * first checks whether a measurement is set. If none is set, it returns a default literal or null
 * instead of reading the measurement, so callers can query an empty variable.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.measure.OutOfRange;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityLiteral;

public class MeasurementVariable extends GuardedValue<Measurement>
{
  private static final long serialVersionUID = 1L;

  public MeasurementVariable()
  {
    this(null);
  }

  public MeasurementVariable(final Measurement value)
  {
    super(value);
  }

	public FloatLiteral getMeasurementFloatValue() {
		if (getValue() == null) {
			return new FloatLiteral(0.0f);
		}
		return new FloatLiteral(getValue().getValue());
	}

	public StringLiteral getMeasurementStatus() {
		if (getValue() == null) {
			return new StringLiteral();
		}
		return new StringLiteral(getValue().getStatus());
	}

	/**
	 * Unlike most getters here, an unset measurement gives null rather than an empty literal.
	 * Otherwise the integer is the value of the timestamp's getTime().
	 */
	public IntegerLiteral getMeasurementTimestamp() {
		if (getValue() == null) {
			return null;
		}
		return new IntegerLiteral(getValue().getTimestamp().getTime());
	}

	/**
	 * An unset measurement is reported as invalid.
	 */
	public BooleanLiteral isValidMeasurement() {
		if (getValue() == null) {
			return new BooleanLiteral(false);
		}
		return new BooleanLiteral(getValue().isValidMeasurement());
	}

	public QuantityLiteral getMeasurementQuantity() {
		if (getValue() == null) {
			return new QuantityLiteral();
		}
		// Returns the quantity the measurement holds directly, instead of building a new literal
		// as the other getters do.
		return getValue().getQuantity();
	}

	public OutOfRange getOutOfRange() {
  	if (getValue() == null) {
  		return null;
		}
		return getValue().getOutOfRange();
	}

}
