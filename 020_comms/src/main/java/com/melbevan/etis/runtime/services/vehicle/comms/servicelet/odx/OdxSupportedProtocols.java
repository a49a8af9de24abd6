/*
 * Keeps the protocols available to an Odx, keyed by protocol name, which findProtocol also uses as
 * its lookup key, and can narrow them down to a single one.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OdxSupportedProtocols extends OdxElement implements Serializable {
    private static final long serialVersionUID = -3574186510187779857L;
    private Map<String,OdxProtocol> protocols = new HashMap<>(3);
    private Odx parent;

    public final Map<String, OdxProtocol> getProtocols() {
        return protocols;
    }

    public OdxProtocol findProtocol(String id) {
        return protocols.get(id);
    }

    public void addProtocol(OdxProtocol protocol) {
        protocols.put(protocol.getName(), protocol);
    }

    /**
     * Clears every other protocol; if the name was not present, the map ends up holding that name
     * mapped to null.
     */
    public void retainProtocol(String name) {
        OdxProtocol p = getProtocols().get(name);
        getProtocols().clear();
        protocols.put(name, p);
    }

    public final Odx getParent() {
        return parent;
    }

    void setParent(Odx parent) {
        this.parent = parent;
    }
}
