package com.melbevan.service.vehicle.topology.part;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "PartNumber")
@XmlType(name = "partNumber")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class PartNumberImpl implements DidResponseMessage, Serializable {

    /**
     * Shares the serialVersionUID used by ConfigurationImpl and SerialNumberImpl; each class still
     * versions independently, so update it when this class's fields change.
     */
    private static final long serialVersionUID = 1883676628541540038L;
    
    private String partNumber;

    private boolean isModified = false;

    /**
     * True if this part number has been modified and needs a changelog entry.
     */
    @JsonIgnore
    @XmlTransient
    private boolean changelogRequired = false;

    /**
     * Default constructor for JAXB, not to be used anywhere else.
     */
    protected PartNumberImpl() {

    }

    /**
     * Create a PartNumber from a string. The string should not separate the characters with
     * any delimiters. Any other part details are in separate fields.
     * 
     * @param partNumber string value
     */
    public PartNumberImpl(final String partNumber) {
        // Stored as given; dashes are not stripped here, although matches strips them from the
        // pattern.
        this.partNumber = partNumber;
    }

    @Override
    public boolean isModified() {
        return isModified;
    }

    @Override
    public boolean isChangelogRequired() {
        return changelogRequired;
    }

    @Override
    public void setChangelogRequired(boolean changelogRequired) {
        this.changelogRequired  = changelogRequired;
    }

    /**
     * Used to update the part number. Marks this object as modified and requiring a changelog.
     * 
     * @param partNumber
     */
    @Journal
    public void setPartNumber(String partNumber) {
        // Flags are raised on every call, including a write of the same value, so a changelog
        // entry is requested regardless.
        isModified = true;
        changelogRequired = true;
        this.partNumber = partNumber;
    }

    @Override
    public boolean equals(Object obj) {
        // The null check is redundant with instanceof but harmless; equality ignores the modified
        // and changelog flags.
        return obj != null && obj instanceof PartNumberImpl && partNumber.equals(((PartNumberImpl) obj).getPartNumber());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Must stay derived from partNumber alone to agree with equals.
        result = 37 * result + partNumber.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return partNumber;
    }

    @Override
    public boolean matches(String apnValue) {
        // Only the pattern loses its dashes, so a stored value that contains dashes will not match
        // a dashless pattern; e.g. pattern "AB12-*" becomes "AB12.*".
        String valueWithoutDashes = apnValue.replaceAll("\\-","");
        // "*" becomes ".*"; other regex metacharacters in the value, such as ".", keep their regex
        // meaning.
        String valueAsRegex = valueWithoutDashes.replaceAll("\\*",".*");
        // String.matches requires the whole value to match, so "AB12" does not match pattern "AB1"
        // but does match "AB1*".
        return partNumber.matches(valueAsRegex);
    }

    @Override
    public String getResponseAsString() {
        return partNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }
}
