package com.melbevan.etis.jaxb.util;

import com.melbevan.etis.services.rest.vehicle.VehicleOption;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Maps the vehicle options map to a list of option elements, each with its key as an attribute
 * and its value as text, and back to an EnumMap.
 */
public class VehicleOptionsMapAdapter extends XmlAdapter<VehicleOptionsMapAdapter.Options, Map<VehicleOption, String>> {

    /**
     * The XML form of the map.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Options {
        /**
         * Initialised so that marshal can add entries straight away.
         */
        @XmlElement(name = "option")
        private List<Option> options = new ArrayList<Option>();
    }

    /**
     * One entry of the map.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Option {
        /**
         * A key name that matches no constant is read as null and skipped in unmarshal.
         */
        @XmlAttribute(required = true)
        private VehicleOption key;

        @XmlValue
        private String value;
    }

    @Override
    public Options marshal(Map<VehicleOption, String> map) {
        // A null map gives null, so no element is written; unmarshal never returns null.
        if (map == null) {
            return null;
        }
        Options options = new Options();
        // Options are written in the map's iteration order.
        for (Map.Entry<VehicleOption, String> entry : map.entrySet()) {
            Option option = new Option();
            option.key = entry.getKey();
            option.value = entry.getValue();
            options.options.add(option);
        }
        return options;
    }

    @Override
    public Map<VehicleOption, String> unmarshal(Options options) {
        // Always an EnumMap, empty when options is null or holds no entries; entries come back in
        // enum order, not document order.
        Map<VehicleOption, String> map = new EnumMap<VehicleOption, String>(VehicleOption.class);
        if (options != null) {
            for (Option option : options.options) {
                // an unknown key name is read as null and skipped, since EnumMap rejects null keys
                if (option.key != null) {
                    // A repeated key keeps the value that comes last in the document.
                    map.put(option.key, option.value);
                }
            }
        }
        return map;
    }
}
