/*
 * Runs several OBD-style requests over a channel's ServiceFactory and fills a caller-supplied map.
 * Each method resolves its request keys from MDX link locations or parses hex monitor IDs, and
 * sends a single request. It then lets BaseApplication.throwNegativeResponse inspect the result
 * and walks every positive response. Each response adds one map entry keyed by the responding
 * address in lowercase hex without leading zeros, so 0x7E8 becomes "7e8". The entry holds that
 * response's items, wrapped for the application in response order.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapEntry;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SubfieldContainerValueWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestResult;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldContainerValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestCurrentPowertrainData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestOnboardTestResults;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.RequestVehicleInfo;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data.Transform;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public final class BinderISO15031 {

    private BinderISO15031() {
        // Prevent instantiation.
    }

    /**
     * linkLocation is an MDX path that resolves to the single Did requested.
     */
    public static void requestVehicleInformation(BaseApplication application, ServiceFactoryReference channel, String linkLocation,
            MapVariable<String, ListWrapper<SubfieldContainerValueWrapper>> result) throws Exception {
        ServiceFactory serviceFactory = (ServiceFactory) channel.getValue();
        RequestVehicleInfo service = serviceFactory.getService(RequestVehicleInfo.class);
        Did did = serviceFactory.resolveMdx(Did.class, linkLocation);

        TransactionResult<ListDataResponse<DidValue>> txResult = service.request(did);
        BaseApplication.throwNegativeResponse(txResult);

        // Each positive response adds one entry. Two responses from the same address both reach
        // addMapItems with the same key, and MapVariable decides how they combine.
        for (ListDataResponse<DidValue> response : txResult.getPositiveResponses()) {
            ListWrapper<SubfieldContainerValueWrapper> subfieldContainers = new ListWrapper<SubfieldContainerValueWrapper>();
            for (DidValue didValue : response.getData()) {
                subfieldContainers.add(new SubfieldContainerValueWrapper(didValue));
            }
            result.addMapItems(new MapEntry<String, ListWrapper<SubfieldContainerValueWrapper>>(Long
                    .toHexString(response.getAddress()), subfieldContainers));
        }
    }

    /**
     * Each links map must carry a LINK_LOCATION entry. The Did array keeps the order of the list,
     * and an empty list sends a zero-length array.
     */
    public static void requestSupportVehicleInformation(BaseApplication application, ServiceFactoryReference channel,
            List<TreeMap<String, String>> links, MapVariable<String, ListWrapper<SubfieldContainerValueWrapper>> result)
            throws Exception {
        ServiceFactory serviceFactory = (ServiceFactory) channel.getValue();
        RequestVehicleInfo service = serviceFactory.getService(RequestVehicleInfo.class);
        Did[] dids = new Did[links.size()];

        int i = 0;
        for (TreeMap<String, String> linksMap : links) {
            dids[i] = serviceFactory.resolveMdx(Did.class, linksMap.get("LINK_LOCATION"));
            i++;
        }

        // All DIDs go out in a single support request rather than one request per DID.
        TransactionResult<KeyedDataResponse<Did, DidValue>> txResult = service.requestSupport(dids);

        BaseApplication.throwNegativeResponse(txResult);

        for (KeyedDataResponse<Did, DidValue> response : txResult.getPositiveResponses()) {
            ListWrapper<SubfieldContainerValueWrapper> subfieldContainers = new ListWrapper<SubfieldContainerValueWrapper>();
            for (Did did : response.getDataKeys()) {
                // Each keyed value is cast to SubFieldContainerValue, so a DidValue of another
                // type fails with ClassCastException. The order follows the response's key set.
                subfieldContainers.add(new SubfieldContainerValueWrapper((SubFieldContainerValue) (response.getData(did))));
            }
            result.addMapItems(new MapEntry<String, ListWrapper<SubfieldContainerValueWrapper>>(Long
                                                                                                        .toHexString(response.getAddress()), subfieldContainers));
	    }
    }

    /**
     * Follows the same steps as requestSupportVehicleInformation but reads values through
     * RequestCurrentPowertrainData instead of support bits.
     */
    public static void requestCurrentPowertrainData(BaseApplication application, ServiceFactoryReference channel,
            List<TreeMap<String, String>> links,
            MapVariable<String, ListWrapper<SubfieldContainerValueWrapper>> result)
            throws Exception {
        ServiceFactory factory = (ServiceFactory) channel.getValue();

        RequestCurrentPowertrainData serviceRCPD = factory.getService(RequestCurrentPowertrainData.class);
        Did[] dids = new Did[links.size()];
        int i = 0;
        for(TreeMap<String, String> linksMap : links) {
            // A map without LINK_LOCATION passes null to resolveMdx.
            dids[i] = factory.resolveMdx(Did.class, linksMap.get("LINK_LOCATION"));
            i++;
        }

        // Request the DIDs.
        TransactionResult<KeyedDataResponse<Did, DidValue>> txResult = serviceRCPD.request(dids);

        BaseApplication.throwNegativeResponse(txResult);

        for (KeyedDataResponse<Did, DidValue> response : txResult.getPositiveResponses()) {
            ListWrapper<SubfieldContainerValueWrapper> subfieldContainers = new ListWrapper<SubfieldContainerValueWrapper>();

            for (Did did : response.getDataKeys()) {
                subfieldContainers.add(new SubfieldContainerValueWrapper((SubFieldContainerValue) response.getData(did)));
            }
            result.addMapItems(new MapEntry<String, ListWrapper<SubfieldContainerValueWrapper>>(Long.toHexString(response.getAddress()), subfieldContainers));
        }
    }

    /**
     * Each range map's VALUE is a hex monitor ID, and the array keeps the list's order.
     */
    public static void requestSupportOnboardTestResults(BaseApplication application,
            ServiceFactoryReference channel,
            List<TreeMap<String, String>> monitorRanges,
            MapVariable<String, ListWrapper<String>> result)
            throws Exception {
        ServiceFactory serviceFactory = (ServiceFactory) channel.getValue();
        RequestOnboardTestResults service = serviceFactory.getService(RequestOnboardTestResults.class);
        Short[] monitorIDs = new Short[monitorRanges.size()];
        int i = 0;
        for (TreeMap<String, String> rangeMap : monitorRanges) {
            // The value is parsed as base 16: "A0" gives 160. Text that is not hex, a null value,
            // or a value above 7FFF throws NumberFormatException before any request is sent.
            monitorIDs[i] = Short.parseShort(rangeMap.get("VALUE"), 16);
            i++;
        }

        TransactionResult<KeyedDataResponse<Short, List<Short>>> txResult = service.requestSupport(monitorIDs);

        BaseApplication.throwNegativeResponse(txResult);

        for(KeyedDataResponse<Short, List<Short>> response : txResult.getPositiveResponses()) {
            ListWrapper<String> supportedMonitorIDs = new ListWrapper<String>();
            // IDs from every key of one response are flattened into a single list of hex strings
            // via Transform.toHex, with the key grouping dropped.
            Set<Short> keys = response.getDataKeys();
            for (Short key : keys) {
                for(Short value : response.getData(key)) {
                    supportedMonitorIDs.add(Transform.toHex(value));
                }
            }

            result.addMapItems(new MapEntry<String, ListWrapper<String>>(Long.toHexString(response.getAddress()),
                    supportedMonitorIDs));
        }
    }

    /**
     * linkLocation resolves to the NamedEntity that identifies the OBD monitor to query.
     */
    public static void requestOnboardTestResults(BaseApplication application,
            ServiceFactoryReference channel, String linkLocation,
            MapVariable<String, ListWrapper<TestResult>> result) throws Exception {
        ServiceFactory serviceFactory = (ServiceFactory) channel.getValue();
        RequestOnboardTestResults service = serviceFactory.getService(RequestOnboardTestResults.class);
        NamedEntity obdMid = serviceFactory.resolveMdx(NamedEntity.class, linkLocation);

        // The fully qualified name separates the comms-layer TestResult from the imported
        // application TestResult that the results are converted into.
        TransactionResult<KeyedDataResponse<NamedEntity, List<com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult>>>
            txResult = service.request(obdMid);

        BaseApplication.throwNegativeResponse(txResult);

        for(KeyedDataResponse<NamedEntity, List<com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult>> response
                : txResult.getPositiveResponses()) {
            ListWrapper<TestResult> testResultsList = new ListWrapper<TestResult>();
            Set<NamedEntity> keys = response.getDataKeys();
            for(NamedEntity key : keys) {
                List<com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult> testResults =
                        response.getData(key);

                for(com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult testResult : testResults) {
                    // Both limits and the measured value are decoded as Float. The application
                    // TestResult takes the maximum limit before the minimum limit.
                    testResultsList.add(new TestResult(
                            testResult.getOBDMID().getId(),
                            testResult.getOBDMID().getDescription(),
                            testResult.getTest().getId(),
                            testResult.getTest().getDescription(),
                            testResult.getMaxTestLimit().getDecodedValue(Float.class),
                            testResult.getMinTestLimit().getDecodedValue(Float.class),
                            testResult.getTestValue().getDecodedValue(Float.class)
                    ));
                }
            }
            // All test results from every key of one response share one list under that response's
            // hex address.
            result.addMapItems(new MapEntry<String, ListWrapper<TestResult>>(Long.toHexString(response.getAddress()),
                    testResultsList));
        }
    }

}
