/*
 * Holds a VehicleDidTypeWrapper as a guarded variable and implements ValueConvertor. Only string
 * conversion works, yielding the wrapper's type text; every other target type throws
 * TypeMismatchException. The String constructor resolves text through DidType.getFromXmlValue
 * before wrapping it, so literals written as XML values become DidType constants.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.exceptions.OutOfBoundsException;
import com.melbevan.etis.runtime.apps.otx.utils.exceptions.TypeMismatchException;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.ValueConvertor;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerLiteral;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringLiteral;
import com.melbevan.service.vehicle.topology.did.DidType;

public class VehicleDidTypeVariable extends
		GuardedValue<VehicleDidTypeWrapper> implements ValueConvertor {

	private static final long serialVersionUID = 1L;

	public VehicleDidTypeVariable() {
		super(null);
	}

	public VehicleDidTypeVariable(VehicleDidTypeWrapper value) {
		super(value);
	}
	
	/**
	 * The lookup result is wrapped as returned; DidType alone decides how unknown or null text is
	 * treated.
	 */
	public VehicleDidTypeVariable(String givisDidTypeString) {
		super(new VehicleDidTypeWrapper(DidType.getFromXmlValue(givisDidTypeString)));
	}
	
	public String getVehicleDidType() {
		return getValue().getVehicleDidType();
	}

	public DidType getDidType() {
		return getValue().getDidType();
	}

	/**
	 * Gives the same text as getVehicleDidType, boxed as a StringLiteral for script use.
	 */
	public StringLiteral toStringValue() {
		return new StringLiteral(getValue().getVehicleDidType());
	}

	/**
	 * Byte, integer, float, boolean and byte-field conversions all throw TypeMismatchException
	 * with a message naming the target. Callers needing a value must go through toStringValue.
	 */
	public ByteLiteral toByteValue() throws TypeMismatchException {
		throw new TypeMismatchException(
				"Conversion from VehicleDidType to Byte is not currently supported.");
	}

	/**
	 * Declares OutOfBoundsException to match the interface, but only TypeMismatchException is
	 * thrown.
	 */
	public IntegerLiteral toIntegerValue() throws TypeMismatchException, OutOfBoundsException {
		throw new TypeMismatchException(
				"Conversion from VehicleDidType to Integer is not currently supported.");
	}

	public FloatLiteral toFloatValue() throws TypeMismatchException, OutOfBoundsException {
		throw new TypeMismatchException(
				"Conversion from VehicleDidType to Float is not currently supported.");
	}

	public BooleanLiteral toBooleanValue() throws TypeMismatchException {
		throw new TypeMismatchException(
				"Conversion from VehicleDidType to Boolean is not currently supported.");
	}

	public ByteFieldLiteral toByteFieldValue() throws TypeMismatchException {
		throw new TypeMismatchException(
				"Conversion from VehicleDidType to ByteField is not currently supported.");
	}
}
