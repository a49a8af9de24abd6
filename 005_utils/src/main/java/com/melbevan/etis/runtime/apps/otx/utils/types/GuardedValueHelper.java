/*
 * Converts between plain Java objects and the GuardedValue wrappers that hold OTX variables, using
 * only static methods on a class that can't be instantiated. The type tests and number readers
 * look at a GuardedValue's type class by its fully qualified name and read the content through
 * getValue. ofValue works in the other direction: it picks a wrapper by the Java class of the
 * object and, for strings and longs, by the OTX type name after getGeneralType has shortened it.
 * Objects that match nothing are logged and wrapped in a plain GuardedValue. asSteppable accepts
 * only the three container classes Structure, ListWrapper and MapWrapper, and deepCopy rebuilds
 * those same three containers recursively while sharing every other object.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types;

import com.melbevan.etis.runtime.apps.otx.utils.types.common.ByteFieldVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.coordination.ApplicationVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.coordination.ApplicationWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.AssemblySoftwareVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.AssemblyVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.BooleanVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ByteVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ConfirmationTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.DidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.EncodingVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.FloatVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.GuardedFordEtisRuntimeException;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.HasActionIdVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.IntegerVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.LogLevelVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MapWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.MessageTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.SeverityLevelVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StreamVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StreamWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.core.StringVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.Structure;
import com.melbevan.etis.runtime.apps.otx.utils.types.datatype.StructureVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ComChannel;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ComChannelVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagService;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DiagServiceVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DtcParameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.DtcParameterVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Parameter;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ParameterVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Response;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.Result;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultState;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultStateVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.diagcom.ResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.Event;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventSourceVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.EventVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.event.source.AbstractEventSource;
import com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider.ServiceProvider;
import com.melbevan.etis.runtime.apps.otx.utils.types.externalserviceprovider.ServiceProviderVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.AudienceType;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.AudienceVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.FlashSessionVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.flash.FlashSessionWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.AddressBlockReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ChannelProtocol;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ChannelProtocolVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DLCName;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DLCNameVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DataBlockReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidResponseWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidValueVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DidValueWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcSnapshotRecordListVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.DtcSnapshotRecordListWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKey;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MdxKeyVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.Measurement;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.MeasurementVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.NetworkTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.NetworkTypeWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.NodeAddressing;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.NodeAddressingVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.OSCPid;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.OSCPidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ParamResponseReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ParamResponseWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ProtocolName;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ProtocolNameVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ResponseTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingEntry;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingEntryVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingMaskingEntry;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ScalingMaskingEntryVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.ServiceFactoryReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SingleDidResponseReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SingleDidResponseWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SpecificationCategoryVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SpecificationCategoryWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SubfieldContainerValueReference;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.SubfieldContainerValueWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestResult;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestResultResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.TestTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleComplianceDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleComplianceDidWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidTypeWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleDidWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleLookupTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleNodeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.VehicleNodeWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.ford.WarningVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.Screen;
import com.melbevan.etis.runtime.apps.otx.utils.types.hmi.ScreenVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.QuantityWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitDefinition;
import com.melbevan.etis.runtime.apps.otx.utils.types.quantities.UnitVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ApplicationStateTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ApplicationType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ApplicationTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ConnectorVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ConnectorWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DeviceType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DeviceTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DisplayParameterValues;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.DisplayParameterVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.EtisGraphicVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.EtisLink;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.EtisLinkVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.FlowType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.FlowTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.IndictComponentDeclaration;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.IndictComponentVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.IndictmentApplicationResult;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.IndictmentApplicationResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.IndictmentType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.IndictmentTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeType;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ProbeTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.ReturnValueTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.SignalInjectionParameterTypeValues;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.SignalInjectionParameterTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.TSBDeclaration;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.TSBDeclarationVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.TextItem;
import com.melbevan.etis.runtime.apps.otx.utils.types.runtime.TextItemVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.sync.FastDownloaderStateVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.CurrentPowertrainDataVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.CurrentPowertrainDataWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcTypeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.DtcWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.GenericDataVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.NegativeResponseExceptionVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.NegativeResponseExceptionWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.OdometerReadingVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.OnboardTestResultVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.OnboardTestResultWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.SnapshotMode;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.SnapshotModeVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.SnapshotPIDVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.SnapshotVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleIdDidResponseVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleIdDidResponseWrapper;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleInformationVariable;
import com.melbevan.etis.runtime.apps.otx.utils.types.vehicleid.VehicleInformationWrapper;
import com.melbevan.etis.runtime.services.common.exceptions.FordEtisRuntimeException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.AddressBlock;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.vehicle.beans.evis.DTCType;
import com.melbevan.etis.vehicle.beans.evis.GenericData;
import com.melbevan.etis.vehicle.beans.evis.OdometerReading;
import com.melbevan.etis.vehicle.beans.evis.ResponseType;
import com.melbevan.etis.vehicle.beans.evis.Snapshot;
import com.melbevan.etis.vehicle.beans.evis.SnapshotPID;
import com.melbevan.etis.vehicle.beans.evis.TestResponse;
import com.melbevan.etis.vehicle.beans.evis.TestResultResponse;
import com.melbevan.etis.vehicle.beans.evis.TestType;
import com.melbevan.otx.command.exception.FdrsRuntimeException;
import com.melbevan.service.vehicle.flash.Assembly;
import com.melbevan.service.vehicle.flash.AssemblySoftware;
import com.melbevan.service.vehicle.flash.HasActionID;
import com.melbevan.service.vehicle.topology.did.DidResponse;
import com.melbevan.service.vehicle.topology.node.Warning;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for converting between guarded values and java types
 */
public abstract class GuardedValueHelper {

    /**
     * Only ofValue uses this logger, to report an object it could not match to a specific variable
     * type.
     */
    private static final transient Logger LOG = LoggerFactory.getLogger(GuardedValueHelper.class);

    /**
     * The constructor is private and the class is abstract, so the class can't be instantiated or
     * subclassed from outside, and every member is reached statically.
     */
    private GuardedValueHelper() {}
    
    /**
     * Compares the fully qualified name of the type class for equality, so only a GuardedValue
     * whose type class is exactly String returns true; gv and its type class must be non-null.
     */
    public static boolean isString(GuardedValue<?> gv) {
    	String typeName = gv.getTypeClass().getName();
        return "java.lang.String".equals(typeName);
    }
    
    /**
     * Only Byte, Integer, Float and Long count as numeric here, so Short and Double values return
     * false; these are the same four classes that asFloat and asInt accept, so a true result means
     * both conversions will succeed by type.
     */
    public static boolean isNumeric(GuardedValue<?> gv) {
    	String typeName = gv.getTypeClass().getName();
        return "java.lang.Byte".equals(typeName) || 
               "java.lang.Integer".equals(typeName) ||
        	   "java.lang.Float".equals(typeName) ||
        	   "java.lang.Long".equals(typeName);
    }

    /**
     * The test is an exact match on the class name, so a type class that only extends
     * QuantityWrapper returns false.
     */
    public static boolean isQuantity(GuardedValue<?> gv) {
    	String typeName = gv.getTypeClass().getName();
        return QuantityWrapper.class.getName().equals(typeName);
    }

    /**
     * Each branch casts getValue to the boxed class named by the type class and widens it to
     * float, so the value has to match its declared type class or the cast throws
     * ClassCastException.
     */
    public static float asFloat(GuardedValue<?> gv) {
    	String typeName = gv.getTypeClass().getName();
        // A Float value is unboxed and returned unchanged.
        if ("java.lang.Float".equals(typeName)) return (Float) gv.getValue();
        if ("java.lang.Byte".equals(typeName)) return ((Byte) gv.getValue()).floatValue();
        if ("java.lang.Integer".equals(typeName)) return ((Integer) gv.getValue()).floatValue();
        // Integer and Long values above 2^24 can lose precision in the conversion, for example
        // 16777217L becomes 16777216.0f.
        if ("java.lang.Long".equals(typeName)) return ((Long) gv.getValue()).floatValue();
        // Any type class other than the four numeric boxes, such as String or QuantityWrapper,
        // ends here with IllegalArgumentException.
        throw new IllegalArgumentException("Invalid integer conversion for GuardedValue<" + typeName + ">");
    }

    /**
     * Uses the same four-way dispatch as asFloat but narrows each value to int with the usual Java
     * primitive conversion rules.
     */
    public static int asInt(GuardedValue<?> gv) {
    	String typeName = gv.getTypeClass().getName();
        // Float.intValue truncates toward zero, so 2.9f gives 2 and -2.9f gives -2; NaN gives 0
        // and values beyond the int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
        if ("java.lang.Float".equals(typeName)) return ((Float) gv.getValue()).intValue();
        if ("java.lang.Byte".equals(typeName)) return ((Byte) gv.getValue()).intValue();
        if ("java.lang.Integer".equals(typeName)) return ((Integer) gv.getValue()).intValue();
        // Long.intValue keeps only the low 32 bits, so 4294967297L (2^32 + 1) gives 1 instead of
        // failing.
        if ("java.lang.Long".equals(typeName)) return ((Long) gv.getValue()).intValue();
        throw new IllegalArgumentException("Invalid integer conversion for GuardedValue<" + typeName + ">");
    }

    /**
     * Useful to convert a value to a GuardedValue
     *
     * @param value
     * 		This must match the OTX type provided by the String otxType parameter
     * @param otxType
     * 		The OTX type associated with the provided object value
     * @return The GuardedValue
     */
    public static GuardedValue<?> ofValue(Object value, String otxType) {

        // A String can hold either plain text or the name of an enumerated OTX value, so otxType
        // decides which variable class receives it; an otxType that no case matches skips the rest
        // of the if-else chain and ends at the logging fallback at the bottom.
        if (value instanceof String) {//it could be a java.lang.String or an enum type
            // Cases are matched against the shortened type name, for example "LogLevelVariable" or
            // "LogLevelValue" both become "LogLevel" and give a LogLevelVariable.
            switch (getGeneralType(otxType)) {
                case "String":
                    return new StringVariable((String) value);

                case "ConfirmationType":
                    return new ConfirmationTypeVariable((String) value);

                case "Encoding":
                    return new EncodingVariable((String) value);

                case "LogLevel":
                    return new LogLevelVariable((String) value);

                case "MessageType":
                    return new MessageTypeVariable((String) value);

                case "SeverityLevel":
                    return new SeverityLevelVariable((String) value);

                case "ApplicationStateType":
                    return new ApplicationStateTypeVariable((String) value);

                case "EtisGraphic":
                    return new EtisGraphicVariable((String) value);

                case "ReturnValueType":
                    return new ReturnValueTypeVariable((String) value);

                case "FastDownloaderState":
                    return new FastDownloaderStateVariable((String) value);

            }

        }

        else if (value instanceof Long) {
            // Long values also depend on otxType: "IntegerVariable" gives an IntegerVariable and
            // "VehicleLookupTypeVariable" gives a VehicleLookupTypeVariable, while any other name
            // falls through to the generic wrapper.
            switch (getGeneralType(otxType)) {
                case "Integer":
                    return new IntegerVariable((Long) value);

                case "VehicleLookupType":
                    return new VehicleLookupTypeVariable((Long) value);
            }
        }

        else if (value instanceof ListWrapper) { //Force list to keep it's value to itself, do not autobox
            // The instanceof test already excludes null, so the value is a real ListWrapper when
            // this cast runs.
            final ListWrapper listWrapper = (ListWrapper) value;
            // An empty list can't supply an element class, so it gets Object as its element type
            // and a new empty ListWrapper in place of the given instance.
            if (listWrapper == null || listWrapper.size() == 0) {
                return new ListVariable(Object.class, new ListWrapper());
            }
            // The element class comes from the first element alone, so a list that starts with an
            // Integer is typed as Integer even when later elements are of other classes; the given
            // ListWrapper itself is wrapped, not a copy.
            return new ListVariable(listWrapper.get(0).getClass(), (ListWrapper) value);
        }

        else if (value instanceof MapWrapper) {
            // The MapVariable wraps the same MapWrapper instance, so changes made through the
            // variable show up in the caller's map.
            MapWrapper mapWrapper = (MapWrapper) value;
            if (mapWrapper == null) {
                return new MapVariable<>(new MapWrapper());
            }
            return new MapVariable<>((MapWrapper)value);
        }

        else {
            //wrap the object into its matching variable type
            if(value instanceof Integer) return new IntegerVariable((Integer) value);
            // From here on otxType is ignored and the Java class of the value alone picks the
            // wrapper; an Integer, checked just above, becomes an IntegerVariable the same way a
            // Long with an Integer type name does.
            if(value instanceof Boolean) return new BooleanVariable((Boolean) value);
            if(value instanceof ByteCollection) return new ByteFieldVariable((ByteCollection) value);

            // The instanceof tests run in order and the first one that matches returns, so if one
            // listed class extends or implements another, the earlier test decides the wrapper.
            if(value instanceof ApplicationWrapper) return new ApplicationVariable((ApplicationWrapper) value);
            // AssemblySoftware is tested before Assembly, and later pairs such as ResultState
            // before Result and SnapshotPID before Snapshot follow the same order, so a value that
            // is both is given the first wrapper.
            if(value instanceof AssemblySoftware) return new AssemblySoftwareVariable((AssemblySoftware) value);
            if(value instanceof Assembly) return new AssemblyVariable((Assembly) value);
            if(value instanceof Byte) return new ByteVariable((Byte) value);
            if(value instanceof DidResponse) return new DidVariable((DidResponse) value);
            if(value instanceof Float) return new FloatVariable((Float) value);
            if(value instanceof HasActionID) return new HasActionIdVariable((HasActionID) value);
            if(value instanceof StreamWrapper) return new StreamVariable((StreamWrapper) value);
            if(value instanceof Structure) return new StructureVariable((Structure) value);

            // The diagnostic-communication types, event types and service provider are wrapped one
            // to one, each in its matching variable class.
            if(value instanceof ComChannel) return new ComChannelVariable((ComChannel) value);
            if(value instanceof DiagService) return new DiagServiceVariable((DiagService) value);
            if(value instanceof DtcParameter) return new DtcParameterVariable((DtcParameter) value);
            if(value instanceof Parameter) return new ParameterVariable((Parameter) value);
            if(value instanceof Response) return new ResponseVariable((Response) value);
            if(value instanceof ResultState) return new ResultStateVariable((ResultState) value);
            if(value instanceof Result) return new ResultVariable((Result) value);
            if(value instanceof AbstractEventSource) return new EventSourceVariable((AbstractEventSource) value);
            if(value instanceof Event) return new EventVariable((Event) value);
            if(value instanceof ServiceProvider) return new ServiceProviderVariable((ServiceProvider) value);

            if(value instanceof AudienceType) return new AudienceVariable((AudienceType) value);
            if(value instanceof FlashSessionWrapper) return new FlashSessionVariable((FlashSessionWrapper) value);
            // Some branches, including AddressBlock, DataBlock, ParamResponseWrapper,
            // ServiceFactory, SingleDidResponseWrapper and SubfieldContainerValueWrapper, return a
            // Reference class rather than a Variable class.
            if(value instanceof AddressBlock) return new AddressBlockReference((AddressBlock) value);
            if(value instanceof ChannelProtocol) return new ChannelProtocolVariable((ChannelProtocol) value);
            if(value instanceof ProtocolName) return new ProtocolNameVariable((ProtocolName) value);
            if(value instanceof NodeAddressing) return new NodeAddressingVariable((NodeAddressing) value);
            if(value instanceof DLCName) return new DLCNameVariable((DLCName) value);
            if(value instanceof DataBlock) return new DataBlockReference((DataBlock) value);
            if(value instanceof DidResponseWrapper) return new DidResponseVariable((DidResponseWrapper) value);
            if(value instanceof DidValueWrapper) return new DidValueVariable((DidValueWrapper) value);
            if(value instanceof DtcSnapshotRecordListWrapper) return new DtcSnapshotRecordListVariable((DtcSnapshotRecordListWrapper) value);
            if(value instanceof MdxKey) return new MdxKeyVariable((MdxKey) value);
            if(value instanceof Measurement) return new MeasurementVariable((Measurement) value);
            if(value instanceof NetworkTypeWrapper) return new NetworkTypeVariable((NetworkTypeWrapper) value);
            if(value instanceof OSCPid) return new OSCPidVariable((OSCPid) value);
            if(value instanceof ParamResponseWrapper) return new ParamResponseReference((ParamResponseWrapper) value);
            if(value instanceof ResponseType) return new ResponseTypeVariable((ResponseType) value);
            if(value instanceof ScalingEntry) return new ScalingEntryVariable((ScalingEntry) value);
            if(value instanceof ScalingMaskingEntry) return new ScalingMaskingEntryVariable((ScalingMaskingEntry) value);
            if(value instanceof ServiceFactory) return new ServiceFactoryReference((ServiceFactory) value);
            if(value instanceof SingleDidResponseWrapper) return new SingleDidResponseReference((SingleDidResponseWrapper) value);
            if(value instanceof SpecificationCategoryWrapper) return new SpecificationCategoryVariable((SpecificationCategoryWrapper) value);
            if(value instanceof SubfieldContainerValueWrapper) return new SubfieldContainerValueReference((SubfieldContainerValueWrapper) value);

            // These response, result and type objects are wrapped in variable classes from a
            // different package than the one their own classes come from.
            if(value instanceof TestResponse) return new TestResponseVariable((TestResponse) value);
            if(value instanceof TestResultResponse) return new TestResultResponseVariable((TestResultResponse) value);
            if(value instanceof TestResult) return new TestResultVariable((TestResult) value);
            if(value instanceof TestType) return new TestTypeVariable((TestType) value);

            if(value instanceof VehicleComplianceDidWrapper) return new VehicleComplianceDidVariable((VehicleComplianceDidWrapper) value);
            if(value instanceof VehicleDidTypeWrapper) return new VehicleDidTypeVariable((VehicleDidTypeWrapper) value);
            if(value instanceof VehicleDidWrapper) return new VehicleDidVariable((VehicleDidWrapper) value);
            if(value instanceof VehicleNodeWrapper) return new VehicleNodeVariable((VehicleNodeWrapper) value);
            if(value instanceof Warning) return new WarningVariable((Warning) value);

            if(value instanceof Screen) return new ScreenVariable((Screen) value);

            // A QuantityWrapper wrapped here is the case that isQuantity recognises by its type
            // class.
            if(value instanceof QuantityWrapper) return new QuantityVariable((QuantityWrapper) value);

            if(value instanceof UnitDefinition) return new UnitVariable((UnitDefinition) value);

            // The runtime-package types are wrapped one to one, each in its matching variable
            // class.
            if(value instanceof ApplicationType) return new ApplicationTypeVariable((ApplicationType) value);
            if(value instanceof ConnectorWrapper) return new ConnectorVariable((ConnectorWrapper) value);
            if(value instanceof DeviceType) return new DeviceTypeVariable((DeviceType) value);
            if(value instanceof DisplayParameterValues) return new DisplayParameterVariable((DisplayParameterValues) value);
            if(value instanceof EtisLink) return new EtisLinkVariable((EtisLink) value);
            if(value instanceof FlowType) return new FlowTypeVariable((FlowType) value);
            if(value instanceof IndictComponentDeclaration) return new IndictComponentVariable((IndictComponentDeclaration) value);
            if(value instanceof IndictmentApplicationResult) return new IndictmentApplicationResultVariable((IndictmentApplicationResult) value);
            if(value instanceof IndictmentType) return new IndictmentTypeVariable((IndictmentType) value);
            if(value instanceof ProbeType) return new ProbeTypeVariable((ProbeType) value);
            if(value instanceof SignalInjectionParameterTypeValues) return new SignalInjectionParameterTypeVariable((SignalInjectionParameterTypeValues) value);
            if(value instanceof TextItem) return new TextItemVariable((TextItem) value);
            if(value instanceof TSBDeclaration) return new TSBDeclarationVariable((TSBDeclaration) value);

            // The vehicle-identification types are wrapped one to one, each in its matching
            // variable class.
            if(value instanceof CurrentPowertrainDataWrapper) return new CurrentPowertrainDataVariable((CurrentPowertrainDataWrapper) value);
            if(value instanceof DTCType) return new DtcTypeVariable((DTCType) value);
            if(value instanceof DtcWrapper) return new DtcVariable((DtcWrapper) value);
            if(value instanceof GenericData) return new GenericDataVariable((GenericData) value);
            if(value instanceof NegativeResponseExceptionWrapper) return new NegativeResponseExceptionVariable((NegativeResponseExceptionWrapper) value);
            if(value instanceof OdometerReading) return new OdometerReadingVariable((OdometerReading) value);
            if(value instanceof OnboardTestResultWrapper) return new OnboardTestResultVariable((OnboardTestResultWrapper) value);
            if(value instanceof SnapshotMode) return new SnapshotModeVariable((SnapshotMode) value);
            if(value instanceof SnapshotPID) return new SnapshotPIDVariable((SnapshotPID) value);
            if(value instanceof Snapshot) return new SnapshotVariable((Snapshot) value);
            if(value instanceof VehicleIdDidResponseWrapper) return new VehicleIdDidResponseVariable((VehicleIdDidResponseWrapper) value);
            if(value instanceof VehicleInformationWrapper) return new VehicleInformationVariable((VehicleInformationWrapper) value);

            //wrap a thrown exception into Guarded Value
            if(value instanceof FordEtisRuntimeException) return new GuardedFordEtisRuntimeException((FordEtisRuntimeException) value);
        }

        // Reached when the String or Long switches find no case, or when no instanceof test
        // matches, including the FordEtisRuntimeException check just above; a null value matches
        // no instanceof test and reaches this line, where value.getClass() throws
        // NullPointerException.
        LOG.error("Unable to convert object of class {} and otxType {} to GuardedValue", value.getClass(), otxType);
        // The fallback casts to Comparable, so an unmatched object that doesn't implement
        // Comparable throws ClassCastException here instead of being wrapped.
        return new GuardedValue<>((Comparable) value);
    }

    /**
     * Get the friendly OTX version of the type by removing trailing "Variable" or "Value"
     * Example) ServiceProviderVariable will return ServiceProvider
     *
     * @param otxType
     *         ServiceProviderVariable
     * @return ServiceProvider
     */
    private static String getGeneralType(String otxType) {
        // Checks "Variable" before "Value", so "ServiceProviderVariable" gives "ServiceProvider"
        // and "EncodingValue" loses its last five characters to give "Encoding"; replace removes
        // every occurrence of "Variable", not only the trailing one, and otxType must be non-null.
        String workingType = otxType.endsWith("Variable")
                ? otxType.replace("Variable", "")
                : otxType.endsWith("Value") ? otxType.substring(0, otxType.length() - 5) : otxType;
        return workingType;
    }

    /**
     * Convenience method that helps us ensure the input data is steppable.
     *
     * @param value
     *         a Structure, ListWrapper or MapWrapper
     * @return the matching steppable variable
     * @throws FdrsRuntimeException
     */
    public static Steppable asSteppable(Object value) {

        // Null is rejected first, so the switch below can call value.getClass() without a null
        // check.
        if (value == null) {
            throw new FdrsRuntimeException("Unable to convert null to Steppable!");
        }

        try {
            // Matching on the exact class name means a subclass of Structure, ListWrapper or
            // MapWrapper goes to the default case and is rejected.
            switch (value.getClass().getName()) {
                case "com.melbevan.etis.runtime.apps.otx.utils.types.datatype.Structure":
                    return new StructureVariable((Structure) value);

                // Uses the same empty-list rule as ofValue: an empty list gets Object as its
                // element type and a new ListWrapper, while a non-empty one takes the class of its
                // first element and keeps the given instance.
                case "com.melbevan.etis.runtime.apps.otx.utils.types.core.ListWrapper": // Force list to keep it's value to itself, do not autobox
                    final ListWrapper listWrapper = (ListWrapper) value;
                    if (listWrapper == null || listWrapper.size() == 0) {
                        return new ListVariable(Object.class, new ListWrapper());
                    }
                    return new ListVariable(listWrapper.get(0).getClass(), listWrapper);

                case "com.melbevan.etis.runtime.apps.otx.utils.types.core.MapWrapper":
                    // The given map is wrapped directly; unlike ofValue there is no null branch
                    // here, because null has already been rejected above.
                    return new MapVariable<>((MapWrapper) value);

                default:
                    // Any other class, including numbers, strings and the other OTX types, can't
                    // be stepped through and is reported with its class in the message.
                    throw new FdrsRuntimeException(String.format("Object of %s can not be converted to Steppable Guarded Value.", value.getClass()));
            }
        } catch (ClassCastException e) {
            // A ClassCastException raised while building a wrapper is rethrown as
            // FdrsRuntimeException, so callers only have to handle that one exception type.
            throw new FdrsRuntimeException(e);
        }
    }

    /**
     * Contextual deep copy for complex types.
     *
     * @param orig
     *         the value to copy
     * @param <T>
     *         type of the value
     * @return a copy of Structure, ListWrapper and MapWrapper values, otherwise the value itself
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T orig) {
        // Assigned exactly once by the branches below and then cast back to the caller's type
        // parameter.
        final Object result;

        if (orig instanceof Structure) {
            // Keys are kept as they are and each value is copied through a recursive call, so
            // nested Structures, lists and maps at any depth are rebuilt and not shared with the
            // original.
            final Map<String, Object> structureMap = ((Structure) orig).getStructureMap();
            final HashMap<String, Object> newStructure = new HashMap<>();
            for (Map.Entry<String, Object> entry : structureMap.entrySet()) {
                newStructure.put(entry.getKey(), deepCopy(entry.getValue()));
            }
            // The same new HashMap is passed for both constructor arguments, so the copy doesn't
            // share either map with the original Structure.
            result = new Structure(newStructure, newStructure);
        } else if (orig instanceof ListWrapper) {
            final ListWrapper<Object> newList = new ListWrapper<>();
            // Elements are copied one by one in iteration order; the copy is always a plain
            // ListWrapper even if orig is a subclass of it.
            for (Object element : (ListWrapper<?>) orig) {
                newList.add(deepCopy(element));
            }
            result = newList;
        } else if (orig instanceof MapWrapper) {
            final MapWrapper<Object, Object> newMap = new MapWrapper<>();
            // Only values are copied recursively; keys are put into the new map as the same
            // objects.
            for (Map.Entry<Object, Object> entry : ((MapWrapper<Object, Object>) orig).entrySet()) {
                newMap.put(entry.getKey(), deepCopy(entry.getValue()));
            }
            result = newMap;
        }
        else {
            // Every other object, including null, strings, numbers and other OTX types, is
            // returned as the same reference, so mutable objects of those types stay shared
            // between original and copy.
            result = orig;
        }

        // The cast is unchecked and works because each branch builds the same container class it
        // tested for, for example a ListWrapper in and a ListWrapper out.
        return((T) result);
    }
}
