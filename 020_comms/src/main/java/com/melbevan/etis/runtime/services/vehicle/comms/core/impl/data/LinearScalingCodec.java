/*
 * Converts between raw numbers carried by a delegate numeric codec and scaled physical values as
 * doubles. Decoding reads the raw value and computes raw * numerator / denominator + offset.
 * Encoding and byte sizing invert that formula and convert the result back to the delegate's
 * number type through a NumberUtility chosen at construction. Example with numerator 1,
 * denominator 4 and offset -40: raw 200 decodes to 200 * 1 / 4 - 40 = 10.0, and 10.0 encodes back
 * to (10 + 40) * 4 / 1 = 200.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DataEncodingException;
import com.melbevan.etis.runtime.utils.io.codec.AbstractCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumberUtility;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;

import java.nio.ByteBuffer;

/**
 * Numeric codec applying a linear scaling (numerator / denominator and offset) to the values of a raw numeric codec.
 */
public class LinearScalingCodec extends AbstractCodec<Double> implements NumericCodec<Double> {

    private double numerator = 1;
    private double denominator = 1;
    private double offset = 0;
    private double maximum = Double.MAX_VALUE;
    private double minimum = Double.MIN_VALUE;
    private NumericCodec<Number> rawDelegate;
    private NumberUtility<Number> utility;

    public LinearScalingCodec(double numerator, double denominator, double offset, double maximum, double minimum, NumericCodec<Number> rawDelegate) {
        this.numerator = numerator;
        this.denominator = denominator;
        this.offset = offset;
        this.maximum = maximum;
        this.minimum = minimum;
        this.rawDelegate = rawDelegate;
        // The delegate must be non-null here, since its target class selects the utility that
        // encode and getMinimumByteSize rely on.
        utility = NumberUtility.getUtilityFor(rawDelegate.getTargetClass());
    }
    
    
    private LinearScalingCodec() {
    	super();
        this.rawDelegate = null;
        this.utility = null;
    }


    public LinearScalingCodec(Double numerator, Double denominator, Double offset, NumericCodec<Number> rawCodec) {
        // The bounds default to the full double range, from -Double.MAX_VALUE to Double.MAX_VALUE.
        this(numerator, denominator, offset, Double.MAX_VALUE, -Double.MAX_VALUE, rawCodec);
    }
    
    

    @Override
    public Class<Double> getTargetClass() {
        return Double.class;
    }

    @Override
    public Double decode(ByteBuffer data) throws DataDecodingException {
        double x = rawDelegate.decode(data).doubleValue();
        return x * numerator / denominator + offset;
    }

    @Override
    public void encode(Double y, ByteBuffer b) throws DataEncodingException {
        double x = (y - offset) * denominator / numerator;
        rawDelegate.encode(utility.convertToTarget(x), b);
    }

    @Override
    public int getMinimumByteSize(Double y) throws DataEncodingException {
        // Sizes the same raw value that encode would write, so the reported size matches the
        // encoded output.
        double x = (y - offset) * denominator / numerator;
        return rawDelegate.getMinimumByteSize(utility.convertToTarget(x));
    }

    @Override
    public Double getMaximumValue(int byteSize) {
        // The byte size is ignored; the bounds come only from the constructor.
        return maximum;
    }

    @Override
    public Double getMinimumValue(int byteSize) {
        return minimum;
    }
}
