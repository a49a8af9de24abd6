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

/**
 * Used to store a DID downloaded from a module on the vehicle. Modules can have configuration to allow
 * them to support different product variations.
 */
@XmlRootElement(name = "Configuration")
@XmlType(name = "configuration")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class ConfigurationImpl implements DidResponseMessage, Serializable {

    /**
     * The same serialVersionUID appears in PartNumberImpl and SerialNumberImpl; changing a field
     * here without changing this value lets stale serialized copies load silently.
     */
    private static final long serialVersionUID = 1883676628541540038L;
    
    private String configuration;

    /**
     * Starts false and is only ever set true by setConfiguration; nothing here resets it, so a
     * clone made by serialization keeps the flag.
     */
    private boolean isModified = false;

    /**
     * True if this configuration has been modified and needs a changelog entry.
     */
    @JsonIgnore
    @XmlTransient
    private boolean changelogRequired = false;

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
     * Default constructor for JAXB, not to be used anywhere else.
     */
    protected ConfigurationImpl() {

    }

    /**
     * Create a configuration from a binary string. The string should not separate the bits with
     * any delimiters.
     * 
     * @param configuration bit string
     */
    public ConfigurationImpl(final String configuration) {
        // No null check; a null value here makes equals, hashCode, toString-based callers and
        // matches throw NullPointerException later.
        this.configuration = configuration;
    }

    public String getConfiguration() {
        return configuration;
    }

    /**
     * Used to update the configuration. Marks this object as modified and requiring a changelog.
     * 
     * @param configuration bit string
     */
    @Journal
    public void setConfiguration(String configuration) {
        // Both flags are set before the value changes, even when the new value equals the old one,
        // so an unchanged write still asks for a changelog entry.
        isModified = true;
        changelogRequired = true;
        this.configuration = configuration;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the bit string, never the modified or changelog flags, so an edited and an
        // unedited copy with equal strings are equal.
        return (obj instanceof ConfigurationImpl) && configuration.equals(((ConfigurationImpl) obj).getConfiguration());
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Kept in step with equals: only the string feeds the hash, e.g. "0101" gives 37*17 +
        // "0101".hashCode().
        result = 37 * result + configuration.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return configuration;
    }

    @Override
    public boolean matches(final String serialNumber) {
        // The argument is used as a Java regex as given; unlike PartNumberImpl, "*" is not turned
        // into ".*" and dashes are kept.
        return configuration.matches(serialNumber);
    }

    @Override
    public String getResponseAsString() {
        return getConfiguration();
    }
}
