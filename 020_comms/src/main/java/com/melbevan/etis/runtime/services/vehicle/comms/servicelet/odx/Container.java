/*
 * Contract for elements holding child elements, which request element iteration descends into.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx;

import java.util.List;

public interface Container {
    List<OdxElement> getElements();

    OdxElement findElement(String name);

    void addOdxElement(OdxElement element);
}
