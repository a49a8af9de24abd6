/*
 * Answers questions about which flash actions in a vehicle topology apply to a given node. A node
 * matches when the action's target node is null or equals the node address, and the action's
 * assemblies are then examined. Assemblies are matched on node address and type, plus a non-blank
 * action id, or on the presence of a HasActionID when looking for an MR update.
 * updatesAvailableForNode is simply a null check on getUpdateForNode.
 */
package com.melbevan.service.vehicle.flash;

import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.node.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleFlashActionUtil implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Returns on the first matching flash action. A TopologyDataException from getFlashActionList
     * is passed on to the caller.
     */
    public static boolean moduleHasActionPresent(VehicleTopology vehicleTopology, int nodeAddress, Assembly.AssemblyType assemblyType) throws TopologyDataException {
        for (FlashAction flashAction : vehicleTopology.getFlashActionList()) {
            if (flashActionHasActionPresent(flashAction, nodeAddress, assemblyType))
                return true;
        }
        return false;
    }

    public static boolean flashActionHasActionPresent(FlashAction flashAction, int nodeAddress, Assembly.AssemblyType assemblyType) {
        // Only EU5FlashActionImpl carries a target node and id, so any other FlashAction counts as
        // having no action.
        if (flashAction instanceof EU5FlashActionImpl) {
            EU5FlashActionImpl flashActionImp = (EU5FlashActionImpl) flashAction;
            // A null target node matches every address; otherwise the Integer is unboxed and
            // compared with nodeAddress.
            if (flashActionImp.getTargetNode() == null
                || nodeAddress == flashActionImp.getTargetNode()) {
                for (Assembly assembly : flashActionImp.getAssemblies()) {
                    // AssemblyType.ALL acts as a wildcard for the requested type. The action's id
                    // must also be non-blank, so an action without an id never counts even when
                    // the node and type match.
                    if (assembly.getNodeAddress() == nodeAddress
                        && (assembly.getAssemblyType().equals(assemblyType)
                            || assemblyType.equals(Assembly.AssemblyType.ALL))
                        && !ValidationUtils.isBlank(flashActionImp.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Gathers matching assemblies from every action in list order. A null node or null list gives
     * an empty list, never null, and an assembly listed under two actions appears twice.
     */
    public static List<Assembly> findAssembiesForNode(Node node, List<FlashAction> flashActions) {
        List<Assembly> assemblies = new ArrayList<>();
        if (node != null
         && flashActions != null) {
            for (FlashAction aFlashAction : flashActions) {
                List<Assembly> assemblyList = aFlashAction.getAssemblies();
                if (assemblyList != null) {
                    for (Assembly anAssembly : assemblyList) {
                        if (node.getAddress() == anAssembly.getNodeAddress()) {
                            assemblies.add(anAssembly);
                        }
                    }
                }
            }
        }
        return assemblies;
    }
    
    public static boolean updatesAvailableForNode(int nodeAddress, VehicleTopology vehicleTopology) {
        return getUpdateForNode(nodeAddress, vehicleTopology) != null;
    }
    
    /**
     * Returns the first action in topology order that qualifies, or null when none does.
     */
    public static FlashAction getUpdateForNode(int nodeAddress, VehicleTopology vehicleTopology) {
        try {
            if (vehicleTopology != null) {
                List<FlashAction> flashActions = vehicleTopology.getFlashActionList();
                if (flashActions != null) {
                    for (FlashAction aFlashAction : flashActions) {
                        // Expects every listed action to be an EU5FlashActionImpl; any other type
                        // fails the cast with ClassCastException, which the catch below does not
                        // handle.
                        EU5FlashActionImpl flashActionImpl = (EU5FlashActionImpl)aFlashAction;
                        // Only actions whose parser string equals the name of AssemblyType.MR
                        // qualify, and the target node must be null or equal to nodeAddress.
                        if (flashActionImpl.getParser().equals(Assembly.AssemblyType.MR.name())
                            && (flashActionImpl.getTargetNode() == null || flashActionImpl.getTargetNode().equals(nodeAddress))) {
                            List<Assembly> assemblyList = aFlashAction.getAssemblies();
                            if (assemblyList != null) {
                                for (Assembly anAssembly : assemblyList) {
                                    // The action qualifies as soon as any one of its assemblies
                                    // carries a HasActionID; the assemblies' own node addresses
                                    // are not compared here.
                                    if (((EU5AssemblyImpl)anAssembly).getHasActionID() != null)
                                        return aFlashAction;
                                }
                            }
                        }
                    }
                }
            }
        } catch (TopologyDataException e) {
            // A topology that cannot supply its flash action list is reported as having no update
            // rather than as an error.
            return null;
        }
        return null;
    }
}
