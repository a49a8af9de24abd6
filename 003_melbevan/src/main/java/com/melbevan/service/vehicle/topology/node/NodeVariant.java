/*
 * Pairs a node with its DID response message; JAXB marshals the interface through AnyTypeAdapter.
 */
package com.melbevan.service.vehicle.topology.node;

import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.service.vehicle.topology.part.DidResponseMessage;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface NodeVariant {
    DidResponseMessage getResponseMessage();
    Node getNode();
}
