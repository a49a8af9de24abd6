/*
 * Contract for one software item loaded onto an assembly: its id, type, DID value, download URL,
 * flash action id, VIS kind and supporting software, itself a list of AssemblySoftware.
 * verifyParametersMatchAndReturnId checks DID parameters and returns an id. JAXB binds the
 * interface through AnyTypeAdapter.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.etis.vehicle.beans.VisEnum;
import com.melbevan.service.vehicle.topology.did.DidType;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface AssemblySoftware extends Comparable<AssemblySoftware> {
    List<AssemblySoftware> getSupportingSoftware();

    String getId();

    SoftwareType getType();

    int getDidValue();

    String getUrl(String envHost);

    String getUrl();

    String getFlashActionId();

    VisEnum getVisEnum();

    String verifyParametersMatchAndReturnId(DidType didType, String didAddress,
                                            String softwareAddress);

    ProgrammingNetworkInterface getProgrammingNetworkInterface();
}
