package com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.data;

import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;
import com.melbevan.etis.runtime.utils.io.codec.SignedIntegerCodec;

import java.security.InvalidParameterException;

/**
 * Scaling formula identifiers and the formulas they stand for.
 */
public enum FormulaIdentifier {
    /**
     * The second argument is how many non-x parameters formula() requires for the constant, and it
     * must match the length that formula() checks for. Example: FORMULA_02 takes A, B and C.
     */
    FORMULA_00(0x00, 2),
    FORMULA_01(0x01, 2),
    FORMULA_02(0x02, 3),
    FORMULA_03(0x03, 2),
    FORMULA_04(0x04, 2),
    FORMULA_05(0x05, 3),
    FORMULA_06(0x06, 1),
    FORMULA_07(0x07, 1),
    FORMULA_08(0x08, 1),
    FORMULA_09(0x09, 2);

    /**
     * This enum value's FormulaId code.
     */
    private byte encoding;

    /**
     * The number of parameters associated with this formula.
     */
    private int numberOfParameters;

    /**
     * Constructor for the enum.
     *
     * @param encoding           the encoding byte for this enum value's formula (see {@link #getEncoding()}
     * @param expectedParameters the expected number of parameter involved in the formula (value A, B, and/or C)
     */
    FormulaIdentifier(int encoding, int expectedParameters) {
        // The code is kept as a byte so that newInstance can compare it directly with a byte from
        // the response.
        this.encoding = (byte) encoding;
        this.numberOfParameters = expectedParameters;
    }

    /**
     * Method for accessing the byte encoding of this enum.
     *
     * @return the byte
     */
    public byte getEncoding() {
        return encoding;
    }

    /**
     * @return the number of parameters expected for the formula
     */
    public int getNumberOfParameters() {
        return numberOfParameters;
    }

    /**
     * Method to get the formula for this value.
     *
     * @param x          the value that needs to have the formula applied to
     * @param parameters the list of non X parameters (A, B, and/or C)
     * @return the result of the applying the formula to the provided parameters
     * @throws DiagnosticServerException See {@link DiagnosticServerException}.
     */
    public double formula(double x, double... parameters) throws DiagnosticServerException {
        // Every branch rejects a parameter array of the wrong length with
        // InvalidParameterException. Division branches are not guarded, so a zero divisor gives
        // Infinity or NaN under double arithmetic rather than an exception.
        switch (this) {
            case FORMULA_00:
                if (parameters.length != 2) {
                    throw new InvalidParameterException("call made with incorrect number of " +
                            "parameters " + parameters + " expected 2");
                }
                // A*x + B. Example: A=0.5, B=-40 and x=100 give 10.
                return parameters[0] * x + parameters[1];
            case FORMULA_01:
                if (parameters.length != 2) {
                    throw new InvalidParameterException("call made with incorrect number " +
                            "of parameters " + parameters + " expected 2");
                }
                return parameters[0] * (x + parameters[1]);
            case FORMULA_02:
                if (parameters.length != 3) {
                    throw new InvalidParameterException("call made with incorrect number " +
                            "of parameters " + parameters + " expected 3");
                }
                // A/(x+B) + C. Example: A=100, B=0, C=1 and x=50 give 3.
                return parameters[0] / (x + parameters[1]) + parameters[2];
            case FORMULA_03:
                if (parameters.length != 2) {
                    throw new InvalidParameterException("call made with incorrect number " +
                            "of parameters " + parameters + " expected 2");
                }
                return x / parameters[0] + parameters[1];
            case FORMULA_04:
                if (parameters.length != 2) {
                    throw new InvalidParameterException("call made with incorrect number of " +
                            "parameters " + parameters + " expected 2");
                }
                return (x + parameters[0]) / parameters[1];
            case FORMULA_05:
                if (parameters.length != 3) {
                    throw new InvalidParameterException("call made with incorrect number of " +
                            "parameters " + parameters + " expected 3");
                }
                return (x + parameters[0]) / parameters[1] + parameters[2];
            case FORMULA_06:
                if (parameters.length != 1) {
                    throw new InvalidParameterException("call made with incorrect number of " +
                            "parameters " + parameters + " expected 1");
                }
                return parameters[0] * x;
            case FORMULA_07:
                if (parameters.length != 1) {
                    throw new InvalidParameterException("call made with incorrect number of " +
                            "parameters " + parameters + " expected 1");
                }
                return x / parameters[0];
            case FORMULA_08:
                if (parameters.length != 1) {
                    throw new InvalidParameterException("call made with incorrect number of " +
                            "parameters " + parameters + " expected 1");
                }
                return x + parameters[0];
            case FORMULA_09:
                if (parameters.length != 2) {
                    throw new InvalidParameterException("call made with incorrect number of " +
                            "parameters " + parameters + " expected 2");
                }
                // (x*A)/B. Example: x=10, A=3 and B=4 give 7.5.
                return (x * parameters[0]) / parameters[1];
            default:
                // This can't be reached for the ten constants above, but Java requires the switch
                // to produce a value on every path.
                throw new DiagnosticServerException("unsupported formula identifier " + encoding);
        }
    }

    /**
     * Method to retrieve the enum value that corresponds to the provided encoding.
     *
     * @param encoding the byte value for the formulaId that needs an enum value
     * @return the enum value or null if the value is not supported
     */
    public static FormulaIdentifier newInstance(byte encoding) {
        // Linear scan over ten values. Any code outside 0x00 to 0x09 gives null, so callers must
        // handle an unsupported formula themselves.
        for (FormulaIdentifier i : FormulaIdentifier.values()) {
            if (encoding == i.encoding) {
                return i;
            }
        }
        return null;
    }


    /**
     * Method to convert a 2 byte format value, made of a signed 4 bit exponent and a signed 12 bit
     * mantissa, into a number.
     *
     * @param format a 2 byte value where the first 4 bits are the exponent and the remaining
     *               12 bits are the mantissa.
     * @return mantissa * 10^exponent
     * @throws DataDecodingException from attempting to process the provided ByteCollection
     */
    public double convert2ByteNumberFormat(ByteCollection format) throws DataDecodingException {
        // These are assertions only, so they run only when assertions are enabled. Otherwise a
        // null or wrongly sized value fails later inside the byte access calls.
        assert format != null;
        assert format.getSize() == 2;

        //grab the exponent as a byte
        byte bye = (byte) (format.getByte(0) >> 4);

        //sign-extend a negative 4 bit exponent (8-F) into the upper bits
        if ((bye & 0x8) == 8) {
            // Example: a top nibble of 0xE is shifted down to 0x0E. Setting the high bits gives
            // 0xFE, which decodes as -2. Without this step it would decode as +14.
            bye = (byte) (bye | 0xF0);
        }

        //place this byte in an array so it can be decoded
        ByteCollection exponentBits = ByteCollection.createWrap(new byte[]{bye});

        //decode the bytes into a long
        Long exponent = SignedIntegerCodec.SINGLETON.decode(exponentBits);

        //grab the 12 bits that follow the exponent
        Long mantissa = SignedIntegerCodec.SINGLETON.decode(
                format.extract(new BitIndex(4), new DataLength(12, LengthUnit.BIT)));

        //do the math
        Double reply = mantissa * Math.pow(10, exponent);

        // Example: 0xE00C has exponent -2 and mantissa 12, giving 12 * 10^-2 = 0.12. The mantissa
        // is also signed, so 0xFFF decodes as -1.
        return reply;
    }

}
