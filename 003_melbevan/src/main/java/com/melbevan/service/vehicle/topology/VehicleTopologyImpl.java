package com.melbevan.service.vehicle.topology;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.melbevan.aop.proxy.annotation.Journal;
import com.melbevan.aop.proxy.annotation.JournalAnnotated;
import com.melbevan.etis.jaxb.annotations.XmlTransientContextual;
import com.melbevan.etis.jaxb.util.XmlContext;
import com.melbevan.service.vehicle.flash.FlashAction;
import com.melbevan.service.vehicle.topology.exceptions.DataNotReadException;
import com.melbevan.service.vehicle.topology.exceptions.NoDataException;
import com.melbevan.service.vehicle.topology.exceptions.TopologyDataException;
import com.melbevan.service.vehicle.topology.exceptions.UnableToReadDataException;
import com.melbevan.service.vehicle.topology.node.NodeRequest;
import com.melbevan.service.vehicle.topology.node.NodeResponse;
import com.melbevan.service.vehicle.topology.node.NodeResponseHistory;
import com.melbevan.service.vehicle.topology.node.NodeResponseStatus;
import com.melbevan.service.vehicle.topology.node.NodeResponseStatusImpl;
import com.melbevan.service.vehicle.topology.node.NodeVariant;
import com.melbevan.service.vehicle.topology.node.ResponseCategory;
import com.melbevan.service.vehicle.topology.node.Warning;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Models the data required for Vehicle Topology: the optimised DID list, the current DID lists and the flash
 * action list, each guarded by its own read state.
 */
@XmlRootElement(name = "VehicleTopology")
@XmlType(name = "vehicleTopology")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class VehicleTopologyImpl implements VehicleTopology, Serializable {

    private static final long serialVersionUID = -5502629047392664352L;

    /**
     * Definition of a couple of states that enable the identification of the collaborators current state and therefor
     * make a distinction between the point in time when information has been requested and received to the point where
     * the information is held in the collaborator.
     */
    private TopologyReadState optimisedDidListReadState = TopologyReadState.NOT_READ;
    /**
     * Lock objects are transient and so absent after deserialization; readObject calls
     * initialize() to recreate them before any getter or setter can synchronize on them.
     */
    private transient Object optimisedDidListReadStateLock;

    private Set<NodeRequest> optimisedDidList;
    private transient Object optimisedDidListLock;

    private TopologyReadState currentDidListReadState = TopologyReadState.NOT_READ;
    private TopologyReadState vehicleReadCurrentDidListReadState = TopologyReadState.NOT_READ;
    private transient Object currentDidListReadStateLock;
    private transient Object vehicleReadCurrentDidListReadStateLock;

    private Set<NodeResponse> currentDidList;
    private Set<NodeResponse> vehicleReadCurrentDidList;
    @JsonIgnore
    @XmlTransient
    private Set<NodeResponse> vehicleNotReadCurrentDidList;
    private transient Object currentDidListLock;
    private transient Object vehicleReadCurrentDidListLock;

    private TopologyReadState flashActionListReadState = TopologyReadState.NOT_READ;
    private transient Object flashActionListReadStateLock;

    private List<FlashAction> flashActionList;
    private transient Object flashActionListLock;

    private String intersectMapping;
    private String odxmdxMapping;

    private String coordinatedFlashAppList;

    @XmlTransientContextual(context = XmlContext.DEFAULT)
    private Date dateCreated = new Date();

    public Date getDateCreated() {
        return dateCreated;
    }

    @XmlTransient
    private List<Warning> warningList;

    @JsonIgnore
    @XmlTransient
    private TopologyType topologyType;

    public VehicleTopologyImpl() {
        super();
        optimisedDidList = new HashSet<NodeRequest>();
        currentDidList = new HashSet<NodeResponse>();
        flashActionList = new ArrayList<FlashAction>();
        warningList = new ArrayList<Warning>();
        initialize();
    }

    private void initialize() {
        optimisedDidListReadStateLock = new Object();
        optimisedDidListLock = new Object();
        currentDidListReadStateLock = new Object();
        currentDidListLock = new Object();
        vehicleReadCurrentDidListReadStateLock = new Object();
        vehicleReadCurrentDidListLock = new Object();
        flashActionListReadStateLock = new Object();
        flashActionListLock = new Object();
    }

    /**
     * @see com.melbevan.service.vehicle.topology.VehicleTopology#getOptimisedDidList()
     */
    @Override
    public Set<NodeRequest> getOptimisedDidList() throws NoDataException, DataNotReadException, UnableToReadDataException {
        Set<NodeRequest> odl;
        // The read-state lock is taken first and the list lock inside it; every method that holds
        // both must keep this order or two threads can deadlock.
        synchronized (optimisedDidListReadStateLock) {
            switch (optimisedDidListReadState) {
                case NOT_READ:
                    throw new DataNotReadException("Data not yet read from GIVIS");
                case NO_DATA:
                    throw new NoDataException("Data not yet read from GIVIS");
                case READ_ERROR:
                    throw new UnableToReadDataException("Data not yet read from GIVIS");
                default:
                    synchronized (optimisedDidListLock) {
                        // The returned view wraps the live set, so a later setter that replaces
                        // the field leaves callers on the old set, not the new one.
                        odl = Collections.unmodifiableSet(optimisedDidList);
                    }
                    break;
            }
        }
        return odl;
    }

    /**
     * Sets the optimised DID list.
     *
     * @param state
     *            The read state for the list.
     * @param odl
     *            The list, can only be <code>null</code>, if state is not <code>READ_OK</code>.
     */
    public void setOptimisedDidList(final TopologyReadState state, final Set<NodeRequest> odl) {
        /* A valid ODL is required for the READ_OK state, no need to check other states. */
        if (TopologyReadState.READ_OK == state && odl == null) {
            throw new IllegalArgumentException("Expected valid ODL for READ_OK state.");
        }
        synchronized (optimisedDidListReadStateLock) {
            synchronized (optimisedDidListLock) {
                optimisedDidListReadState = state;
                // For NOT_READ, NO_DATA or READ_ERROR the set is stored as given and may be null;
                // the getter throws for those states before it is read.
                if (TopologyReadState.READ_OK != state && TopologyReadState.GENERATED != state) {
                    /* For states other than READ_OK and GENERATED the input list is stored as given. */
                    optimisedDidList = odl;
                } else {
                    // READ_OK and GENERATED take a defensive copy, so later changes to the
                    // caller's set are not seen here.
                    optimisedDidList = new HashSet<>(odl);
                }
            }
        }
    }

    /**
     * @see com.melbevan.service.vehicle.topology.VehicleTopology#getCurrentDidList()
     */
    @Override
    public Set<NodeResponse> getCurrentDidList() throws NoDataException, DataNotReadException, UnableToReadDataException {
        // The state variable being checked also locks the list to prevent updating, but not read access
        // NOTE: All access locks MUST be held in the same order otherwise deadlocks may occur.
        synchronized (currentDidListReadStateLock) {
            Set<NodeResponse> cdl;
            switch (currentDidListReadState) {
                case NOT_READ:
                    throw new DataNotReadException("Data not yet read from GIVIS");
                case NO_DATA:
                    throw new NoDataException("Data not yet read from GIVIS");
                case READ_ERROR:
                    throw new UnableToReadDataException("Data not yet read from GIVIS");
                // GENERATED returns the same unmodifiable view as READ_OK; both states keep a
                // non-null copied list.
                case GENERATED:
                    synchronized (currentDidListLock) {
                        cdl = Collections.unmodifiableSet(currentDidList);
                    }
                    return cdl;
                default:
                    synchronized (currentDidListLock) {
                        cdl = Collections.unmodifiableSet(currentDidList);
                    }
                    break;
            }
            return cdl;
        }
    }

    @Override
    public TopologyReadState getCDLReadState() {
        // This takes the list lock rather than the read-state lock, so it does not wait on a
        // reader holding only the read-state lock.
        synchronized (currentDidListLock) {
            return currentDidListReadState;
        }
    };

    @Override
    public TopologyReadState getVCDLReadState() {
        synchronized (vehicleReadCurrentDidListLock) {
            return vehicleReadCurrentDidListReadState;
        }
    };
    
    /**
     * Sets the vehicle read current DID list.
     *
     * @param state
     *            The read state for the list.
     * @param cdl
     *            The list, can only be <code>null</code>, if state is not <code>READ_OK</code>.
     */
    @Journal
    public void setVehicleReadCurrentDidList(final TopologyReadState state, final Set<NodeResponse> cdl) throws IllegalArgumentException {
        /* A non-empty CDL is required for the READ_OK state. */
        if (TopologyReadState.READ_OK == state && (cdl == null || cdl.isEmpty())) {
            throw new IllegalArgumentException("Expected valid CDL for READ_OK state.");
        }
        synchronized (vehicleReadCurrentDidListReadStateLock) {
            synchronized (vehicleReadCurrentDidListLock) {
                vehicleReadCurrentDidListReadState = state;
                // For any state but READ_OK both the read and not-read sets become null, so their
                // getters return null.
                if (TopologyReadState.READ_OK != state) {
                    /* list is only valid during the READ_OK state */
                    vehicleReadCurrentDidList = null;
                    vehicleNotReadCurrentDidList = null;
                } else {
                    /* copy list */
                    vehicleReadCurrentDidList = new HashSet<>();
                    vehicleNotReadCurrentDidList = new HashSet<>();
                    // Each response goes into exactly one of the two sets, split by
                    // isResponseInhibited.
                    for (NodeResponse nodeResponse : cdl) {
                        if (isResponseInhibited(nodeResponse.getResponseStatus())) {
                            vehicleNotReadCurrentDidList.add(nodeResponse);
                        } else {
                            vehicleReadCurrentDidList.add(nodeResponse);
                        }
                    }
                }
            }
        }
    }

    /* OTA responses with an NRC are set aside when the "vrcdl.skip.ota" system property is true. */
    private boolean isResponseInhibited(NodeResponseStatus responseStatus) {
        // Boolean.getBoolean reads the system property on each call, so changing it affects the
        // next call to setVehicleReadCurrentDidList.
        boolean inhibitedOTAModulePresent = Boolean.getBoolean("vrcdl.skip.ota")
                && responseStatus != null
                && responseStatus.getResponseState() == NodeResponseStatusImpl.ResponseState.NRC
                && responseStatus.getResponseCategory() == ResponseCategory.OTA;
        return inhibitedOTAModulePresent;
    }

    /**
     * Sets the current DID list.
     *
     * @param state
     *            The read state for the list.
     * @param cdl
     *            The list, can only be <code>null</code>, if state is not <code>READ_OK</code>.
     */
    @Journal
    public void setCurrentDidList(final TopologyReadState state, final Set<NodeResponse> cdl) throws IllegalArgumentException {
        /* A non-empty CDL is required for the READ_OK state. */
        if (TopologyReadState.READ_OK == state && (cdl == null || cdl.isEmpty())) {
            throw new IllegalArgumentException("Expected valid CDL for READ_OK state.");
        }
        synchronized (currentDidListReadStateLock) {
            synchronized (currentDidListLock) {
                currentDidListReadState = state;
                // Only READ_OK and GENERATED keep a list; every other state clears it to null, and
                // the getter throws for those states before touching it.
                if (TopologyReadState.READ_OK != state && TopologyReadState.GENERATED != state) {
                    /* list is only valid during the READ_OK and GENERATED states */
                    currentDidList = null;
                } else {
                    /* copy list */
                    currentDidList = new HashSet<>(cdl);
                }
            }
        }
    }

    /**
     * @see com.melbevan.service.vehicle.topology.VehicleTopology#getFlashActionList()
     */
    @Override
    public List<FlashAction> getFlashActionList() throws TopologyDataException {
        List<FlashAction> fal;
        synchronized (flashActionListReadStateLock) {
            switch (flashActionListReadState) {
                case NOT_READ:
                    throw new DataNotReadException("Data not yet read from GIVIS");
                case NO_DATA:
                    throw new NoDataException("Data not yet read from GIVIS");
                case READ_ERROR:
                    throw new UnableToReadDataException("Data not yet read from GIVIS");
                default:
                    synchronized (flashActionListLock) {
                        fal = Collections.unmodifiableList(flashActionList);
                    }
                    break;
            }
        }
        return fal;
    }

    /**
     * Sets the flash action list.
     *
     * @param state
     *            The read state for the list.
     * @param fal
     *            The list, can only be <code>null</code>, if state is not <code>READ_OK</code>.
     */
    @Journal
    public void setFlashActionList(final TopologyReadState state, final List<FlashAction> fal) {
        /* A valid FAL is required for the READ_OK state. */
        if (TopologyReadState.READ_OK == state && fal == null) {
            throw new IllegalArgumentException("Expected valid FAL for READ_OK state.");
        }
        synchronized (flashActionListReadStateLock) {
            synchronized (flashActionListLock) {
                flashActionListReadState = state;
                // Only READ_OK copies; GENERATED and the error states store the caller's list as
                // given, which may be null.
                if (TopologyReadState.READ_OK == state) {
                    /* copy list */
                    flashActionList = new ArrayList<>(fal);
                } else {
                    /* For states other than READ_OK the input list is stored as given. */
                    flashActionList = fal;
                }
            }
        }
    }

    @Override
    public NodeResponseHistory getCurrentDidListHistory() {
        return null;
    }

    @Override
    public Set<NodeVariant> getMaxTopology() {
        return null;
    }

    @Override
    public Set<NodeResponse> getVehicleCurrentDidList() throws DataNotReadException, UnableToReadDataException {
      // Read under the list lock, so a concurrent setVehicleReadCurrentDidList is seen only once complete;
      // null unless the last state set was READ_OK.
      synchronized (vehicleReadCurrentDidListLock) {
          return vehicleReadCurrentDidList;
      }
    }

    @Override
    public Set<NodeResponse> getVehicleNotReadCurrentDidList() {
        return vehicleNotReadCurrentDidList;
    }
    
	@Override
    public NodeResponseHistory getVehicleReadDidListHistory(){ 
		return null;
	}
	
	@SuppressWarnings("unused")
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }

    @SuppressWarnings("unused")
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Default deserialization leaves transient lock fields null; initialize() must run before
        // the object is used.
        in.defaultReadObject();
        initialize();
    }

    @Override
    public String getIntersectMappingContent() {
        return intersectMapping;
    }

    @Override
    public String getODXMDXMappingContent() {
        return odxmdxMapping;
    }

    public void setIntersectMapping(String intersectMapping) {
        this.intersectMapping = intersectMapping;
    }
    
    public void setOdxmdxMapping(String odxmdxMapping){
        this.odxmdxMapping = odxmdxMapping;
    }
    
    @Override
    public String getCoordinatedFlashAppList() {
    	return coordinatedFlashAppList;
    }
    
    public void setCoordinatedFlashAppList(String coordinatedFlashAppList){
    	this.coordinatedFlashAppList = coordinatedFlashAppList;
    }

    @Override
    public List<Warning> getWarningList() {
        return warningList;
    }

    public void setWarningList(List<Warning> warningList) {
        this.warningList = warningList;
    }

    @Override
    public TopologyType getTopologyType() {
        return topologyType;
    }

    @Override
    public void setTopologyType(TopologyType topologyType) {
        // The first non-null type set is kept; later calls are ignored while a type is present.
        if (this.topologyType == null) {
            this.topologyType = topologyType;
        }
    }
}
