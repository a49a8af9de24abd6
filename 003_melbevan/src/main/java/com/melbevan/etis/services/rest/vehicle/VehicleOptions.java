package com.melbevan.etis.services.rest.vehicle;

import com.melbevan.etis.jaxb.beans.ServiceOptions;
import com.melbevan.etis.jaxb.util.VehicleOptionsMapAdapter;

import java.util.EnumMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Contains the options to return the given vehicle information requested.
 * 
 */
@XmlRootElement
public class VehicleOptions
    extends ServiceOptions<VehicleOption>
{
    /**
     * Contains the options value.
     */
    @XmlJavaTypeAdapter(VehicleOptionsMapAdapter.class)
    private Map<VehicleOption, String> options = new EnumMap<VehicleOption, String>(VehicleOption.class);
    
    /**
     * Returns the internal options map.
     * @return The options map.
     */
    @Override
    protected Map<VehicleOption, String> getOptions()
    {
        // The EnumMap keeps keys in declaration order of VehicleOption and rejects null keys; the
        // JAXB adapter maps it to and from XML.
        return options;
    }


}
