/*
 * Resolves namespaces for vehicle XML with one fixed binding: every prefix gives the same URI and
 * every URI gives the prefix vehicle.
 */
package com.melbevan.etis.vehicle.beans;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

/**
 * Implementation of a namespace context for vehicle types.
 */
public class VehicleNamespaceContext implements NamespaceContext {

    @Override
    public String getNamespaceURI(String prefix) {
        // The prefix is ignored, so unknown and default prefixes resolve here too.
        return "http://www.schemas.example/vehicle/v1";
    }

    @Override
    public String getPrefix(String namespaceURI) {
        return "vehicle";
    }

    @Override
    public Iterator getPrefixes(String namespaceURI) {
        List<String> aList = new ArrayList<>();
        aList.add("vehicle");
        return aList.listIterator();
    }

}
