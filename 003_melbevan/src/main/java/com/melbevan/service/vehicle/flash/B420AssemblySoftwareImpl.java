/*
 * B420 form of one software item, bound to XML by field and built from an id and a type, with the
 * DID value, URL and supporting software set afterwards. Its download URL is the base held in url
 * plus an id query parameter that holds the Base64 text of the UTF-8 id. getUrl(host) first
 * replaces that base with the host plus a fixed flash path. Items sort by id, and DID checks defer
 * to VehicleTopologyUtilities.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.beans.VisEnum;
import com.melbevan.service.vehicle.topology.did.DidType;
import com.melbevan.service.vehicle.utils.VehicleTopologyUtilities;
import com.melbevan.utils.Base64;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "AssemblySoftware")
@XmlType(name = "assemblySoftware", namespace = "B420")
@XmlAccessorType(XmlAccessType.FIELD)
public class B420AssemblySoftwareImpl
                implements AssemblySoftware, Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private SoftwareType type;
    private int didValue;
    /**
     * Starts empty, so until setUrl or a non-blank host sets it, getUrl() returns just "?id=" and
     * the encoded id.
     */
    private String url = "";
    /**
     * Static, so every instance appends the same path.
     */
    private static String urlSuffix = "/rest/vehicle/flash/EVIS";

    private final List<AssemblySoftware> supportingSoftware = new ArrayList<>();

    /**
     * Left out of XML, though still part of Java serialization.
     */
    @XmlTransient
    private ProgrammingNetworkInterface programmingNetworkInterface;

    protected B420AssemblySoftwareImpl() {
    }

    public B420AssemblySoftwareImpl(String id, SoftwareType type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public List<AssemblySoftware> getSupportingSoftware() {
        return supportingSoftware;
    }

    public void addSupportingSoftware(AssemblySoftware supportingSoftware) {
        this.supportingSoftware.add(supportingSoftware);
    }

    @Override
    public SoftwareType getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getDidValue() {
        return didValue;
    }

    public void setDidValue(int didValue) {
        this.didValue = didValue;
    }

    @Override
    public String getUrl(String host) {
        if (!ValidationUtils.isBlank(host)) {
            // Stores the new base, so later getUrl() calls without a host keep it; a blank host
            // leaves the earlier base. For example, host "H" sets url to
            // "H/rest/vehicle/flash/EVIS".
            this.setUrl(host + urlSuffix);
        }
        return getUrl();
    }

    @Override
    public String getUrl() {
        // A null id throws NullPointerException while it is being encoded.
        return url + "?id=" + encodeFlashActionId();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getFlashActionId() {
        return id;
    }

    @Override
    public VisEnum getVisEnum() {
        // Every B420 item reports EVIS.
        return VisEnum.EVIS;
    }

    @Override
    public int compareTo(AssemblySoftware other) {
        if (other instanceof B420AssemblySoftwareImpl) {
            // Orders by String.compareTo on the ids, folded to -1, 0 or 1; for example "A1"
            // against "B2" gives -1.
            if (id.compareTo(other.getId()) < 0) {
                return -1;
            } else if (id.compareTo(other.getId()) > 0) {
                return 1;
            } else {
                return 0;
            }
        }
        throw new IllegalArgumentException(
                "The other object must be an instance of a B420AssemblySoftwareImpl");
    }

    private String encodeFlashActionId() {
        return new String(Base64.encode(id.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }

    @Override
    public String verifyParametersMatchAndReturnId(DidType didType, String didAddress,
                                                   String softwareAddress) {

        // Matches when no DID address is given or when the parsed address equals this item's DID
        // value. The id then comes from the topology helper by DID type; any other case returns
        // null.
        if (ValidationUtils.isBlank(didAddress) || getDidValue() == VehicleTopologyUtilities.getAddressFromString(didAddress)) {
            return VehicleTopologyUtilities.getSoftwareIdForMatchingSoftwareType(didType, this);
        }

        return null;
    }

    @Override
    public ProgrammingNetworkInterface getProgrammingNetworkInterface() {
        return programmingNetworkInterface;
    }

    public void setProgrammingNetworkInterface(ProgrammingNetworkInterface programmingNetworkInterface) {
        this.programmingNetworkInterface = programmingNetworkInterface;
    }
}
