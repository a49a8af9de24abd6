/*
 * Holds one assembly found on a vehicle node as a JAXB- and Java-serializable record. The
 * constructor sets the fields that identify it: node address, assembly type, current and available
 * assembly strings, precedence group and action id. The software list is then filled through
 * addSoftware, and the owning Node and directives download id are attached later through setters.
 * Assemblies sort by node address, and only against other EU5AssemblyImpl instances.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.service.vehicle.flash.actionconditions.PrecedenceGroup;
import com.melbevan.service.vehicle.topology.node.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement (name = "Assembly")
@XmlType (name = "assembly")
@XmlAccessorType (XmlAccessType.FIELD)
public class EU5AssemblyImpl implements Assembly, Serializable {

    private static final long serialVersionUID = -1564207097690260914L;
    
    // The list is final and getSoftware hands out this same list, so anything a caller adds or
    // removes through it changes this assembly directly.
    private final List<AssemblySoftware> software = new ArrayList<AssemblySoftware>();
    // Starts empty, but setCoordinatedAssemblies replaces the whole list with whatever reference
    // it is given, null included.
    private List<String> coordinatedAssemblies = new ArrayList<String>();
    private AssemblyType assemblyType;
    private int nodeAddress;
    private String currentAssembly;
    private String availableAssembly;
    private PrecedenceGroup hasActionCondition;
    private HasActionID hasActionID;
    // Left out of the XML form even though field access is used for everything else, but it is
    // still written by Java serialization.
    @XmlTransient
    private String directivesFileDownloadId;
    private Node node;

    // Leaves every field at its default (null or 0) for JAXB to fill from the XML.
    protected EU5AssemblyImpl() {
        // Needed for Jaxb
    }

    public EU5AssemblyImpl(int address, AssemblyType assemblyType,
                           String currentAssembly, String availableAssembly,
                           PrecedenceGroup precedenceGroup, HasActionID hasActionID) {
        this.nodeAddress = address;
        this.assemblyType = assemblyType;
        this.currentAssembly = currentAssembly;
        this.availableAssembly = availableAssembly;
        this.hasActionCondition = precedenceGroup;
        this.hasActionID = hasActionID;
    }

    public List<AssemblySoftware> getSoftware() {
        return this.software;
    }
    
    public void addSoftware(AssemblySoftware assemblySoftware) {
        this.software.add(assemblySoftware);
    }
    
    public void addSoftware(List<AssemblySoftware> assemblySoftwareList) {
        this.software.addAll(assemblySoftwareList);
    }

    public void setCoordinatedAssemblies(List<String> coordinatedAssemblies) {
        this.coordinatedAssemblies = coordinatedAssemblies;
    }
    
    public AssemblyType getAssemblyType() {
        return assemblyType;
    }

    public int getNodeAddress() {
        return nodeAddress;
    }

    // Upper-case hex without prefix or padding, e.g. 1830 gives "726", and a negative address
    // gives its two's-complement form, e.g. -1 gives "FFFFFFFF".
    public String getNodeAddressAsHex() {
        return Integer.toHexString(nodeAddress).toUpperCase();
    }

    public String getCurrentAssembly() {
        return currentAssembly;
    }

    public String getAvailableAssembly() {
        return availableAssembly;
    }

    public List<String> getCoordinatedAssemblies() {
        return coordinatedAssemblies;
    }

    public PrecedenceGroup getHasActionCondition() {
        return hasActionCondition;
    }

    public void setHasActionCondition(PrecedenceGroup hasActionCondition) {
        this.hasActionCondition = hasActionCondition;
    }

    public HasActionID getHasActionID() {
        return hasActionID;
    }

    public void setHasActionID(HasActionID hasActionID) {
        this.hasActionID = hasActionID;
    }

    public String getDirectivesFileDownloadId() {
        return directivesFileDownloadId;
    }

    public void setDirectivesFileDownloadId(String directivesFileDownloadId) {
        this.directivesFileDownloadId = directivesFileDownloadId;
    }

    @Override
    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    @Override
    public int compareTo(Assembly other) {
        if (other instanceof EU5AssemblyImpl) {
            // Ascending by node address, e.g. 0x726 against 0x7E0 yields a negative result, so the
            // 0x726 assembly sorts first.
            return this.nodeAddress - other.getNodeAddress();
        }
        // Any other Assembly implementation throws, and so does null, because instanceof is false
        // for null.
        throw new IllegalArgumentException("The other object must be an instance of a Eu5AssemblyImpl");
    }
}
