/*
 * Describes one subfield's data as an XStream-mapped bean: an id, the default value as text, the
 * data type, and four optional parameter blocks for numeric, ASCII, BCD and enumerated data. The
 * setters store whatever they are given and do not check that only the block matching dataType is
 * set, so whoever builds one must leave the other blocks null. equals and hashCode cascade into
 * each block's own equals and hashCode, so two definitions match only when every block matches,
 * with null matching only null.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.melbevan.etis.runtime.mdx.DataType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Data definition of a subfield: its type and the one parameter block that type uses; the other
 * blocks stay null.
 */
@XStreamAlias("dataDefinition")
public class DataDefinitionXML {

    @XStreamAlias("id")
    private String id;

    /**
     * Kept as text whatever the data type, so any parsing into a typed value happens outside this
     * class.
     */
    @XStreamAlias("defaultValue")
    private String defaultValue;

    @XStreamAlias("dataType")
    private DataType dataType;

    /**
     * Used only when dataType calls for numeric parameters. The other blocks are expected to be
     * null in that case.
     */
    @XStreamAlias("numericParameters")
    private NumericParametersXML numericParameters;

    /**
     * The element name drops the XML suffix that the Java field name carries. Renaming the field
     * does not change the written name.
     */
    @XStreamAlias("asciiParameters")
    private AsciiParametersXML asciiParametersXML;

    @XStreamAlias("bcdParameters")
    private BcdParametersXML bcdParametersXML;

    @XStreamAlias("enumeratedParameters")
    private EnumeratedParametersXML enumeratedParametersXML;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public NumericParametersXML getNumericParameters() {
        return numericParameters;
    }

    public void setNumericParameters(NumericParametersXML numericParameters) {
        this.numericParameters = numericParameters;
    }

    public AsciiParametersXML getAsciiParametersXML() {
        return asciiParametersXML;
    }

    public void setAsciiParametersXML(AsciiParametersXML asciiParametersXML) {
        this.asciiParametersXML = asciiParametersXML;
    }

    public BcdParametersXML getBcdParametersXML() {
        return bcdParametersXML;
    }

    public void setBcdParametersXML(BcdParametersXML bcdParametersXML) {
        this.bcdParametersXML = bcdParametersXML;
    }

    public EnumeratedParametersXML getEnumeratedParametersXML() {
        return enumeratedParametersXML;
    }

    public void setEnumeratedParametersXML(EnumeratedParametersXML enumeratedParametersXML) {
        this.enumeratedParametersXML = enumeratedParametersXML;
    }

    /**
     * dataType is compared with ==. The id, the default value and each parameter block are
     * compared with equals.
     */
    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        DataDefinitionXML that = (DataDefinitionXML) o;

        // A null id equals only a null id. The same rule holds for each nullable field below.
        if(id != null ? !id.equals(that.id) : that.id != null) return false;
        if(defaultValue != null ? !defaultValue.equals(that.defaultValue) : that.defaultValue != null) return false;
        if(dataType != that.dataType) return false;
        if(numericParameters != null ? !numericParameters.equals(that.numericParameters) : that.numericParameters != null)
            return false;
        if(asciiParametersXML != null ? !asciiParametersXML.equals(that.asciiParametersXML) : that.asciiParametersXML != null)
            return false;
        if(bcdParametersXML != null ? !bcdParametersXML.equals(that.bcdParametersXML) : that.bcdParametersXML != null)
            return false;
        // This is the last block checked, so its result decides once every earlier field has
        // matched.
        return enumeratedParametersXML != null ? enumeratedParametersXML.equals(that.enumeratedParametersXML)
                : that.enumeratedParametersXML == null;
    }

    /**
     * Folds the seven fields in the order equals checks them, with 31 as the multiplier and 0 for
     * null. This keeps hashCode consistent with equals.
     */
    @Override public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (defaultValue != null ? defaultValue.hashCode() : 0);
        result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
        result = 31 * result + (numericParameters != null ? numericParameters.hashCode() : 0);
        result = 31 * result + (asciiParametersXML != null ? asciiParametersXML.hashCode() : 0);
        result = 31 * result + (bcdParametersXML != null ? bcdParametersXML.hashCode() : 0);
        result = 31 * result + (enumeratedParametersXML != null ? enumeratedParametersXML.hashCode() : 0);
        return result;
    }
}
