/*
 * Holds one software record as a JAXB-bound data object. With field access, every instance field
 * is read from and written to XML directly under a DidSoftware root element, including the nested
 * ECUDidSoftwareType, DidSoftwareStateType and DidWrapperDocType lists. The public getters and
 * setters serve Java callers. No method validates, copies or derives anything: each setter stores
 * its argument as given, and each getter hands back that same reference. Because the class is
 * Serializable, the runtime object in every field must also be serializable for Java serialization
 * of a whole record to succeed.
 */
package com.melbevan.service.vehicle.topology.did;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Software Objects used by DID.
 */
@XmlRootElement(name = "DidSoftware")
@XmlAccessorType(XmlAccessType.FIELD)
public class DidSoftware implements Serializable {
    /**
     * Fixed serial id, so serialized records stay compatible with this class while it is
     * unchanged; an incompatible field change without updating it can make older serialized data
     * fail to load or lose values.
     */
    private static final long serialVersionUID = 1L;

    /**
     * JAXB marshals this by constant name, because DidType carries no XmlEnumValue annotations, so
     * the display text stored in DidType is not used for this binding; DidType.getFromXmlValue is
     * what converts such text to a constant.
     */
    private DidType didType;

    private String checksum;

    private String softwareURL;

    private String fileSignature;

    private String mappedFeatures;

    private String description;

    private String eulaDocumentURL;

    private String marketingDescription;

    private String didValue;

    private String type;

    private String version;

    private String partNumber;

    /**
     * The boxed sizes stay null when never set, unlike the boolean flags below, so callers must
     * null-check before unboxing; no unit or range is enforced here.
     */
    private Long binaryFileROMSize;

    private Long runtimeSize;

    private Long softwareSize;

    /**
     * Primitive flags default to false, so an absent value cannot be told apart from an explicit
     * false.
     */
    private boolean uninstallable;

    private boolean partDiscontinued;

    private String subType;

    /**
     * Nullable; the class never compares it with the size of languageCodes.
     */
    private Integer maxLanguages;

    /**
     * The list fields start null and may stay null after unmarshalling when no matching elements
     * appear, so iterate them only after a null check.
     */
    private List<ECUDidSoftwareType> supportingSoftwares;

    private List<DidSoftwareStateType> states;

    private List<String> functionTypes;

    private List<DidWrapperDocType> wrapperDocs;

    private List<String> languageCodes;

    public DidType getDidType() {
        return didType;
    }

    public void setDidType(final DidType didType) {
        this.didType = didType;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(final String checksum) {
        this.checksum = checksum;
    }

    public String getSoftwareURL() {
        return softwareURL;
    }

    public void setSoftwareURL(final String softwareURL) {
        this.softwareURL = softwareURL;
    }

    public String getFileSignature() {
        return fileSignature;
    }

    public void setFileSignature(final String fileSignature) {
        this.fileSignature = fileSignature;
    }

    public String getMappedFeatures() {
        return mappedFeatures;
    }

    public void setMappedFeatures(final String mappedFeatures) {
        this.mappedFeatures = mappedFeatures;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getEulaDocumentURL() {
        return eulaDocumentURL;
    }

    public void setEulaDocumentURL(final String eulaDocumentURL) {
        this.eulaDocumentURL = eulaDocumentURL;
    }

    public String getMarketingDescription() {
        return marketingDescription;
    }

    public void setMarketingDescription(final String marketingDescription) {
        this.marketingDescription = marketingDescription;
    }

    public String getDidValue() {
        return didValue;
    }

    public void setDidValue(final String didValue) {
        this.didValue = didValue;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(final String partNumber) {
        this.partNumber = partNumber;
    }

    public Long getBinaryFileROMSize() {
        return binaryFileROMSize;
    }

    public void setBinaryFileROMSize(final Long binaryFileROMSize) {
        this.binaryFileROMSize = binaryFileROMSize;
    }

    public Long getRuntimeSize() {
        return runtimeSize;
    }

    public void setRuntimeSize(final Long runtimeSize) {
        this.runtimeSize = runtimeSize;
    }

    public Long getSoftwareSize() {
        return softwareSize;
    }

    public void setSoftwareSize(final Long softwareSize) {
        this.softwareSize = softwareSize;
    }

    public boolean isUninstallable() {
        return uninstallable;
    }

    public void setUninstallable(final boolean uninstallable) {
        this.uninstallable = uninstallable;
    }

    public boolean isPartDiscontinued() {
        return partDiscontinued;
    }

    public void setPartDiscontinued(final boolean partDiscontinued) {
        this.partDiscontinued = partDiscontinued;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(final String subType) {
        this.subType = subType;
    }

    public Integer getMaxLanguages() {
        return maxLanguages;
    }

    public void setMaxLanguages(final Integer maxLanguages) {
        this.maxLanguages = maxLanguages;
    }

    /**
     * Returns the stored list itself, so anything the caller adds or removes changes this record
     * directly.
     */
    public List<ECUDidSoftwareType> getSupportingSoftwares() {
        return supportingSoftwares;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes through either
     * reference show up in this record and in any XML marshalled from it.
     */
    public void setSupportingSoftwares(final List<ECUDidSoftwareType> supportingSoftwares) {
        this.supportingSoftwares = supportingSoftwares;
    }

    public List<DidSoftwareStateType> getStates() {
        return states;
    }

    public void setStates(final List<DidSoftwareStateType> states) {
        this.states = states;
    }

    public List<String> getFunctionTypes() {
        return functionTypes;
    }

    public void setFunctionTypes(final List<String> functionTypes) {
        this.functionTypes = functionTypes;
    }

    public List<DidWrapperDocType> getWrapperDocs() {
        return wrapperDocs;
    }

    public void setWrapperDocs(final List<DidWrapperDocType> wrapperDocs) {
        this.wrapperDocs = wrapperDocs;
    }

    public List<String> getLanguageCodes() {
        return languageCodes;
    }

    public void setLanguageCodes(final List<String> languageCodes) {
        this.languageCodes = languageCodes;
    }

}
