/*
 * Builds codecs for MDX data definitions in two stages. The three-argument getCodecFor(definition,
 * resolver, targetClass) picks a raw codec from the data type, then wraps numeric types in linear
 * scaling and enumerated or DTC types in an element codec. The generic getCodecFor(targetClass,
 * definition, resolver) calls it and adapts the result's target class to the requested Java type
 * through string, bytes, quantity or numeric adapters. A parallel pair does the same for
 * UnitAndScalingDefinition. That pair has no ASCII case, no Quantity adaptation, and no
 * NullPointerException translation for DTC codecs.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.AsciiParameters;
import com.melbevan.etis.runtime.mdx.BcdParameters;
import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.DataType;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.EnumMember;
import com.melbevan.etis.runtime.mdx.EnumeratedParameters;
import com.melbevan.etis.runtime.mdx.Justification;
import com.melbevan.etis.runtime.mdx.NumericParameters;
import com.melbevan.etis.runtime.mdx.Resolution;
import com.melbevan.etis.runtime.mdx.UnitAndScalingDefinition;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolutionException;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter.BytesAdapter;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter.NumericAdapter;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter.StringAdapter;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.adapter.TypeAdapterCodec;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.BinaryCodedDecimalCodec;
import com.melbevan.etis.runtime.utils.io.codec.Codec;
import com.melbevan.etis.runtime.utils.io.codec.FloatCodec;
import com.melbevan.etis.runtime.utils.io.codec.NumericCodec;
import com.melbevan.etis.runtime.utils.io.codec.SignedIntegerCodec;
import com.melbevan.etis.runtime.utils.io.codec.StringCodec;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.HashMap;
import java.util.Map;

import javax.measure.Quantity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory creating codecs that map MDX data definitions to operational java types.
 */
public class MdxCodecFactory {

    private static final Logger LOG = LoggerFactory.getLogger(MdxCodecFactory.class);

    /**
     * Creates a {@link Codec} for the given {@link DataDefinition}.
     *
     * @param <T> the operational java type
     * @param targetClass
     *            the {@link Class} representing the operational java type.
     * @param def
     *            the {@link DataDefinition} to which the targetClass is applied.
     *            Additional details of the definition (e.g. scaling formula) are considered
     *            when determining the return type.
     * @param resolver
     *            the {@link MdxResolver} that is used to resolve DTC identifiers.
     * @return the constructed codec that can be used for any number of encoding or decoding
     *         operations.
     * @throws DiagnosticServerException
     *             if a codec cannot be constructed for the specified class and MDX option
     */
    public static <T> Codec<T> getCodecFor(Class<T> targetClass, DataDefinition def, MdxResolver resolver) throws DiagnosticServerException {

        // The base codec is built first and returned unchanged when its target class is exactly
        // the requested class. The comparison is by identity, so a subclass or superclass target
        // goes on to the adapters.
        Codec<?> baseCodec = getCodecFor(def, resolver, targetClass);
        if (baseCodec.getTargetClass() == targetClass) {
            return (Codec<T>) baseCodec;
        }
        // Checked before the conversion table, so a String target is served for every definition
        // that yields a base codec, by wrapping that codec in a StringAdapter.
        if (targetClass == String.class) {
            return new TypeAdapterCodec(new StringAdapter(baseCodec.getTargetClass()), baseCodec);
        }

        // The remaining adapters apply only when DataTypeConverter accepts the definition and
        // class; any other case ends in the exception below.
        if (DataTypeConverter.isValidConversion(def, targetClass)) {
            // Branches are tried in order. Byte[] targets wrap the NullCodec that the base step
            // returns for them. Quantity targets cast the base codec to LinearScalingCodec, so
            // they need a numeric definition with non-identity scaling. Numeric base codecs get a
            // NumericAdapter, and element codecs fall back to their id codec.
            if (def.getDataType() == DataType.BYTES && targetClass == byte[].class) {
                return new TypeAdapterCodec(new BytesAdapter(), baseCodec);
            } else if (Quantity.class.isAssignableFrom(targetClass)) {
                // special case where the actual MDX definition contains actual units
                return new QuantityCodec((LinearScalingCodec) baseCodec, def.getNumericParameters().getUnits());
            } else if (Number.class.isAssignableFrom(baseCodec.getTargetClass())) {
                // Example: an UNSIGNED definition scaled by 1/10 yields a LinearScalingCodec
                // producing Double, and a request for Integer is served by adapting from Double to
                // Integer.
                NumericAdapter<Number, ?> adapter = new NumericAdapter(baseCodec.getTargetClass(), targetClass);
                return new TypeAdapterCodec(adapter, baseCodec);
            } else if (baseCodec instanceof MdxElementCodec && Number.class.isAssignableFrom(targetClass)) {
                // Enumerated and DTC codecs are replaced by the codec from getIdCodec, whose
                // numeric output is then adapted to the requested number class.
                baseCodec = ((MdxElementCodec<?>) baseCodec).getIdCodec();
                NumericAdapter<Number, ?> adapter = new NumericAdapter(baseCodec.getTargetClass(), targetClass);
                return new TypeAdapterCodec(adapter, baseCodec);
            }
        }
        throw new DiagnosticServerException("Cannot create codec for " + def + " and type " + targetClass);
    }

    public static Codec<?> getCodecFor(DataDefinition def, MdxResolver resolver, Class<?> targetClass) throws DiagnosticServerException {

        Codec<?> o = null;
        // Byte-oriented targets get a NullCodec for every data type, before the data type is
        // examined.
        if (targetClass == ByteCollection.class || targetClass == byte[].class) {
            return new NullCodec();
        }
        // The first pass picks the raw codec. BYTES, BCD and ASCII return at once, while the other
        // handled types store it in o for the wrapping pass below.
        switch (def.getDataType()) {
            case SIGNED:
                o = SignedIntegerCodec.SINGLETON;
                break;
            case BYTES: {
                // BYTES data requested as a number goes through the unsigned integer codec; any
                // other target gets a NullCodec.
                if (Number.class.isAssignableFrom(targetClass)) {
                    return UnsignedIntegerCodec.SINGLETON;
                } else {
                    return new NullCodec();
                }
            }

            case UNSIGNED:
            case ENUMERATED:
            // Enumerated values and DTCs are read as unsigned integers, which the second pass
            // hands to the element codec.
            case DTC:
                o = UnsignedIntegerCodec.SINGLETON;
                break;
            case FLOAT:
                o = new FloatCodec();
                break;
            case BCD: {
                BcdParameters bcdOptions = def.getBcdParameters();
                if (bcdOptions == null) {
                    return new BinaryCodedDecimalCodec();
                }
                // The fill digit is placed in both nibbles. Since + binds tighter than &, the sum
                // is masked to one byte. Example: fill value 0xF gives 0xF0 + 0x0F = 0xFF, and 3
                // gives 0x33.
                byte fill = (byte)((bcdOptions.getBcdFillValue() << 4) + bcdOptions.getBcdFillValue() & 0xFF);
                return new BinaryCodedDecimalCodec(bcdOptions.getJustification() == Justification.RIGHT, true, fill);
            }
            case ASCII: {
                AsciiParameters asciiParams = def.getAsciiParameters();
                if (asciiParams == null) {
                    return new StringCodec();
                }
                // The ASCII fill value is narrowed to one byte, and only RIGHT justification sets
                // the boolean flag.
                return new StringCodec((byte)asciiParams.getAsciiFillValue(), asciiParams.getJustification() == Justification.RIGHT);
            }
            default:
                break;
        }
        // o is still null here only for data types with no case in the first switch.
        if (o == null) {
            throw new DiagnosticServerException("No raw codec for " + def);
        }
        // The second pass wraps the raw codec; only SIGNED, UNSIGNED, FLOAT, ENUMERATED and DTC
        // can reach it.
        switch (def.getDataType()) {
            case SIGNED:
            case UNSIGNED:
            case FLOAT: {
                NumericParameters numericOptions = def.getNumericParameters();
                if (numericOptions != null) {
                    // When numeric parameters are present, a resolution and an offset are expected
                    // as well, since both are dereferenced without null checks.
                    Resolution res = numericOptions.getResolution();
                    Double numerator = res.getNumerator().doubleValue();
                    Double denominator = res.getDenominator().doubleValue();
                    Double offset = numericOptions.getOffset();
                    // Identity scaling keeps the raw codec and its own target class. Numerator 1,
                    // denominator 1 and offset 0 return o, while numerator 1, denominator 10
                    // yields a Double-producing LinearScalingCodec. Double.equals compares bit
                    // patterns, so an offset of -0.0 does not count as zero.
                    if (numerator.equals(denominator) && offset.equals(0.0)) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Skipped linear scaling (floating point conversion) for numeric parameters: numerator="
                                            + numerator + "; denominator=" + denominator + "; offset=" + offset);
                        }
                    } else {
                        // This constructor leaves the scaled value bounds at the full double
                        // range.
                        NumericCodec<? extends Number> rawCodec = new LinearScalingCodec(numerator, denominator, offset,
                                        (NumericCodec<Number>)o);
                        return rawCodec;
                    }
                }
                return o;
            }
            case ENUMERATED:
                // Enumerated values are resolved through a map from enum value to member, built
                // from the definition's enumerated parameters, which must be present.
                return new MdxElementCodec<EnumMember>(EnumMember.class, getEnumMemberMap(def.getEnumeratedParameters()),
                                (NumericCodec<Number>)o);
            case DTC:
                try {
                    // A MdxResolutionException is wrapped, and a NullPointerException during
                    // construction is reported as a missing resolver.
                    return new MdxElementCodec<Dtc>(Dtc.class, resolver, (NumericCodec<Number>)o);
                } catch (MdxResolutionException e) {
                    throw new DiagnosticServerException(e);
                } catch (NullPointerException e) {
                    throw new DiagnosticServerException("No MDX Resolver available", e);
                }
            default:
                return o;
        }

    }

    /**
     * Creates a {@link Codec} for the given {@link UnitAndScalingDefinition}.
     *
     * @param <T> the operational java type
     * @param targetClass
     *            the {@link Class} representing the operational java type.
     * @param uas
     *            the {@link UnitAndScalingDefinition} to which the targetClass is applied.
     *            Additional details of the definition (e.g. scaling formula) are considered
     *            when determining the return type.
     * @param resolver
     *            the {@link MdxResolver} that is used to resolve DTC identifiers.
     * @return the constructed codec that can be used for any number of encoding or decoding
     *         operations.
     * @throws DiagnosticServerException
     *             if a codec cannot be constructed for the specified class and MDX option
     */
    public static <T> Codec<T> getCodecFor(Class<T> targetClass, UnitAndScalingDefinition uas, MdxResolver resolver)
                    throws DiagnosticServerException {

        // Same flow as the DataDefinition variant, except that the conversion check uses only the
        // data type and there is no Quantity branch.
        Codec<?> baseCodec = getCodecFor(uas, resolver, targetClass);
        if (baseCodec.getTargetClass() == targetClass) {
            return (Codec<T>) baseCodec;
        }
        if (targetClass == String.class) {
            return new TypeAdapterCodec(new StringAdapter(baseCodec.getTargetClass()), baseCodec);
        }

        if (DataTypeConverter.isValidConversion(uas.getDataType(), targetClass)) {
            if (uas.getDataType() == DataType.BYTES && targetClass == byte[].class) {
                return new TypeAdapterCodec(new BytesAdapter(), baseCodec);
            } else if (Number.class.isAssignableFrom(baseCodec.getTargetClass())) {
                NumericAdapter<Number, ?> adapter = new NumericAdapter(baseCodec.getTargetClass(), targetClass);
                return new TypeAdapterCodec(adapter, baseCodec);
            } else if (baseCodec instanceof MdxElementCodec && Number.class.isAssignableFrom(targetClass)) {
                baseCodec = ((MdxElementCodec<?>) baseCodec).getIdCodec();
                NumericAdapter<Number, ?> adapter = new NumericAdapter(baseCodec.getTargetClass(), targetClass);
                return new TypeAdapterCodec(adapter, baseCodec);
            }
        }
        throw new DiagnosticServerException("Cannot create codec for " + uas + " and type " + targetClass);
    }

    public static Codec<?> getCodecFor(UnitAndScalingDefinition uas, MdxResolver resolver, Class<?> targetClass)
                    throws DiagnosticServerException {

        Codec<?> o = null;
        if (targetClass == ByteCollection.class || targetClass == byte[].class) {
            return new NullCodec();
        }
        // There is no ASCII case here, so an ASCII definition leaves o null and ends in the
        // exception below.
        switch (uas.getDataType()) {
            case SIGNED:
                o = SignedIntegerCodec.SINGLETON;
                break;
            case BYTES: {
                if (Number.class.isAssignableFrom(targetClass)) {
                    return UnsignedIntegerCodec.SINGLETON;
                } else {
                    return new NullCodec();
                }
            }

            case UNSIGNED:
            case ENUMERATED:
            case DTC:
                o = UnsignedIntegerCodec.SINGLETON;
                break;
            case FLOAT:
                o = new FloatCodec();
                break;
            case BCD: {
                BcdParameters bcdOptions = uas.getBcdParameters();
                if (bcdOptions == null) {
                    return new BinaryCodedDecimalCodec();
                }
                byte fill = (byte)((bcdOptions.getBcdFillValue() << 4) + bcdOptions.getBcdFillValue() & 0xFF);
                return new BinaryCodedDecimalCodec(bcdOptions.getJustification() == Justification.RIGHT, true, fill);
            }
            default:
                break;
        }
        if (o == null) {
            throw new DiagnosticServerException("No raw codec for " + uas);
        }
        switch (uas.getDataType()) {
            case SIGNED:
            case UNSIGNED:
            case FLOAT: {
                NumericParameters numericOptions = uas.getNumericParameters();
                if (numericOptions != null) {
                    Resolution res = numericOptions.getResolution();
                    Double numerator = res.getNumerator().doubleValue();
                    Double denominator = res.getDenominator().doubleValue();
                    Double offset = numericOptions.getOffset();
                    // Same identity test as the DataDefinition variant: a numerator equal to the
                    // denominator with a zero offset keeps the raw codec.
                    if (numerator.equals(denominator) && offset.equals(0.0)) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Skipped linear scaling (floating point conversion) for numeric parameters: numerator="
                                            + numerator + "; denominator=" + denominator + "; offset=" + offset);
                        }
                    } else {
                        NumericCodec<? extends Number> rawCodec = new LinearScalingCodec(numerator, denominator, offset,
                                        (NumericCodec<Number>)o);
                        return rawCodec;
                    }
                }
                return o;
            }
            case ENUMERATED:
                return new MdxElementCodec(EnumMember.class, getEnumMemberMap(uas.getEnumeratedParameters()),
                                (NumericCodec<Number>)o);
            case DTC:
                try {
                    // Only MdxResolutionException is translated here; no NullPointerException is
                    // caught.
                    return new MdxElementCodec(Dtc.class, resolver, (NumericCodec<Number>)o);
                } catch (MdxResolutionException e) {
                    throw new DiagnosticServerException(e);
                }
            default:
                return o;
        }

    }

    /**
     * Keys members by their enum value in a map presized to the member count. When members share a
     * value, the last one is kept, and enums must be non-null.
     */
    public static Map<Long, EnumMember> getEnumMemberMap(final EnumeratedParameters enums) {
        Map<Long, EnumMember> map = new HashMap<>(enums.getEnumMember().size());
        for (EnumMember e : enums.getEnumMember()) {
            map.put(e.getEnumValue(), e);
        }
        return map;
    }

}
