/*
 * Groups the DIDs read from one node under that node's address as an XStream-mapped bean. The
 * constructor and setter keep the caller's list by reference, and the getter returns it as is, so
 * changes made through any of them show up in what gets saved. Equality covers the address and the
 * whole list.
 */
package com.melbevan.fdt.runtime.dataAcquisition.core.impl.serializer.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * The DIDs recorded from one node, keyed by the node address.
 */
@XStreamAlias("singleNodeAndDids")
public class NodeAndDids {

    /**
     * A boxed Long, so the address may be null. In equals, null matches only null.
     */
    @XStreamAlias("nodeAddress")
    private Long nodeAddress;

    /**
     * Empty by default, so a no-argument instance holds no DIDs.
     */
    @XStreamAlias("didList")
    private List<DidXML> didXMLList = new ArrayList<DidXML>();

    public NodeAndDids() {
    }

    public NodeAndDids(Long nodeAddress, List<DidXML> didXMLList) {
        this.nodeAddress = nodeAddress;
        this.didXMLList = didXMLList;
    }

    public Long getNodeAddress() {
        return nodeAddress;
    }

    public void setNodeAddress(Long nodeAddress) {
        this.nodeAddress = nodeAddress;
    }

    public List<DidXML> getDidXMLList() {
        return didXMLList;
    }

    public void setDidXMLList(List<DidXML> didXMLList) {
        this.didXMLList = didXMLList;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        NodeAndDids that = (NodeAndDids) o;

        if(nodeAddress != null ? !nodeAddress.equals(that.nodeAddress) : that.nodeAddress != null) return false;
        // List equality needs the same DIDs in the same order, so reordering one list makes two
        // nodes unequal.
        return didXMLList != null ? didXMLList.equals(that.didXMLList) : that.didXMLList == null;
    }

    @Override public int hashCode() {
        int result = nodeAddress != null ? nodeAddress.hashCode() : 0;
        // Uses List.hashCode, which depends on order, in line with equals.
        result = 31 * result + (didXMLList != null ? didXMLList.hashCode() : 0);
        return result;
    }
}
