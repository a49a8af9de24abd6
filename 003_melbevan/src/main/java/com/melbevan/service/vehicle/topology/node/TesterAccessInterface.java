/*
 * Read-only description of how the tester reaches a node over a network and connector pins; JAXB
 * binds it through AnyTypeAdapter.
 */
package com.melbevan.service.vehicle.topology.node;

import com.melbevan.etis.util.AnyTypeAdapter;

import java.util.Set;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface TesterAccessInterface {
    NetworkType getNetworkType();

    NetworkProtocol getNetworkProtocol();

    Double getNetworkDataRate();

    DLCName getDLCName();

    Set<Integer> getPins();
}
