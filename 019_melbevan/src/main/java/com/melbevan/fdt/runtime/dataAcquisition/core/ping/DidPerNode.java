package com.melbevan.fdt.runtime.dataAcquisition.core.ping;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.api.Node;

import java.util.Collections;
import java.util.List;

/**
 * Represents a node (aka ECU) and the Dids that are requested to be pinged on that node.
 */
public class DidPerNode {
    private Node ecu;
    private List<Did> dids;

    // TODO- sanity check for validity of DID provided
    public DidPerNode(Node ecu, List<Did> dids) {
        this.ecu = ecu;
        // The list is wrapped, not copied, so callers cannot change it through this object, but
        // later changes to the passed list still show here. A null list throws here.
        this.dids = Collections.unmodifiableList(dids);
    }

    public Node getEcu() {
        return ecu;
    }

    public List<Did> getDids() {
        return dids;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
