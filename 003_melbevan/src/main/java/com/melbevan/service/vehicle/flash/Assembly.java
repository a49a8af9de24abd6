/*
 * Contract for one flashable assembly at a numbered node: its software list, coordinated assembly
 * names, type, action condition, directives download id, action id and topology node. Assemblies
 * are Comparable with each other, and JAXB binds the interface through AnyTypeAdapter.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.etis.util.AnyTypeAdapter;
import com.melbevan.service.vehicle.flash.actionconditions.PrecedenceGroup;
import com.melbevan.service.vehicle.topology.node.Node;

import java.util.List;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface Assembly extends Comparable<Assembly> {
    enum AssemblyType {
        MR, 
        PMI, 
        HIST, 
        ALL,
        TSB;
    }

    List<AssemblySoftware> getSoftware();

    List<String> getCoordinatedAssemblies();

    AssemblyType getAssemblyType();

    int getNodeAddress();

    String getNodeAddressAsHex();

    PrecedenceGroup getHasActionCondition();

    String getDirectivesFileDownloadId();

    HasActionID getHasActionID();

    Node getNode();
}
