/*
 * Holds a DidValueWrapper and turns its DID value into display text: a bracketed hex id, a name,
 * units, and either a scaled decimal or per-subfield enum descriptions. Every method reads the
 * DidValue inside the wrapper through getInstance, and numeric details come from the first
 * subfield's first data definition. When that definition has numeric parameters, the encoded bytes
 * are decoded as an unsigned integer and divided by the resolution's denominator. Otherwise each
 * subfield's bit range is cut from the encoded value and used as an index into that subfield's
 * enumerated members.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.NumericParameters;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.math.BigInteger;
import java.util.List;

public class DidValueVariable extends GuardedValue<DidValueWrapper>
{
    /**
     * Starts with an empty wrapper rather than null, so the held wrapper exists but its DidValue
     * is null until another value is set.
     */
    public DidValueVariable()
    {
        super(new DidValueWrapper());
    }

    public DidValueVariable(DidValueWrapper value)
    {
        super(value);
    }

    /**
     * Example: an id of "did_f190" gives "[0xF190]".
     */
    public String getDidValueFormattedId()
    {
        return "["+"0x" + getDidValueId() + "]";
    }

    public String getDidValueId()
    {
        // The id needs at least one underscore; only the text between the first and second
        // underscore is used, upper-cased.
        String[] tmp = getInstance().getSubFieldContainerObject().getId().split("_");
        return tmp[1].toUpperCase() ;
    }

    public String getDidValueName()
    {
        return getInstance().getSubFieldContainerObject().getName();
    }

    private Double getDecValue()
    {
        // Decodes the encoded bytes as an unsigned integer and boxes the result as a Double for
        // the decimal division and the zero check.
        return Double.valueOf(UnsignedIntegerCodec.decode(getInstance().getEncodedValue().toArray()));
    }

    /**
     * Units come only from the first subfield; an empty string means it has no numeric parameters.
     */
    public String getDidValueUnits()
    {
        List<SubField> subfields = getInstance().getSubFieldContainerObject().getSubField();

        NumericParameters numericParameters = getNumericParameters(subfields.get(0));
        if (numericParameters == null) return "";
        return numericParameters.getUnits().toString();
    }

    public String getDidValueDecimal()
    {
        // With no denominator the value is treated as enumerated, so each subfield is described
        // instead of printing a number.
        if( getDenominator() == null )
        {
            return denominatorUnknown(getInstance().getSubFieldContainerObject().getSubField());
        }
        // Example: a decoded value of 1234 with denominator 10 gives "123.400"; String.format uses
        // the default locale, so the decimal separator can differ.
        return String.format("%.3f", Double.valueOf( (getDecValue() / getDenominator())) );
    }

    private Integer getDenominator()
    {
        List<SubField> subfields = getInstance().getSubFieldContainerObject().getSubField();
        NumericParameters numericParameters = getNumericParameters(subfields.get(0));
        if (numericParameters == null) return  null;
        // Only the resolution's denominator is read, narrowed to int.
        return numericParameters.getResolution().getDenominator().intValue();
    }

    private NumericParameters getNumericParameters(SubField subField)
    {
        // Always reads the subfield's first data definition.
        return subField.getDataDefinition().get(0).getNumericParameters();
    }

    private DidValue getInstance()
    {
        return super.getValue().getInstance();
    }

    private String denominatorUnknown(List<SubField> subfields)
    {
        // Builds a header line, then one indented "name: description" line per subfield.
        StringBuilder strBld = new StringBuilder();
        strBld.append(" ---- \n");
        for (SubField subField : subfields) {
            strBld.append("  ").append(subField.getName()).append(": ").append(getEnumeratedParametersDescription(subField)).append("\n");
        }
        // Drops the last newline; with no subfields that leaves just " ---- ".
        return strBld.toString().substring(0, strBld.length() - 1);
    }

    private String getEnumeratedParametersDescription(SubField subfield) {
        DataDefinition dataDef = subfield.getDataDefinition().get(0);
        // The bit slice taken from the encoded value is the index into the subfield's enum member
        // list.
        return dataDef.getEnumeratedParameters().getEnumMember().get(getEnumeratedIndex(subfield.getLeastSigBit(),
                subfield.getMostSigBit())).getDescription();
    }

    private Integer getEnumeratedIndex(long leastSigBit, long mostSigBit) {
        // strip the first and last character of the encoded value's string form
        String str = getInstance().getEncodedValue().toString();
        str = str.substring(1, str.length()-1);
        // A zero value yields index 0 for every subfield without parsing any bits.
        if (getDecValue().intValue() == 0) return 0;
        // The binary string has no leading zeros, so its reversed form is padded with zeros up to
        // mostSigBit.
        String reversedBin = reverse(hexToBin(str));
        while (reversedBin.length() < mostSigBit) reversedBin += "0";
        // mostSigBit acts as an exclusive end. Example: hex "2C" is binary 101100, reversed
        // 001101; with leastSigBit 2 and mostSigBit 5 the slice is "110", reversed back to "011",
        // giving index 3.
        return binToDec( reverse(reversedBin.substring((int)leastSigBit, (int)mostSigBit)) );
    }

    private static String hexToBin(String s) {
        // Parses the text as a base-16 BigInteger; the binary string it returns has no leading
        // zeros.
        return new BigInteger(s, 16).toString(2);
    }

    private static Integer binToDec(String s) {
        // An empty slice, as when leastSigBit equals mostSigBit, makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(s, 2);
    }

    private static String reverse(String s)
    {
        return new StringBuilder(s).reverse().toString();
    }
}
