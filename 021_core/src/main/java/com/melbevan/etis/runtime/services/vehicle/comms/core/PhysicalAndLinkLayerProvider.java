/*
 * Supplies the addressing and link details for a node connection: response and target addresses,
 * functional responders, physical and link layers, and the endpoint, and accepts an extra
 * functional response address.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core;

import com.melbevan.etis.runtime.mdx.FunctionalResponder;
import com.melbevan.etis.runtime.mdx.PhysicalAndLinkLayer;
import com.melbevan.etis.runtime.vci.j2534.mux.endpoint.Endpoint;

import java.util.List;

public interface PhysicalAndLinkLayerProvider {
    Long[] getResponseAddresses();

    List<FunctionalResponder> getFunctionalResponder();

    Long getTargetAddress();

    List<PhysicalAndLinkLayer> getPhysicalAndLinkLayers();

    Endpoint getEndPoint();

    boolean addFunctionalResponder(long responseAddress);

}
