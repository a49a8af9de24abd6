package com.melbevan.etis.vehicle.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;
import com.melbevan.deliverable.DeliverableDisplayName;
import com.melbevan.etis.beans.VciDevice;
import com.melbevan.etis.beans.VciType;
import com.melbevan.etis.beans.Version;
import com.melbevan.etis.deliverable.beans.DeliverableKeyList;
import com.melbevan.etis.jaxb.annotations.XmlTransientContextual;
import com.melbevan.etis.jaxb.util.XmlContext;
import com.melbevan.etis.util.ValidationUtils;
import com.melbevan.etis.vehicle.beans.evis.EvisData;
import com.melbevan.etis.vehicle.manufacturer.VehicleManufacturer;
import com.melbevan.service.vehicle.topology.TopologyType;
import com.melbevan.service.vehicle.topology.VehicleTopology;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.warrantydetail.WarrantyDetail;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vehicle is the abstract of a physical vehicle.
 */
@XmlRootElement(name = "vehicle")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class PhysicalVehicle implements Vehicle, Serializable {

    /** Logger object. */
    private static final transient Logger LOGGER = LoggerFactory.getLogger(PhysicalVehicle.class);

    /** Serial version UID. */
    private static final long serialVersionUID = 4579508456166959497L;
    /** Version number for this instance of PhysicalVehicle. */
    @XmlTransientContextual(context = XmlContext.SESSION_FILE)
    public static final Version VERSION = new Version(1, 3);

    /**
     * Default instance that acts as fallback for missing <code>VehicleHelper</code> instances.
     */
    private static final VehicleHelper DEFAULT_HELPER = new DefaultVehicleHelper();

    /**
     * Type of the vehicle, MODEL or VEHICLE.
     * 
     * @see Vehicle.VehicleType
     */
    private VehicleType vehicleType;
    /** The value of this indicates whether this <code>Vehicle</code> was looked up by the user or not. */
    private VehicleLookupType vehicleLookupType;

    /** Manufacturer of this vehicle. */
    private VehicleManufacturer vehicleManufacturer;

    /** Display name of the vehicle. */
    private DeliverableDisplayName displayName;

    /** Build date of the vehicle. */
    private Date buildDate;

    /** VIN of the vehicle. */
    private Vin vin;

    private Vin readVin;

    /**
     * Features.
     */
    private VehicleFeatures features;

    /** List of registrations for the vehicle. */
    private List<Registration> registrationList;

    /**
     * Current topology of the vehicle.
     */
    private VehicleTopology currentTopology;

    /** Restore topology of the vehicle. */
    private VehicleTopology restoreTopology;

    /** Publication keys of the vehicle. */
    private DeliverableKeyList publicationKeys;

    /** Warranty detail of the vehicle. */
    private WarrantyDetail warrantyDetail;

    /**
     * Helper object provides vehicle version specific behaviors.
     */
    @JsonIgnore
    @XmlTransientContextual(context = XmlContext.DEFAULT)
    private VehicleHelper vehicleHelper = null;

    /**
     * The XML produced by the log sub-element to represent the configuration changes made by VCA.
     */
    @JsonIgnore
    @XmlTransientContextual(context = XmlContext.DEFAULT)
    private String changeLogXML;

    /** The <code>VehicleValueType</code> indexed values, accessed by <code>getVehicleValue</code>. */
    private Map<VehicleValueType, String> vehicleValues;

    @XmlTransientContextual(context = XmlContext.SESSION_FILE)
    private EvisData evisData;

    /**
     * Supported VCI devices.
     */
    @XmlTransientContextual(context = XmlContext.DEFAULT)
    private Set<VciDevice> supportedVciDevices = new HashSet<VciDevice>();

    /**
     * Factory constructor method of Vehicle.
     * 
     * @param displayName
     *            Display name of vehicle.
     * 
     * @param buildDate
     *            Build date of vehicle.
     * @param vehicleHelper helper for this vehicle
     * @return instance of the Vehicle.
     */
    public static PhysicalVehicle getInstance(final DeliverableDisplayName displayName, final Date buildDate,
            final VehicleHelper vehicleHelper) {
        PhysicalVehicle vehicle = new PhysicalVehicle(VehicleType.MODEL, VehicleLookupType.MANUAL_ENTRY, vehicleHelper);
        if (buildDate != null) {
            vehicle.setBuildDate(buildDate);
        }

        vehicle.setDisplayName(displayName);
        // Model manual entry doesn't have VIN; so its manufacturer is accordingly set as FORD.
        vehicle.setManufacturer(VehicleManufacturer.FORD);

        return vehicle;
    }

    /**
     * 
     * @return The version number of this Vehicle class, for serialization purposes.
     */
    public static Version getVersion() {
        return VERSION;
    }

    /**
     * Create an instance of PhysicalVehicle of VIN type.
     * 
     * @param vin
     *            Vin of the vehicle.
     * @param vehicleHelper helper for this vehicle
     * 
     * @return instance of Vehicle
     */
    public static PhysicalVehicle getInstance(final Vin vin, final VehicleHelper vehicleHelper) {
        return getInstance(vin, VehicleLookupType.MANUAL_ENTRY, vehicleHelper);
    }

    /**
     * Create an instance of PhysicalVehicle of VIN type.
     * 
     * @param vin
     *            Vin of the vehicle.
     * @param vehicleLookupType
     *            the {@link VehicleLookupType} of this vehicle
     * @param vehicleHelper to help this vehicle
     * 
     * @return instance of Vehicle
     */
    public static PhysicalVehicle getInstance(final Vin vin, final VehicleLookupType vehicleLookupType,
            final VehicleHelper vehicleHelper) {
        PhysicalVehicle vehicle = new PhysicalVehicle(VehicleType.VEHICLE, vehicleLookupType, vehicleHelper);
        vehicle.vin = vin;
        if (vin != null) {
            vehicle.setManufacturer(VehicleManufacturer.fromVin(vin));
        } else {
            vehicle.setManufacturer(VehicleManufacturer.UNKNOWN);
        }

        return vehicle;
    }

    /**
     * Constructor. For jaxb.
     */
    protected PhysicalVehicle() {

        // JAXB-created vehicles get the shared default helper, so helper calls never see null;
        // setVehicle is not called here.
        vehicleHelper = DEFAULT_HELPER;

    }

    /**
     * Constructor.
     * 
     * @param vehicleType
     *            The VIN type of this vehicle type.
     * @param vehicleLookupType
     *            the type of this vehicle.
     * @param vehicleHelper
     *            object that provides version specific behaviors.
     * 
     * @see Vehicle.VehicleType
     * @see VehicleLookupType
     */
    private PhysicalVehicle(final VehicleType vehicleType, final VehicleLookupType vehicleLookupType,
            final VehicleHelper vehicleHelper) {
        this.vehicleType = vehicleType;
        this.vehicleLookupType = vehicleLookupType;
        if (vehicleHelper != null) {
            this.vehicleHelper = vehicleHelper;
        } else {
            // A null helper falls back to the shared no-op default, so later calls on
            // vehicleHelper never need a null check.
            this.vehicleHelper = DEFAULT_HELPER;
        }

        publicationKeys = new DeliverableKeyList();
        // The helper is told its vehicle only after type, lookup type and helper are set; the
        // publication key list also exists by then.
        this.vehicleHelper.setVehicle(this);

    }

    /**
     * Set the VehicleHelper to be used with this PhysicalVehicle.
     * 
     * @param vehicleHelper the VehicleHelper to use.
     */
    public void setVehicleHelper(final VehicleHelper vehicleHelper) {
        // Unlike the constructor, this stores null as given, and later helper calls would then
        // throw.
        this.vehicleHelper = vehicleHelper;
    }

    /**
     * Get the VehicleHelper in use for this PhysicalVehicle.
     * 
     * @return the VehicleHelper.
     */
    public VehicleHelper getVehicleHelper() {
        return vehicleHelper;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public VehicleType getVehicleType() {
        return vehicleType;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public VehicleLookupType getVehicleLookupType() {
        return vehicleLookupType;
    }

    /**
     * This method is private, so that Vehicle manufacturer must be set when VIN is set.
     * 
     * @param vehicleManufacturer
     *            The manufacturer of the vehicle.
     */
    private void setManufacturer(final VehicleManufacturer vehicleManufacturer) {
        this.vehicleManufacturer = vehicleManufacturer;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public VehicleManufacturer getVehicleManufacturer() {
        return vehicleManufacturer;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public DeliverableDisplayName getDisplayName() {
        return displayName;
    }

    /**
     * Set the display name of the vehicle.
     * 
     * @param displayName
     *            Display name of the vehicle.
     */
    @Journal
    public void setDisplayName(final DeliverableDisplayName displayName) {
        this.displayName = displayName;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Date getBuildDate() {
        if (buildDate != null) {
            return new Date(buildDate.getTime());
        }
        return null;
    }

    /**
     * Set build date of the vehicle.
     * 
     * @param buildDate
     *            Build date of the vehicle.
     */
    @Journal
    public void setBuildDate(final Date buildDate) {
        if (buildDate != null) {
            this.buildDate = new Date(buildDate.getTime());
        } else {
            this.buildDate = null;
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Vin getVin() {
        return vin;
    }

    /**
     * Set the VIN of the vehicle.
     * 
     * @param vin
     *            VIN of the vehicle.
     */
    @Journal
    public void setVin(final Vin vin) {
        this.vin = vin;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Vin getReadVin() {
        return readVin;
    }

    /**
     * Set the read VIN of the vehicle.
     * 
     * @param readVin
     *            read VIN of the vehicle.
     */
    @Journal
    public void setReadVin(final Vin readVin) {
        this.readVin = readVin;
    }

    /**
     * Set features.
     * 
     * @param features
     *            features of current vehicle.
     */
    @Journal
    public void setFeatures(final VehicleFeatures features) {
        this.features = features;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public VehicleFeatures getFeatures() {
        return features;
    }

    @Override
    public boolean hasFeature(final String code) {
        return features != null && features.isPresent(code);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public List<Registration> getRegistrationList() {
        // A missing list returns a fresh empty list, and additions to that list are not kept.
        if (registrationList == null) {
            return new ArrayList<Registration>();
        }
        return registrationList;
    }

    /**
     * Set the list of registrations.
     * 
     * @param registrationList
     *            A list of <code>Registration</code>s.
     */
    public void setRegistrationList(final List<Registration> registrationList) {
        this.registrationList = registrationList;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Registration getFirstRegistration() {
        Registration firstRegistration = null;
        if (!getRegistrationList().isEmpty()) {
            // Returns the last list element, so the list is taken to be ordered newest first; an
            // empty or missing list gives null.
            firstRegistration = getRegistrationList().get(getRegistrationList().size() - 1);
        }
        return firstRegistration;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public DeliverableKeyList getPublicationKeys() {
        return publicationKeys;
    }

    /**
     * Set the publication keys for the vehicle.
     * 
     * @param publicationKeys
     *            Publication keys for the vehicle.
     */
    public void setPublicationKeys(final DeliverableKeyList publicationKeys) {
        this.publicationKeys = publicationKeys;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public WarrantyDetail getWarrantyDetail() throws TopologyDataException {
        // If this vehicle's warranty detail has not been set yet, get it via the version specific vehicle helper.
        if (warrantyDetail == null) {
            LOGGER.debug("Current Topology is null, asking vehicle helper for it.");
            // Fetched lazily once and cached; a null from the helper means it is asked again on
            // the next call.
            warrantyDetail = vehicleHelper.getWarrantyDetail();
        }
        LOGGER.debug("Current WarrantyDetail is NOT NULL, asking vehicle helper for it.");
        return warrantyDetail;
    }

    /**
     * Set the warranty detail of the vehicle.
     * 
     * @param warrantyDetail
     *            Warranty detail of the vehicle.
     */
    public void setWarrantyDetail(final WarrantyDetail warrantyDetail) {
        this.warrantyDetail = warrantyDetail;
    }

    @Override
    public Date getWarrantyStartDate() throws TopologyDataException {
        return getWarrantyStartDate(WarrantyStartDateSource.GOASIS);
    }

    @Override
    public Date getWarrantyStartDate(WarrantyStartDateSource source) throws TopologyDataException {

        Date warrantyStartDate = null;
        WarrantyDetail warrantyDetail = null;
        String warrantyStartDateStr = null;
        // A null source throws a NullPointerException at this switch.
        switch (source) {
        case GOASIS:
        case DSR_DISPLAY:
            warrantyDetail = this.getWarrantyDetail();
            warrantyStartDateStr = (warrantyDetail == null) ? null : warrantyDetail.getWarrantyBasicInformation()
                    .getWarrantyStartDate();
            if (!ValidationUtils.isBlank(warrantyStartDateStr)) {
                warrantyStartDate = parseDate(warrantyStartDateStr, "dd/MM/yyyy");
            }
            break;

        case DSR_CALCULATION:
            warrantyDetail = this.getWarrantyDetail();
            warrantyStartDateStr = (warrantyDetail == null) ? null : warrantyDetail.getWarrantyBasicInformation()
                    .getWarrantyStartDate();
            // Special value 00/00/0000 represents warranty start date as not available, so return null.
            if (!ValidationUtils.isBlank(warrantyStartDateStr) && !"00/00/0000".equals(warrantyStartDateStr)) {
                warrantyStartDate = parseDate(warrantyStartDateStr, "dd/MM/yyyy");
            }
            break;
        case PFC:
            // PFC takes the date from the vehicle features, not the warranty detail, so no helper
            // call is made.
            warrantyStartDate = (features == null) ? null : features.getWarrantyStartDate();
            break;
        default:
            break;
        }

        return warrantyStartDate;
    }

    @Override
    public String getWarrantyStartDateString() throws TopologyDataException {
        return getWarrantyStartDateString(WarrantyStartDateSource.GOASIS);
    }

    @Override
    public String getWarrantyStartDateString(WarrantyStartDateSource source) throws TopologyDataException {

        String warrantyStartDate = null;
        WarrantyDetail warrantyDetail = null;
        switch (source) {
        case GOASIS:
        case DSR_DISPLAY:
            warrantyDetail = this.getWarrantyDetail();
            warrantyStartDate = (warrantyDetail == null) ? null : warrantyDetail.getWarrantyBasicInformation()
                    .getWarrantyStartDate();
            break;

        case DSR_CALCULATION:
            warrantyDetail = this.getWarrantyDetail();
            warrantyStartDate = (warrantyDetail == null) ? null : warrantyDetail.getWarrantyBasicInformation()
                    .getWarrantyStartDate();
            // Special value 00/00/0000 represents warranty start date as not available, so return null.
            if ("00/00/0000".equals(warrantyStartDate)) {
                warrantyStartDate = null;
            }
            break;
        case PFC:
            Date wsd = features == null ? null : features.getWarrantyStartDate();
            if (wsd != null) {

                // Formats in the same dd/MM/yyyy form that the warranty detail strings use, e.g. 5
                // March 2010 -> "05/03/2010".
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                warrantyStartDate = formatter.format(wsd);
            }
            break;
        default:
            break;
        }

        return warrantyStartDate;
    }

    /**
     * Parses a date string using the format provided in the format parameter.
     * 
     * @param dateStr
     *            The Date in String format.
     * @param dateFormat
     *            The format in which date string is to be parsed.
     * 
     * @return a <code>Date</code> object.
     */
    private static Date parseDate(final String dateStr, final String dateFormat) {
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        try {
            return formatter.parse(dateStr);
        } catch (ParseException pe) {
            // An unparsable date is logged and gives null rather than throwing.
            LOGGER.error("Date format from WarrentyDetails does not match with the expected format", pe);
        }
        return null;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean isType(final VehicleType type) {
        return vehicleType.equals(type);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public VehicleTopology getTopology() throws TopologyDataException {
        // If this vehicle's current topology has not been previously set in this class (at the time of creation), get
        // it via the version specific vehicle helper.
        if (currentTopology == null) {
            LOGGER.debug("Current Topology is null, asking vehicle helper for it.");
            // Lazily fetched and cached; each returned topology is marked CURRENT before it is
            // handed out.
            currentTopology = vehicleHelper.getVehicleTopology();
        }

        if (currentTopology != null) {
            currentTopology.setTopologyType(TopologyType.CURRENT);
        }
        LOGGER.debug("Current Topology is NOT NULL.");
        return currentTopology;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String getTopologyErrorResource() {
        return vehicleHelper.getErrorResource();
    }

    /**
     * Set the current topology of this vehicle.
     * 
     * @param currentTopology
     *            topology of this vehicle.
     */
    @Journal
    public void setTopology(final VehicleTopology currentTopology) {
        this.currentTopology = currentTopology;
    }

    /**
     * Set the restore topology of this vehicle.
     * 
     * @param restoreTopology
     *            topology of this vehicle.
     */
    @Journal
    public void setRestoreTopology(final VehicleTopology restoreTopology) {
        this.restoreTopology = restoreTopology;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof Vehicle)) {
            return false;
        }
        Vehicle that = (Vehicle) obj;

        if (isType(VehicleType.MODEL)) {
            // MODEL equality uses display name and build date; VEHICLE equality uses the VIN only.
            // A null display name here throws a NullPointerException.
            return this.displayName.equals(that.getDisplayName())
                    && (this.buildDate == null ? that.getBuildDate() == null
                            : this.buildDate.equals(that.getBuildDate()));
        } else {
            return this.vin == null ? that.getVin() == null : this.vin.equals(that.getVin());
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public int hashCode() {
        int result = 17;
        // Mixes in the same fields that equals compares, skipping nulls, so equal vehicles of the
        // same type hash alike.
        result = 37 * result + vehicleType.getValue();

        if (VehicleType.MODEL.equals(vehicleType)) {
            if (buildDate != null) {
                result = 37 * result + buildDate.hashCode();
            }
            if (displayName != null) {
                result = 37 * result + displayName.getId();
            }

        } else if (vin != null) {
            result = 37 * result + vin.hashCode();
        }

        return result;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean isAnalyseLogRequired() {
        return vehicleHelper.isAnalyseLogRequired();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void resetVehicleTopology() {
        LOGGER.debug("Physical Vehicle: Vehicle Topology Reset");
        // Both cached topologies are cleared so that the next getTopology asks the helper again.
        currentTopology = null;
        restoreTopology = null;
        vehicleHelper.resetVehicleTopology();
    }

    /**
     * Returns the XML produced by the log sub-element to represent the configuration changes made by VCA.
     * 
     * @return XML String
     */
    @Override
    public String getChangeLogXML() {
        return changeLogXML;
    }

    /**
     * Sets the change log XML.
     * 
     * @param changeLogXML
     *            String of XML to be stored.
     */
    public void setChangeLogXML(final String changeLogXML) {
        this.changeLogXML = changeLogXML;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public VehicleTopology getRestoreTopology() throws TopologyDataException {
        if (restoreTopology != null) {
            restoreTopology.setTopologyType(TopologyType.RESTORE);
        }
        return restoreTopology;
    }

    @Override
    public void addVehicleValue(final VehicleValueType valueType, final String value) {
        if (vehicleValues == null) {
            // Created on first use; an EnumMap keeps entries keyed by enum order.
            vehicleValues = new EnumMap<VehicleValueType, String>(VehicleValueType.class);
        }

        vehicleValues.put(valueType, value);
    }

    @Override
    public String getVehicleValue(final VehicleValueType vehicleValueType) {
        String value = null;

        if (vehicleValues != null) {
            value = vehicleValues.get(vehicleValueType);
        }

        return value;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public EvisData getEvisData() {
        if (evisData == null) {
            // Created lazily, so callers never receive null; a fresh instance is stored and
            // reused.
            evisData = new EvisData();
        }
        return evisData;
    }

    /**
     * Set the EVIS data.
     * 
     * @param evisData
     *            the EVIS data.
     */
    @Journal
    public void setEvisData(final EvisData evisData) {
        this.evisData = evisData;
    }

    public boolean hasTopology() {
        return currentTopology != null;
    }

    @Override
    public Set<VciDevice> getSupportedVciDevices() {
        // This view is read-only, but it reflects the live set, so later additions still appear.
        return Collections.unmodifiableSet(supportedVciDevices);
    }

    public void setSupportedVciDevices(Set<VciDevice> supportedVciDevices) {
        this.supportedVciDevices = supportedVciDevices;
    }

    /**
     * Populate supported VCI devices for this vehicle.
     */
    public void populateSupportedDevices() {

        // Adds to any devices already present; does nothing unless both build date and display
        // name are known.
        if (buildDate != null && displayName != null) {

            // Checks run in order, so the model-specific cut-offs come before the general 2017
            // boundary.
            if ((displayName.getPrefix().contains("Escort") || displayName.getPrefix().contains("Mondeo"))
                    && buildDate.before(date("01/08/1996"))) {

                supportedVciDevices.add(new VciDevice(VciType.VCM_CONNECTION));

            } else if (displayName.getPrefix().contains("Galaxy") && buildDate.before(date("01/02/2006"))) {

                supportedVciDevices.add(new VciDevice(VciType.VCM_CONNECTION));

            } else if (buildDate.before(date("01/01/2017"))) {

                supportedVciDevices.add(new VciDevice(VciType.VCM_CONNECTION));
                supportedVciDevices.add(new VciDevice(VciType.VCMII_CONNECTION));
                supportedVciDevices.add(new VciDevice(VciType.VCMIII_CONNECTION));
                supportedVciDevices.add(new VciDevice(VciType.VCMM_CONNECTION));

            } else if (buildDate.after(date("31/12/2016"))) {
                supportedVciDevices.add(new VciDevice(VciType.VCMII_CONNECTION));
                supportedVciDevices.add(new VciDevice(VciType.VCMIII_CONNECTION));
                supportedVciDevices.add(new VciDevice(VciType.VCMM_CONNECTION));
            }

        }

    }

    /**
     * Returns a date from the given String.
     * 
     * @param date The String representation of a date in format: dd/mm/yyyy
     * @return The Date that is represented by the given String
     */
    private Date date(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            // Returns null on a parse failure; the literals passed here are valid dd/MM/yyyy
            // dates.
            return null;
        }
    }

}
