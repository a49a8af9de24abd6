package com.melbevan.etis.runtime.mdx;

/**
 * Unit and scaling definition: a short number, a data type, and numeric, enumerated and BCD
 * parameter objects, each with its own setter, plus an id. The interface does not limit how many
 * of the three parameter objects are set at once.
 */
public interface UnitAndScalingDefinition extends MdxObject {

    short getNumber();

    void setNumber(short value);

    DataType getDataType();

    void setDataType(DataType value);

    NumericParameters getNumericParameters();

    void setNumericParameters(NumericParameters value);

    EnumeratedParameters getEnumeratedParameters();

    void setEnumeratedParameters(EnumeratedParameters value);

    BcdParameters getBcdParameters();

    void setBcdParameters(BcdParameters value);

    String getId();

    void setId(String value);

}
