/*
 * Describes one software unit of an assembly, such as a bootloader, calibration or configuration,
 * in a form JAXB and Java serialization can both handle. The constructor fixes the id, type and
 * URL, and setters attach the DID value, node address, sizes, flags and descriptions.
 * verifyParametersMatchAndReturnId uses nodeAddress and didValue to decide whether this unit
 * matches a requested address before handing off to VehicleTopologyUtilities. Supporting units
 * nest as further AssemblySoftware in a live list, and units sort by id only.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.beans.VisEnum;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "AssemblySoftware")
@XmlType(name = "assemblySoftware")
@XmlAccessorType(XmlAccessType.FIELD)
public class EU5AssemblySoftwareImpl implements AssemblySoftware, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private SoftwareType type;
    /**
     * Compared with the parsed didAddress in verifyParametersMatchAndReturnId, so it must be set
     * before that check is meaningful.
     */
    private int didValue;
    private Integer flashSequence;
    private boolean current;
    private EcuConfigurationType ecuConfigurationType;
    private String url;
    /**
     * Final list returned directly by getSupportingSoftware, so callers and addSupportingSoftware
     * share and mutate the same instance.
     */
    private final List<AssemblySoftware> supportingSoftware = new ArrayList<>();
    private String predecessorPartNumber;
    private String version;
    private String subType;
    /**
     * The three size fields start as null, which distinguishes "not supplied" from a real size of
     * zero.
     */
    private Long softwareSize = null;
    private Long binaryFileROMSize = null;
    private Long runtimeSize = null;
    private Boolean servicePackUpgradable;
    private Boolean available;
    /**
     * Excluded from XML and only carried in memory or through Java serialization;
     * marketingDescription, by contrast, is written to XML.
     */
    @XmlTransient
    private String description;
    private String marketingDescription;
    /**
     * Starts as an empty set; setFunctionTypes swaps in the caller's set rather than copying into
     * this one.
     */
    private Set<String> functionTypes = new HashSet<>();
    private boolean uninstallable;
    /**
     * Compared with the parsed softwareAddress in verifyParametersMatchAndReturnId.
     */
    private int nodeAddress;
    /**
     * Excluded from XML, so after unmarshalling it stays null until setProgrammingNetworkInterface
     * is called.
     */
    @XmlTransient
    private ProgrammingNetworkInterface programmingNetworkInterface;

    /**
     * Leaves all fields at defaults for JAXB to populate.
     */
    protected EU5AssemblySoftwareImpl() {
        // Needed for Jaxb
    }

    public EU5AssemblySoftwareImpl(String id, SoftwareType type, String url) {
        this.id = id;
        this.type = type;
        this.url = url;
    }

    public List<AssemblySoftware> getSupportingSoftware() {
        return this.supportingSoftware;
    }

    public void addSupportingSoftware(AssemblySoftware supportingSoftware) {
        this.supportingSoftware.add(supportingSoftware);
    }

    public SoftwareType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public int getDidValue() {
        return didValue;
    }

    public void setDidValue(int didValue) {
        this.didValue = didValue;
    }

    public Integer getFlashSequence() {
        return flashSequence;
    }

    public void setFlashSequence(Integer flashSequence) {
        this.flashSequence = flashSequence;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public EcuConfigurationType getEcuConfigurationType() {
        return ecuConfigurationType;
    }

    public void setEcuConfigurationType(EcuConfigurationType ecuConfigurationType) {
        this.ecuConfigurationType = ecuConfigurationType;
    }
    
    /**
     * The host argument is ignored, so this returns exactly what getUrl() returns.
     */
    public String getUrl(final String host) {
        return getUrl();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    /**
     * The flash action id is the url field itself, so setUrl changes both values together.
     */
    public String getFlashActionId() {
        return this.url;
    }

    /**
     * A fixed constant, independent of any field of this unit.
     */
    public VisEnum getVisEnum() {
        return VisEnum.GIVIS;
    }
    
    /**
     * Each address is checked only when it is non-blank. A non-blank softwareAddress must parse to
     * this unit's nodeAddress, and a non-blank didAddress must parse to its didValue. If either
     * check fails the result is null. If both pass, or both addresses are blank, the id comes from
     * getSoftwareIdForMatchingSoftwareType for the given didType and this unit.
     */
    public String verifyParametersMatchAndReturnId(DidType didType, String didAddress, String softwareAddress) {
        if ((!ValidationUtils.isBlank(softwareAddress) && VehicleTopologyUtilities.getAddressFromString(softwareAddress) != this.getNodeAddress())
         || (!ValidationUtils.isBlank(didAddress) && this.getDidValue() != VehicleTopologyUtilities.getAddressFromString(didAddress))) {
            return null;
        } else {
            return VehicleTopologyUtilities.getSoftwareIdForMatchingSoftwareType(didType, this);
        }
    }

    public String getPredecessorPartNumber() {
        return predecessorPartNumber;
    }

    public void setPredecessorPartNumber(String predecessorPartNumber) {
        this.predecessorPartNumber = predecessorPartNumber;
    }
    
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSubType() {
        return this.subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
    
    public Long getSoftwareSize() {
        return softwareSize;
    }

    public void setSoftwareSize(Long softwareSize) {
        this.softwareSize = softwareSize;
    }

    public Long getBinaryFileROMSize() {
        return binaryFileROMSize;
    }

    public void setBinaryFileROMSize(Long binaryFileROMSize) {
        this.binaryFileROMSize = binaryFileROMSize;
    }

    public Long getRuntimeSize() {
        return runtimeSize;
    }

    public void setRuntimeSize(Long runtimeSize) {
        this.runtimeSize = runtimeSize;
    }

    public Boolean isServicePackUpgradable() {
        return servicePackUpgradable;
    }

    public void setServicePackUpgradable(Boolean servicePackUpgradable) {
        this.servicePackUpgradable = servicePackUpgradable;
    }

    public Boolean isAvailable() {
        return available;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public String getMarketingDescription() {
        return marketingDescription;
    }

    public void setMarketingDescription(String marketingDescription) {
        this.marketingDescription = marketingDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int compareTo(AssemblySoftware other) {
        if (other instanceof EU5AssemblySoftwareImpl) {
            // Clamps String.compareTo to -1, 0 or 1, e.g. "A1" against "B2" gives -1. Only the id
            // is compared, so two units with the same id but different types or versions compare
            // as equal.
            return this.id.compareTo(other.getId()) < 0 ? -1 : this.id.compareTo(other.getId()) > 0 ? 1 : 0;
        }
        // Other AssemblySoftware implementations, or null, throw instead of being ordered.
        throw new IllegalArgumentException("The other object must be an instance of a EU5AssemblySoftwareImpl");
    }

    public Set<String> getFunctionTypes() {
        return functionTypes;
    }

    public void setFunctionTypes(Set<String> functionTypes) {
        this.functionTypes = functionTypes;
    }

    public boolean isUninstallable() {
        return uninstallable;
    }

    public void setUninstallable(boolean uninstallable) {
        this.uninstallable = uninstallable;
    }

    public int getNodeAddress() {
        return nodeAddress;
    }

    public void setNodeAddress(int nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    @Override
    public ProgrammingNetworkInterface getProgrammingNetworkInterface() {
        return programmingNetworkInterface;
    }

    public void setProgrammingNetworkInterface(ProgrammingNetworkInterface programmingNetworkInterface) {
        this.programmingNetworkInterface = programmingNetworkInterface;
    }
}
