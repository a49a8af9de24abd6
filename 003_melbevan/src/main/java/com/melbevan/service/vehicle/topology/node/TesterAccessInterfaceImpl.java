package com.melbevan.service.vehicle.topology.node;

import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Describes how the tester reaches a node.
 *
 **/
@XmlRootElement(name = "TesterAccessInterface")
@XmlType(name = "testerAccessInterface")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class TesterAccessInterfaceImpl implements TesterAccessInterface, Serializable {

    /**
     * Changing this breaks deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = -2809594718921674795L;

    private NetworkType networkType;
    private NetworkProtocol networkProtocol;
    /**
     * A Double object, so it can be null when no rate is known.
     */
    private Double networkDataRate;
    private DLCName dlcName;
    /**
     * The set is stored and returned as given, with no copy, and may be null.
     */
    private Set<Integer> pins;


    /**
     * Provides the networkType of the node
     * @return networkType for this node
     */
    @Override
    public NetworkType getNetworkType(){
        return networkType;
    }


    /**
     * Provides the networkProtocol of the node
     * @return networkProtocol for this node
     */
    @Override
    public NetworkProtocol getNetworkProtocol(){
        return networkProtocol;
    }

    /**
     * Provides the networkDataRate of the node
     * @return networkDataRate for this node
     */
    @Override
    public Double getNetworkDataRate(){
        return networkDataRate;
    }

    /**
     * Provides the dlcName of the node
     * @return dlcName for this node
     */
    @Override
    public DLCName getDLCName(){return dlcName;}


    /**
     * Provides the physical connection pins of the node
     * @return the set of physical pins
     */
    @Override
    public Set<Integer> getPins(){
        return pins;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setNetworkProtocol(NetworkProtocol networkProtocol) {
        this.networkProtocol = networkProtocol;
    }

    public void setNetworkDataRate(Double networkDataRate) {
        this.networkDataRate = networkDataRate;
    }

    public void setDlcName(DLCName dlcName) {
        this.dlcName = dlcName;
    }

    public void setPins(Set<Integer> pins) {
        this.pins = pins;
    }

    @Override
    public String toString() {
        // Writes out every field, nulls included.
        return "TesterAccessInterfaceImpl{" +
            "networkType=" + networkType +
            ", networkProtocol=" + networkProtocol +
            ", networkDataRate=" + networkDataRate +
            ", dlcName=" + dlcName +
            ", pins=" + pins +
            '}';
    }
}
