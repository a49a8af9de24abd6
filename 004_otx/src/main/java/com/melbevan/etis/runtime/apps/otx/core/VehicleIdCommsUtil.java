/*
 * Runs vehicle diagnostic requests over the ServiceFactory held in a ServiceFactoryReference
 * channel and hands the results back through the caller's OTX variables. Each request method gets
 * its service from the factory, resolves the MDX entity to ask for, sends the request and runs the
 * inherited negative-or-no-response check. It then reads the positive responses, in most methods
 * only the first one, and most methods throw FordEtisRuntimeException when no positive response
 * came back. When storeInVM is true, results are also copied into the application's vehicle model
 * through VehicleIdUtils. readSubfieldFromDID sends nothing and reads from a
 * VehicleIdDidResponseVariable filled by an earlier DID read, so that read must run first.
 */
package com.melbevan.etis.runtime.apps.otx.core;

import com.melbevan.etis.runtime.apps.otx.utils.VehicleIdUtils;
import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.CoreType;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapEntry;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestResult;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleComplianceDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleIdDidResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleIdDidResponseWrapper;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.Dtc;
import com.melbevan.etis.runtime.mdx.DtcStatusBit;
import com.melbevan.etis.runtime.mdx.DtcStatusInfo;
import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.DidValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.exception.NoSuchDataException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.KeyedDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.ListDataResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.Response;
import com.melbevan.etis.runtime.services.vehicle.comms.core.transaction.TransactionResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.storeddata.response.DtcRecordListWithStatusResponse;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.gds.ReadDTCByStatus;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.ggds.ReadDTCInformation;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.ggds.ReadDataByIdentifier;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd.RequestCurrentPowertrainData;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd.RequestOnboardTestResults;
import com.melbevan.etis.runtime.services.vehicle.comms.vidc.obd.RequestVehicleInfo;
import com.melbevan.etis.vehicle.beans.evis.ProtocolType;
import com.melbevan.otx.log.utils.DeferredRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

/**
 * Stateless helper with only static methods; the channel, the result variables and the
 * application's vehicle model are all passed in on each call.
 */
public class VehicleIdCommsUtil
        extends CommsUtil
{

	/**
	 * Used only for the deferred debug message in requestOnboardTestResults; the other methods log
	 * through the Logger passed in by the caller.
	 */
	private static final Logger LOGGER = Logger.getLogger( VehicleIdCommsUtil.class );

	
	/**
	 * Collects every on-board monitor test result in three phases. It first asks which monitors
	 * are supported in the first six ranges, then asks for the two upper ranges when a node
	 * reports them, and finally requests each remaining monitor one at a time. The results are
	 * merged per node address and stored in the vehicle model.
	 */
	public static void requestOnboardTestResults( final BaseApplication application, Logger log, ServiceFactoryReference channel ) throws Exception {

		// Range IDs sent to requestSupport; monitorIDsB is only sent when a node lists
		// monitorIDsB[0] among its supported IDs.
		final Short[] monitorIDsA = { Short.valueOf( (short)0x00 ), Short.valueOf( (short)0x20 ), Short.valueOf( (short)0x40 ), Short.valueOf( (short)0x60 ), Short.valueOf( (short)0x80 ), Short.valueOf( (short)0xA0 ) };
		final Short[] monitorIDsB = { Short.valueOf( (short)0xC0 ), Short.valueOf( (short)0xE0 ) };
		
		MapVariable<String, ListWrapper<Short>> supportedMonitorsMap = new MapVariable<String, ListWrapper<Short>>();
		VehicleIdCommsUtil.requestSupportOnboardTestResults( application, log, channel, monitorIDsA, supportedMonitorsMap );
		
		// One pass per node address; if two nodes both report 0xC0, the upper ranges are requested
		// once for each of them.
		for ( ListWrapper<Short> supportedMonitors : supportedMonitorsMap.getValue().values() ) {
			
			//the next range is reported as supported
			if ( supportedMonitors.contains( monitorIDsB[0] ) ) {
				
				//get those supported monitors
				VehicleIdCommsUtil.requestSupportOnboardTestResults( application, log, channel, monitorIDsB, supportedMonitorsMap );
			}
		}

		// All eight range IDs, used to strip the range queries themselves from the supported
		// lists.
		final List<Short> monitors = new ArrayList<Short>( Arrays.asList( monitorIDsA ) );
		monitors.addAll( Arrays.asList( monitorIDsB ) );

		//remove monitor IDs we already searched for
		for ( String key : supportedMonitorsMap.getValue().keySet() ) {
			// After this, each node's list holds only monitors to request individually, e.g. a
			// list [0x01, 0x20, 0x21] becomes [0x01, 0x21].
			supportedMonitorsMap.getValue().get( key ).removeAll( monitors );
		}
		
		// The message flattens the pruned lists of all nodes into one list, so duplicates across
		// nodes show more than once.
		LOGGER.debug( new DeferredRenderer() {
			
			protected String render() {
				StringBuilder stringBuffer = new StringBuilder(500)
						.append( "RequestOnboardTestResults#request() will be made for the following monitor IDs: " );
				List<Short> monitorIDs = new ArrayList<Short>();
				for ( ListWrapper<Short> supportedMonitors : supportedMonitorsMap.getValue().values() ) {
					monitorIDs.addAll( supportedMonitors );
				}
				stringBuffer.append( monitorIDs.toString() );
				return stringBuffer.toString();
			}
		} );

		// Node address (hex string) to all test results for that node across every monitor
		// request.
		Map<String,List<TestResult>> allTestResults = new HashMap<String,List<TestResult>>();

		for ( ListWrapper<Short> listWrapper : supportedMonitorsMap.getValue().values() ) {
			
			for ( Short obdmid : listWrapper ) {
				
				MapVariable<String,ListWrapper<TestResult>> testResults = new MapVariable<String,ListWrapper<TestResult>>();
				// Short prints in decimal, so monitor 0x21 gives the link location
				// //OBDMID[NUMBER='33'].
				VehicleIdCommsUtil.requestOnboardTestResults( application, log, channel, "//OBDMID[NUMBER='" + obdmid + "']", testResults );
				
				for ( String nodeAddress : testResults.getValue().keySet() ) {
					// The first list seen for a node is stored as is, and the lists from later
					// monitors are appended into it.
					if ( allTestResults.containsKey( nodeAddress ) ) {
						allTestResults.get( nodeAddress ).addAll( testResults.getValue().get( nodeAddress ) );
					} else {
						allTestResults.put( nodeAddress, testResults.getValue().get( nodeAddress ) );
					}
				}
				
			}
		}

		VehicleIdUtils.storeOnBoardTestResultsInVehicleModel( application.getVehicle(), allTestResults );
	}

	
	/**
	 * Sends one support request for the given range IDs and adds, for each positive response, the
	 * node's supported monitor IDs to result under its hex address.
	 */
	public static void requestSupportOnboardTestResults( final BaseApplication application, Logger log, ServiceFactoryReference channel, Short[] monitorRanges, MapVariable<String, ListWrapper<Short>> result ) throws Exception {

		final ServiceFactory serviceFactory = (ServiceFactory) channel.getValue();
		final RequestOnboardTestResults service = serviceFactory.getService( RequestOnboardTestResults.class );

		TransactionResult< KeyedDataResponse<Short, List<Short>> > txResult = service.requestSupport( monitorRanges );
		VehicleIdCommsUtil.throwNegativeOrNoResponseException( txResult );

		List<KeyedDataResponse<Short, List<Short>>> positiveResponses = txResult.getPositiveResponses();
		// With no positive responses result is left unchanged and nothing is thrown here, unlike
		// the other request methods in this class.
		if ( CollectionUtils.isNotEmpty( positiveResponses ) ) {
			
			for ( KeyedDataResponse<Short, List<Short>> response : positiveResponses ) {
				
				// The lists under every key of one response are flattened into one list, so which
				// range reported an ID is lost.
				final ListWrapper<Short> supportedMonitorIDs = new ListWrapper<Short>( );
				final Set<Short> keys = response.getDataKeys();
				for ( Short key : keys ) {
					supportedMonitorIDs.addAll( response.getData( key ) );
				}
				
				// The key is the response address in lower-case hex without a prefix, e.g. address
				// 0x7E8 becomes "7e8".
				result.addMapItems( new HashMap.Entry[] {
						new MapEntry<String, ListWrapper<Short>>( Long.toHexString( response.getAddress() ), supportedMonitorIDs )
				} );
				
			}
		}
	}

	/**
	 * Requests the test results of the one monitor named by linkLocation and adds them to result,
	 * one list per responding node keyed by hex address.
	 */
	@SuppressWarnings("unchecked")
	public static void requestOnboardTestResults( final BaseApplication application, Logger log, ServiceFactoryReference channel, String linkLocation, MapVariable<String,ListWrapper<TestResult>> result ) throws Exception {

		final ServiceFactory serviceFactory = (ServiceFactory) channel.getValue();
		final RequestOnboardTestResults service = serviceFactory.getService( RequestOnboardTestResults.class );
		// linkLocation is an MDX path such as the //OBDMID[NUMBER='n'] form built by the caller
		// above.
		final NamedEntity obdMid = serviceFactory.resolveMdx( NamedEntity.class, linkLocation );

		TransactionResult< KeyedDataResponse<NamedEntity, List<com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult>> > txResult =
					service.request( obdMid );
		VehicleIdCommsUtil.throwNegativeOrNoResponseException( txResult );

		List<KeyedDataResponse<NamedEntity, List<com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult>>> positiveResponses = txResult.getPositiveResponses();
		if ( CollectionUtils.isNotEmpty( positiveResponses ) ) {
			
			for ( KeyedDataResponse<NamedEntity, List<com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult>> response : positiveResponses ) {
				
				final ListWrapper<TestResult> testResultsList = new ListWrapper<TestResult>( );
				final Set<NamedEntity> keys = response.getDataKeys();
				for ( NamedEntity key : keys ) {
					List<com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult> testResults =
							response.getData( key );
					for ( com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult testResult : testResults ) {
						// Converts each comms-layer result into the OTX TestResult, decoding the
						// max limit, min limit and measured value as Float.
						testResultsList.add( new TestResult(
							testResult.getOBDMID().getId(), testResult.getOBDMID().getName(),
							testResult.getTest().getId(), testResult.getTest().getName(),
							testResult.getMaxTestLimit().getDecodedValue( Float.class ),
							testResult.getMinTestLimit().getDecodedValue( Float.class ),
							testResult.getTestValue().getDecodedValue( Float.class )
						) );
					}
				}
				
				result.addMapItems( new HashMap.Entry[] {
						new MapEntry<String, ListWrapper<TestResult>>( Long.toHexString( response.getAddress() ), testResultsList )
				} );
				
			}
		} else {
			// Reached only when the inherited check returned without throwing and the positive
			// list is null or empty; the message is built from the negative responses.
			throw new FordEtisRuntimeException( VehicleIdCommsUtil.generateNonPositiveResponseExceptionMessage(
				"RequestOnboardTestResults [negative response] ", txResult.getNegativeResponses() ) );
		}
	}

	/**
	 * Requests current powertrain data for every DID in links in one request, puts the first
	 * response's values in result and can store them in the vehicle model.
	 */
	public static void requestCurrentPowertrainData( final BaseApplication application, Logger log, ServiceFactoryReference channel, List<TreeMap<String, String>> links, final VehicleIdDidResponseVariable result, final boolean storeInVM ) throws Exception {

		final ServiceFactory serviceFactory = (ServiceFactory) channel.getValue();
		final RequestCurrentPowertrainData serviceRCPD = serviceFactory.getService( RequestCurrentPowertrainData.class );

		// The dids array keeps the order of links; each entry's DID is resolved from its
		// "LINK_LOCATION" value.
		final Did[] dids = new Did[links.size()];
		int i = 0;
		for (TreeMap<String, String> linksMap : links) {
			dids[i] = serviceFactory.resolveMdx(Did.class, linksMap.get("LINK_LOCATION"));
			i++;
		}

		TransactionResult< KeyedDataResponse<Did,DidValue> > txResult = serviceRCPD.request( dids );
		VehicleIdCommsUtil.throwNegativeOrNoResponseException( txResult );

		List< KeyedDataResponse<Did,DidValue> > positiveResponses = txResult.getPositiveResponses();
		if ( CollectionUtils.isNotEmpty( positiveResponses ) ) {

			final Map<Did, DidValue> didValueMap = new HashMap<Did, DidValue>();
			// Only the first positive response fills result; values from any other responding node
			// are not in it.
			for (Did did : positiveResponses.get(0).getDataKeys() ) {
				didValueMap.put(did, positiveResponses.get(0).getData(did));
			}
			result.setValue( new VehicleIdDidResponseWrapper( didValueMap ) );
			if ( storeInVM ) {
				// The store gets the whole transaction result, not just the first response used
				// for result.
				VehicleIdUtils.storeCurrentPowerTrainDataInVehicleModel( application.getVehicle(), txResult );
			}
		} else {
			throw new FordEtisRuntimeException( VehicleIdCommsUtil.generateNonPositiveResponseExceptionMessage(
					"RequestCurrentPowertrainDatan [negative responses] ", txResult.getNegativeResponses() ) );
		}
	}

	/**
	 * Requests the vehicle-information DID resolved from linkLocation and puts one value for it in
	 * result.
	 */
	public static void requestVehicleInformation( final BaseApplication application, Logger log, ServiceFactoryReference channel, String linkLocation, final VehicleIdDidResponseVariable result, final boolean storeInVM ) throws Exception {

		final ServiceFactory serviceFactory = (ServiceFactory) channel.getValue();
		final RequestVehicleInfo service = serviceFactory.getService( RequestVehicleInfo.class );
		final Did did = serviceFactory.resolveMdx( Did.class, linkLocation ); //resolves the link

		TransactionResult< ListDataResponse<DidValue> > txResult = service.request( did );
		VehicleIdCommsUtil.throwNegativeOrNoResponseException( txResult );

		List< ListDataResponse<DidValue> > positiveResponses = txResult.getPositiveResponses();
		if ( CollectionUtils.isNotEmpty( positiveResponses ) ) {

			final Map<Did, DidValue> map = new HashMap<Did, DidValue>();
			// Takes only element 0 of the first response's data list and keys it by the requested
			// DID.
			map.put(did, txResult.getPositiveResponses().get( 0 ).getData().get( 0 ) );
			result.setValue( new VehicleIdDidResponseWrapper( map ) );

			if ( storeInVM ) {
				// The store gets every positive response, including those not used for result.
				VehicleIdUtils.storeVehicleInformationInVehicleModel( application.getVehicle(), positiveResponses );
			}
		} else {
			throw new FordEtisRuntimeException( VehicleIdCommsUtil.generateNonPositiveResponseExceptionMessage(
					"RequestVehicleInformation [negative responses] ", txResult.getNegativeResponses() ) );
		}
	}
	
	/**
	 * Reads the vehicle DID named by the variable's GIVIS identifier and writes the processed
	 * bytes to didResponseBytes.
	 */
	public static void readDataByVehicleDid( final BaseApplication application, Logger log, ServiceFactoryReference channel, ByteFieldVariable didResponseBytes, final VehicleDidVariable vehicleDid, boolean storeInVM ) throws Exception {
	  
	  readDataByVehicleDidIdentifier( application, channel, didResponseBytes, vehicleDid.getGivisVehicleDidIdentifier(), storeInVM );
	  
	}
	
  /**
   * Same as the overload above, but takes the GIVIS identifier from a compliance DID variable.
   */
  public static void readDataByVehicleDid( final BaseApplication application, Logger log, ServiceFactoryReference channel, ByteFieldVariable didResponseBytes, final VehicleComplianceDidVariable vehicleComplianceDid, boolean storeInVM ) throws Exception {
    
    readDataByVehicleDidIdentifier( application, channel, didResponseBytes, vehicleComplianceDid.getGivisVehicleDidIdentifier(), storeInVM );
    
  }
	  
	  
	/**
	 * Shared body of both readDataByVehicleDid overloads: resolves the DID, sends a
	 * ReadDataByIdentifier request and turns the first positive response into bytes.
	 */
	private static void readDataByVehicleDidIdentifier( final BaseApplication application, ServiceFactoryReference channel, ByteFieldVariable didResponseBytes, final String vehicleDidIdentifier, boolean storeInVM ) throws Exception {
	    
	  // Resolution goes through CommsUtil.resolveDid with the identifier, not through resolveMdx
	  // with a link.
	  final Did did = CommsUtil.resolveDid( (ServiceFactory)channel.getValue(), vehicleDidIdentifier );
	  
	  ReadDataByIdentifier readDidGGDS = channel.getValue().getService( ReadDataByIdentifier.class );
	  TransactionResult< KeyedDataResponse<Did, DidValue> > txResultGGDS = readDidGGDS.request( did );
	  VehicleIdCommsUtil.throwNegativeOrNoResponseException( txResultGGDS );
	  
	  List< KeyedDataResponse<Did,DidValue> > positiveResponses = txResultGGDS.getPositiveResponses();
	  if ( CollectionUtils.isNotEmpty( positiveResponses ) ) {
	    
	    KeyedDataResponse<Did, DidValue> kResGGDS = positiveResponses.get(0);
	    // Only the value for the requested DID in the first positive response is converted to
	    // bytes by CommsUtil.processDidValue.
	    didResponseBytes.setValue( CommsUtil.processDidValue( (ServiceFactory)channel.getValue(), did, kResGGDS.getData(did) ) );
	    
	    if ( storeInVM ) {
	      // The fixed tag "22" is passed to the store, the same one readDataByCommonIdentifier
	      // uses.
	      VehicleIdUtils.storeDidValueInVehicleModel( application.getVehicle(), kResGGDS, "22" );
	    }
	    
	  } else {
	    // Here the failure message is built from the DID instead of a text prefix.
	    throw new FordEtisRuntimeException( VehicleIdCommsUtil.generateNonPositiveResponseExceptionMessage(
	        did, txResultGGDS.getNegativeResponses() ) );
	  }
	  
	}
	
	/**
	 * Reads one DID resolved from commonIdentifier with ReadDataByIdentifier and puts its raw
	 * DidValue in result, keyed by that DID.
	 */
	public static void readDataByCommonIdentifier( final BaseApplication application, Logger log, ServiceFactoryReference channel, String commonIdentifier, final VehicleIdDidResponseVariable result, boolean storeInVM ) throws Exception {
		
		ServiceFactory factory = (ServiceFactory)channel.getValue();
		final Did did = factory.resolveMdx( Did.class, commonIdentifier );
		
		ReadDataByIdentifier readDidGGDS = channel.getValue().getService( ReadDataByIdentifier.class );
		TransactionResult< KeyedDataResponse<Did, DidValue> > txResult = readDidGGDS.request( did );
		VehicleIdCommsUtil.throwNegativeOrNoResponseException( txResult );
		
		List< KeyedDataResponse<Did,DidValue> > positiveResponses = txResult.getPositiveResponses();
		if ( CollectionUtils.isNotEmpty( positiveResponses ) ) {
			
			final Map<Did, DidValue> map = new HashMap<Did, DidValue>();
			// Only the requested DID's value from the first positive response is kept, even if
			// that response holds others.
			map.put(did, positiveResponses.get(0).getData(did));
			result.setValue( new VehicleIdDidResponseWrapper( map ) );

			if ( storeInVM ) {
				VehicleIdUtils.storeDidValueInVehicleModel( application.getVehicle(), txResult.getPositiveResponses().get(0), "22" );
			}
		} else {
			throw new FordEtisRuntimeException( VehicleIdCommsUtil.generateNonPositiveResponseExceptionMessage(
									did, txResult.getNegativeResponses() ) );
		}
	}

	/**
	 * Same as readSubfieldFromDID with the same arguments.
	 */
	public static void readSubfieldFromCommonIdentifier( BaseApplication application, Logger log, ServiceFactoryReference channel, VehicleIdDidResponseVariable tmpDidResponseMap, GuardedValue<?> tmpSubfieldContainerValue, String didLink, String subfieldLink, boolean storeInVM ) throws Exception {
		readSubfieldFromDID(application, log, channel, tmpDidResponseMap, tmpSubfieldContainerValue, didLink, subfieldLink, storeInVM);
	}

	/**
	 * Sends no request: reads one subfield out of a DID response already held in tmpDidResponseMap
	 * and writes it into the target container, converted to the container's OTX type.
	 */
	public static void readSubfieldFromDID(BaseApplication application, Logger log, ServiceFactoryReference channel, VehicleIdDidResponseVariable tmpDidResponseMap, GuardedValue<?> tmpSubfieldContainerValue, String didLink, String subfieldLink, boolean storeInVM ) throws Exception {
		ServiceFactory factory = (ServiceFactory)channel.getValue();
		VehicleIdDidResponseWrapper txResult = tmpDidResponseMap.getValue();
		Did did = factory.resolveMdx( Did.class, didLink );
		SubField targetField = factory.resolveMdx( SubField.class, subfieldLink );
		// Expects tmpDidResponseMap to already hold this DID, as filled by
		// readDataByCommonIdentifier, requestVehicleInformation or requestCurrentPowertrainData.
		DidValue didValue = txResult.getData( did );
		SubFieldValue sfValue = didValue.getSubFieldValue( targetField );
		// The target type is chosen by the simple class name of the container's type class, so the
		// container's type decides the conversion.
		CoreType targetType = CoreType.valueOfOtxTypeName(tmpSubfieldContainerValue.getTypeClass().getSimpleName());
		// Conversion is attempted only when the target type supports this subfield for this
		// container; otherwise the call throws.
		if ( targetType.isConversionSupported(targetField, tmpSubfieldContainerValue) ) {
			targetType.setValue( tmpSubfieldContainerValue, sfValue );
		} else {
			throw new FordEtisRuntimeException("Unsupported target cast type -> [" + targetType + "]");
		}
	}

	/**
	 * Reads DTCs matching a status mask and DTC group, adds them as DtcWrapper items to
	 * dtcStatusList and can store them in the vehicle model.
	 */
	public static void readDTCByStatus( BaseApplication application, Logger log, ServiceFactoryReference channel, ListVariable<DtcWrapper> dtcStatusList, int statusOfDTC, int groupOfDTC, boolean storeInVM ) throws Exception  {

		ServiceFactory factory = (ServiceFactory)channel.getValue();
		// Each DTC wrapper and the stored DTC data are tagged with this target address.
		Long targetAddress = factory.getTargetAddress();

		final ReadDTCByStatus service = factory.getService( ReadDTCByStatus.class );
		// the service takes the status mask as a byte
		Byte statusOfDTCValue = (byte)statusOfDTC;
		// The cast keeps only the low 8 bits: 255 becomes the byte 0xFF (-1) and 0x1FF also
		// becomes 0xFF.
		TransactionResult< KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> request = service.request(statusOfDTCValue, groupOfDTC);
		throwNegativeOrNoResponseException( request );
		
		List<KeyedDataResponse<Dtc, Set<DtcStatusInfo>>> positiveResponses = request.getPositiveResponses();
		if ( CollectionUtils.isNotEmpty( positiveResponses ) ) {
			KeyedDataResponse<Dtc, Set<DtcStatusInfo>> response = positiveResponses.get(0);
			// Only the first positive response is read.
			try {
        dtcStatusList.addAll( VehicleIdUtils.getDtcsFromGDSResponse( targetAddress, response ) );
        if ( storeInVM ) {
          VehicleIdUtils.storeDtcInformationInVehicleModel( targetAddress, application.getVehicle(), response, ProtocolType.GGDS );
        }
      } catch (NoSuchDataException nsde) {
        // A NoSuchDataException from either call is logged at debug level and swallowed, so the
        // method returns normally; if it comes from the store step, the DTCs are already in
        // dtcStatusList.
        log.debug("This is ok, there are no DICs for the status mask.", nsde);
      }
		} else {
			// The message includes the mask and group as passed in, before the byte cast.
			throw new FordEtisRuntimeException( generateNonPositiveResponseExceptionMessage(
									"ReadDTCByStatus [statusOfDTC="+statusOfDTC+", groupOfDTC="+groupOfDTC+"]", request.getNegativeResponses() ) );
		}

	}
	
	/**
	 * Reads DTC information for the named sub-function, adds the DTCs to tmpListDTC and can store
	 * them in the vehicle model.
	 */
	public static void readDTCInformation( BaseApplication application, Logger log,
																				 String subFunction, ByteFieldVariable statusMaskByte,
																				 ServiceFactoryReference channel,
																				 ListVariable<DtcWrapper> tmpListDTC,
																				 boolean storeInVM ) throws Exception  {

				ServiceFactory factory = (ServiceFactory)channel.getValue();
				Long targetAddress = factory.getTargetAddress();

				ReadDTCInformation dtcService = factory.getService( ReadDTCInformation.class );
				// Only "REPORTDTCBYSTATUSMASK" is handled; any other sub-function string sends no
				// request, adds nothing and throws nothing.
				if ("REPORTDTCBYSTATUSMASK".equals(subFunction))
		{
			String bitXpath = "/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED/DTC_STATUS_BIT[NUMBER = '%s']";
			Set<DtcStatusBit> statusMask = new HashSet<DtcStatusBit>();
			// With a null statusMaskByte the mask set stays empty and is still sent.
			if (!(statusMaskByte == null))
			{
				// Only the first byte of the field is read; any further bytes are ignored.
				byte bite = statusMaskByte.getValue().getByte(0);
				for (int i = 0; i < 8; i++) {
				// Bit i set means status bit NUMBER i is added, e.g. 0x09 gives bits 0 and 3; bit
				// 7 of a negative byte still tests correctly because the shift keeps bit 7 at
				// position 0 before the & 1.
				if ((bite >> i & 1) == 1) {
					statusMask.add(factory.resolveMdx(DtcStatusBit.class, String.format("/MDX/ECU_DATA/DIAGNOSTIC_TROUBLE_CODES/DTC_STATUS_BITS_SUPPORTED/DTC_STATUS_BIT[NUMBER = '%s']", new Object[] { String.valueOf(i) })));
				}
			}
			}
			// The resolved DtcStatusBit set is passed as the mask instead of the raw byte.
			TransactionResult< DtcRecordListWithStatusResponse > txResult = dtcService.reportDTCStatusByStatusMask(statusMask);
			throwNegativeOrNoResponseException( txResult );
			List< DtcRecordListWithStatusResponse > positiveResponses = txResult.getPositiveResponses();

			if ( CollectionUtils.isNotEmpty( positiveResponses ) ) {

				DtcRecordListWithStatusResponse dtcList = txResult.getPositiveResponses().get( 0 );
				// Only the first positive response's DTC records are converted and stored.
				tmpListDTC.addAll( VehicleIdUtils.getDtcsFromGGDSResponse( targetAddress, dtcList ) );
				if ( storeInVM ) {
					VehicleIdUtils.storeDtcInformationInVehicleModel(targetAddress, application.getVehicle(), dtcList, ProtocolType.GGDS );
				}
			} else {
				throw new FordEtisRuntimeException( generateNonPositiveResponseExceptionMessage(
										"ReadDTCInformation [subfunction="+subFunction+"]", txResult.getNegativeResponses() ) );
			}

		}
	}
}
