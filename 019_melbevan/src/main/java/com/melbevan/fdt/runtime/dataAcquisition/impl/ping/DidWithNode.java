/*
 * Pairs a DID with a node as the map key in DidPingRequestImpl, so each DID on each node holds at
 * most one result there. Both parts must be non-null, and equality and hashing use the same two
 * fields.
 */
package com.melbevan.fdt.runtime.dataAcquisition.impl.ping;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;

/**
 * Immutable object, represents a unique Did + Node
 * 
 */
public class DidWithNode {
    
    public final Did did;
    public final Node node;
    
    public DidWithNode(Did did, Node node) {
        if (did == null)
            throw new IllegalArgumentException("did cannot be null");
        if (node == null)
            throw new IllegalArgumentException("node cannot be null");
        this.did = did;
        this.node = node;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DidWithNode) {
            DidWithNode other = (DidWithNode) obj;
            if (node.equals(other.node) && did.equals(other.did))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Weighted sum of both field hashes; int overflow wraps, which does not matter for
        // hashing.
        int hash = 38097234;
        hash += 498734 * node.hashCode();
        hash += 2308473 * did.hashCode();
        return hash;
    }
    
    @Override
    public String toString() {
        return node.toString() + " " + did.toString();
    }
}
