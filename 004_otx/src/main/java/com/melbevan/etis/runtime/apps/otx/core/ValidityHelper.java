/*
 * Rebuilds the shared context that ContextHelper holds with the named variables one application
 * run reads. initializeValidities clears the context first, then inserts fixed flags, feature
 * lists and the application type, and adds node address, variant id and model year only when they
 * are found. Vehicle data and the compiled module's node address both come through the
 * CommandInvoker. The node address comes from the compiled module for a CompiledModuleApplication;
 * otherwise it is found by searching the vehicle's system tree for the module that lists the
 * application.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.command.GetCompiledApplicationModule;
import com.melbevan.etis.runtime.apps.otx.core.validity.FirstAppInCoordinatedFlash;
import com.melbevan.etis.runtime.apps.otx.utils.ContextHelper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ApplicationType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ApplicationTypeVariable;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.vehicle.beans.Vehicle;
import com.melbevan.etis.vehicle.diagnostics.model.OTXApplicationType;
import com.melbevan.otx.command.invoker.CommandInvoker;
import com.melbevan.otx.services.application.model.Application;
import com.melbevan.otx.services.application.model.CompiledModuleApplication;
import com.melbevan.otx.services.application.model.ModuleApplication;
import com.melbevan.otx.services.vehicle.VehicleData;
import com.melbevan.otx.services.vehicle.command.GetVehicleData;
import com.melbevan.otx.services.vehicle.exception.VehicleServiceException;
import com.melbevan.otx.services.vehicle.model.Group;
import com.melbevan.otx.services.vehicle.model.Module;
import com.melbevan.otx.services.vehicle.model.Section;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * A helper utility that prepares validities for an Application
 *
 */
public class ValidityHelper {

    /**
     * Context keys for ContextHelper.insert; later readers look the values up under these exact
     * strings.
     */
    private static final String FIRST_APPLICATION_IN_COORDINATED_FLASH = "bFIRST_APPLICATION_IN_COORDINATED_FLASH";
    private static final String PPT = "bPPT";
    private static final String JAR = "bJAR";
    private static final String PFCS = "PFCS";
    private static final String MFCS = "MFCS";
    private static final String NODE_ADDRESS = "CTX_NODE_ADDRESS";

    private static final String VARIANT_ID = "CTX_VARIANT_ID";

    private static final String MODEL_YEAR = "CTX_MODEL_YEAR";

    private static final String APPLICATION_TYPE = "CTX_APPLICATION_TYPE";

    private static final String CURRENT_DATE_AS_LONG = "CTX_CURRENT_DATE_AS_LONG";


    /**
     * The same invoker fetches vehicle data and the compiled module's node address, and is handed
     * to FirstAppInCoordinatedFlash.
     */
    private final CommandInvoker commandInvoker;

    public ValidityHelper(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    /**
     * Set the validities
     *
     * @param application the application
     * @throws FordEtisRuntimeException if the vehicle data could not be retrieved
     */
    public void initializeValidities(Application application) throws FordEtisRuntimeException {
        // Clearing comes first because node address, variant id and model year are inserted only
        // conditionally, so values from an earlier application would otherwise remain under those
        // keys.
        clearValidities();

        ContextHelper.insert(FIRST_APPLICATION_IN_COORDINATED_FLASH, new FirstAppInCoordinatedFlash(commandInvoker));
        ContextHelper.insert(PPT, new BooleanVariable(false));
        ContextHelper.insert(JAR, new BooleanVariable(true));

        // If this throws, the context has been cleared and already holds the three flag entries
        // above, so it is left partly filled.
        VehicleData vehicleData = getVehicleData();
        Vehicle vehicle = vehicleData.getVehicle();
        ContextHelper.insert(PFCS, createListVariable(vehicle.getFeatures().getPrimaryFeatures().values()));
        ContextHelper.insert(MFCS, createListVariable(vehicle.getFeatures().getMinorFeatures()));

        OTXApplicationType otxApplicationType = application.getApplicationType();
        // Maps by constant name, so valueOf throws IllegalArgumentException when ApplicationType
        // has no constant with the same name.
        ContextHelper.insert(APPLICATION_TYPE, new ApplicationTypeVariable(ApplicationType.valueOf(otxApplicationType.name())));

        Integer nodeAddress = findNodeAddress(application, vehicleData);
        if (nodeAddress != null) {
            // Stored as upper-case hex without a prefix, e.g. node address 1824 becomes "720".
            ContextHelper.insert(NODE_ADDRESS, new StringVariable(Integer.toHexString(nodeAddress).toUpperCase(Locale.US)));
        }

        String variantID = vehicleData.getDiagnosticVariantId();
        // Null, empty or whitespace-only ids leave the key absent rather than storing a blank
        // string.
        if (StringUtils.isNotBlank(variantID)) {
            ContextHelper.insert(VARIANT_ID, new StringVariable(variantID));
        }

        String modelYear = vehicle.getFeatures().getModelYear();
        if (StringUtils.isNotBlank(modelYear)) {
            ContextHelper.insert(MODEL_YEAR, new StringVariable(modelYear));
        }

        // Wall-clock milliseconds since the epoch, taken once per initialization.
        Long mSec = prepareDateAsMiliSec();

        ContextHelper.insert(CURRENT_DATE_AS_LONG, new IntegerVariable(mSec));

    }

    private Long prepareDateAsMiliSec() {
        Date date = new Date();
        return date.getTime();
    }


    /**
     * For a compiled module the invoker's result is cast to Integer; a non-Integer result fails
     * with ClassCastException.
     */
    private Integer findNodeAddress(Application application, VehicleData vehicleData) {
        if (application instanceof CompiledModuleApplication) {
            return (Integer) commandInvoker.invoke(new GetCompiledApplicationModule());
        }
        return findNodeAddressFromVehicleData(application, vehicleData);
    }

    /**
     * Walks systems, groups, sections and modules in order and returns the node address of the
     * first module whose OTX list contains an entry equal to the application; that address may
     * itself be null.
     */
    private Integer findNodeAddressFromVehicleData(Application application, VehicleData vehicleData) {
        for (com.melbevan.otx.services.vehicle.model.System system : vehicleData.getSystems()) {
            for (Group group : system.getGroups()) {
                for (Section section : group.getSections()) {
                    for (Module module : section.getModules()) {
                        List<ModuleApplication> otxs = module.getOTXs();
                        // Modules without an OTX list are skipped instead of failing.
                        if (otxs != null) {
                            for (ModuleApplication app : otxs) {
                                if (app.equals(application)) {
                                    return module.getNodeAddress();
                                }
                            }
                        }
                    }
                }
            }
        }
        // No matching module means null, and the caller then omits the node address key.
        return null;
    }

    private void clearValidities() {
        ContextHelper.clear();
    }

    /**
     * Copies every string into a new ListWrapper and types the list as String; an empty collection
     * yields an empty list variable.
     */
    private ListVariable<String> createListVariable(Collection<String> strings) {
        ListWrapper<String> listWrapper = new ListWrapper<String>();
        listWrapper.addAll(strings);
        return new ListVariable<String>(String.class, listWrapper);
    }

    private VehicleData getVehicleData() throws FordEtisRuntimeException {
        try {
            return (VehicleData) commandInvoker.invoke(new GetVehicleData());
        } catch (VehicleServiceException e) {
            // The checked service exception is rethrown as FordEtisRuntimeException with the
            // original as its cause.
            throw new FordEtisRuntimeException("Failed to get vehicle", e);
        }
    }

}
