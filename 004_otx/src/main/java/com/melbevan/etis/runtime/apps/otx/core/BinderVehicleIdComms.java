/*
 * Static entry points for vehicle identification communication: reading DIDs, subfields of common
 * identifiers or DIDs, onboard test results, powertrain data, vehicle information and DTCs. Each
 * public method passes its arguments to the method of the same name on VehicleIdCommsUtil,
 * unchanged and in the same order. It adds no logic, checks or exception handling of its own, so
 * behaviour, validation and failures all come from that class. Every method except
 * requestOnboardTestResults also hands on a writeToVehicleModel flag exactly as given.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleComplianceDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleIdDidResponseVariable;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;

import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Communication requests for vehicle identification module.
 */
public final class BinderVehicleIdComms {
    /**
     * Private constructor, so the class, which holds only static delegates, is never instantiated.
     */
    private BinderVehicleIdComms() {
        // Do nothing
    }

    public static void requestOnboardTestResults(BaseApplication basePdlApp, Logger log,
                                                 ServiceFactoryReference serviceFactoryRef) throws Exception {
        // Returns nothing and takes no result holder, so apart from effects inside the delegate
        // the caller learns the outcome only from a thrown exception.
        VehicleIdCommsUtil.requestOnboardTestResults(basePdlApp, log, serviceFactoryRef);
    }

    public static void requestCurrentPowertrainData(BaseApplication basePdlApp, Logger log,
                                                    ServiceFactoryReference serviceFactoryRef,
                                                    List<TreeMap<String, String>> vehicleServiceDids,
                                                    VehicleIdDidResponseVariable result,
                                                    boolean writeToVehicleModel) throws Exception {
        // vehicleServiceDids, a list of sorted string maps, is passed as is; nothing is returned
        // here, so any outcome reaches the caller through result or an exception.
        VehicleIdCommsUtil.requestCurrentPowertrainData(basePdlApp, log, serviceFactoryRef, vehicleServiceDids, result,
                writeToVehicleModel);
    }

    /**
     * Retrieve vehicle information from the module.
     */
    public static void requestVehicleInformation(BaseApplication basePdlApp, Logger log,
                                                 ServiceFactoryReference serviceFactoryRef, String linkLocation,
                                                 VehicleIdDidResponseVariable result, boolean writeToVehicleModel)
            throws Exception {
        // linkLocation is forwarded as a plain string with no null or blank check here.
        VehicleIdCommsUtil.requestVehicleInformation(basePdlApp, log, serviceFactoryRef, linkLocation, result,
                writeToVehicleModel);
    }

    public static void readDataByVehicleDid(BaseApplication application, Logger log,
                                            ServiceFactoryReference serviceFactoryRef, ByteFieldVariable result,
                                            VehicleDidVariable vehicleDid, boolean writeToVehicleModel)
            throws TopologyDataException, Exception {
        // The compiler picks this overload when the DID argument's static type is
        // VehicleDidVariable, and it forwards to the matching VehicleIdCommsUtil overload.
        VehicleIdCommsUtil.readDataByVehicleDid(application, log, serviceFactoryRef, result, vehicleDid,
                writeToVehicleModel);
    }

    public static void readDataByVehicleDid(BaseApplication application, Logger log,
                                            ServiceFactoryReference serviceFactoryRef, ByteFieldVariable result,
                                            VehicleComplianceDidVariable vehicleComplianceDid,
                                            boolean writeToVehicleModel) throws TopologyDataException, Exception {
        // Compliance DID variant; the static type of vehicleComplianceDid selects the matching
        // delegate overload, and TopologyDataException in the throws clause is already covered by
        // Exception.
        VehicleIdCommsUtil.readDataByVehicleDid(application, log, serviceFactoryRef, result, vehicleComplianceDid,
                writeToVehicleModel);
    }

    public static void readDataByCommonIdentifier(BaseApplication application, Logger log,
                                                  ServiceFactoryReference serviceFactoryRef, String commonIdentfier,
                                                  VehicleIdDidResponseVariable result, boolean writeToVehicleModel)
            throws Exception {
        // commonIdentfier goes through as an unparsed string, unlike the DID reads above, which
        // take typed variables.
        VehicleIdCommsUtil.readDataByCommonIdentifier(application, log, serviceFactoryRef, commonIdentfier, result,
                writeToVehicleModel);
    }

    public static void readSubfieldFromCommonIdentifier(BaseApplication application, Logger log,
                                                        ServiceFactoryReference serviceFactoryRef,
                                                        VehicleIdDidResponseVariable tmpDidResponseMap,
                                                        GuardedValue<?> tmpSubfieldContainerValue, String didLink,
                                                        String subfieldLink, boolean writeToVehicleModel)
            throws Exception {
        // didLink and subfieldLink are both Strings, so swapping them at a call site still
        // compiles but hands the delegate the wrong names.
        VehicleIdCommsUtil.readSubfieldFromCommonIdentifier(application, log, serviceFactoryRef, tmpDidResponseMap,
                tmpSubfieldContainerValue, didLink, subfieldLink, writeToVehicleModel);
    }

    public static void readSubfieldFromDID(BaseApplication application, Logger log,
                                           ServiceFactoryReference serviceFactoryRef,
                                           VehicleIdDidResponseVariable tmpDidResponseMap,
                                           GuardedValue<?> tmpSubfieldContainerValue, String didLink, String subfieldLink,
                                           boolean writeToVehicleModel) throws Exception {
        // Same argument list and order as readSubfieldFromCommonIdentifier but routed to the
        // DID-based delegate; tmpSubfieldContainerValue is a wildcard GuardedValue, so its element
        // type is not checked here.
        VehicleIdCommsUtil.readSubfieldFromDID(application, log, serviceFactoryRef, tmpDidResponseMap,
                tmpSubfieldContainerValue, didLink, subfieldLink, writeToVehicleModel);
    }

    public static void readDTCByStatus(BaseApplication application, Logger log,
                                       ServiceFactoryReference serviceFactoryRef,
                                       ListVariable<DtcWrapper> dtcStatusList, int dtcMask, int dtcHighByte,
                                       boolean writeToVehicleModel) throws Exception {
        // dtcMask and dtcHighByte are plain ints forwarded without range checks, so any limit on
        // them lies with the delegate.
        VehicleIdCommsUtil.readDTCByStatus(application, log, serviceFactoryRef, dtcStatusList, dtcMask, dtcHighByte,
                writeToVehicleModel);
    }

    public static void readDTCInformation(BaseApplication application, Logger log, String subFunction,
                                          ByteFieldVariable tmpStatusMask, ServiceFactoryReference serviceFactoryRef,
                                          ListVariable<DtcWrapper> tmpListDTC, boolean writeToVehicleModel)
            throws Exception {
        // subFunction and tmpStatusMask come before serviceFactoryRef here, unlike the other
        // methods; the delegate takes the same order, so keep both signatures in step when
        // changing either.
        VehicleIdCommsUtil.readDTCInformation(application, log, subFunction, tmpStatusMask, serviceFactoryRef,
                tmpListDTC, writeToVehicleModel);
    }
}
