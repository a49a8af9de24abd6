/*
 * B420 form of an assembly, bound to XML by field. JAXB builds it through the protected no-arg
 * constructor, or code builds it from a node address and a type and then appends software through
 * addSoftware. The lists come back live, so a caller that edits them changes this assembly.
 * Instances sort by node address and refuse comparison with other Assembly kinds.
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
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "Assembly")
@XmlType(name = "assembly", namespace = "B420")
@XmlAccessorType(XmlAccessType.FIELD)
public class B420AssemblyImpl implements Assembly, Serializable {
    private final static long serialVersionUID = -1564207097690260914L;

    /**
     * Final and created empty, so it is never null; addSoftware appends in call order.
     */
    private final List<AssemblySoftware> software = new ArrayList<>();

    private AssemblyType assemblyType;
    private int nodeAddress;
    /**
     * Starts empty, but setCoordinatedAssemblies stores the given list itself, null included.
     */
    private List<String> coordinatedAssemblies = new ArrayList<>();
    /**
     * No constructor or setter in this class assigns it.
     */
    private PrecedenceGroup hasActionCondition;
    private Node node;

    protected B420AssemblyImpl() {
    }

    public B420AssemblyImpl(int nodeAddress, AssemblyType assemblyType) {
        this.nodeAddress = nodeAddress;
        this.assemblyType = assemblyType;
    }

    @Override
    public List<AssemblySoftware> getSoftware() {
        return software;
    }

    public void addSoftware(AssemblySoftware assemblySoftware) {
        software.add(assemblySoftware);
    }

    @Override
    public AssemblyType getAssemblyType() {
        return assemblyType;
    }

    @Override
    public int getNodeAddress() {
        return nodeAddress;
    }

    @Override
    public String getNodeAddressAsHex() {
        // Uppercase hex with no prefix or padding: address 26 gives "1A" and 5 gives "5".
        return Integer.toHexString(nodeAddress).toUpperCase();
    }

    @Override
    public List<String> getCoordinatedAssemblies() {
        return coordinatedAssemblies;
    }

    public void setCoordinatedAssemblies(List<String> coordinatedAssemblies) {
        this.coordinatedAssemblies = coordinatedAssemblies;
    }

    @Override
    public PrecedenceGroup getHasActionCondition() {
        return hasActionCondition;
    }

    @Override
    public String getDirectivesFileDownloadId() {
        // B420 assemblies carry neither a directives download id nor an action id, so both of
        // these getters return null.
        return null;
    }

    @Override
    public HasActionID getHasActionID() {
        return null;
    }

    @Override
    public Node getNode(){
        return this.node;
    }

    public void setNode(Node node){
        this.node = node;
    }

    @Override
    public int compareTo(Assembly other) {
        if (other instanceof B420AssemblyImpl) {
            // Ascending by node address: 16 against 32 gives -16, so 16 sorts first.
            return this.nodeAddress - other.getNodeAddress();
        }
        throw new IllegalArgumentException("The other object must be an instance of a B420AssemblyImpl");
    }
}
