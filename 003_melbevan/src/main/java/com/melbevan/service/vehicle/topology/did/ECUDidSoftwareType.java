/*
 * Describes per-ECU properties of a software entry as a JAXB-bound, Serializable bean held in
 * DidSoftware's supportingSoftwares list. Most of its fields are boolean flags, alongside a flash
 * sequence number and two related part numbers. The getters and setters only store and return
 * values.
 */
package com.melbevan.service.vehicle.topology.did;

import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access means these annotations bind the fields directly, so renaming a field also renames
 * its XML element.
 */
@XmlRootElement(name = "ECUDidSoftwareType")
@XmlAccessorType(XmlAccessType.FIELD)
@JournalAnnotated
public class ECUDidSoftwareType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive flags start false, and JAXB leaves them false when their element is missing, so
     * absent data reads as false.
     */
    private boolean current;

    private boolean available;

    /**
     * Boxed, so a missing sequence stays null instead of becoming 0; callers that order entries by
     * it must handle null before unboxing, and no range or uniqueness is checked.
     */
    private Integer flashSequence;

    private boolean vinSpecificDID;

    private boolean servicePackUpgradable;

    private boolean dealerVisitRequired;

    private boolean sellable;

    /**
     * Both part numbers are free-form strings; this class does not link them to
     * DidSoftware.partNumber.
     */
    private String predecessorPartNumber;

    private String unlockerPartNumber;

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(final boolean current) {
        this.current = current;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(final boolean available) {
        this.available = available;
    }

    public Integer getFlashSequence() {
        return flashSequence;
    }

    public void setFlashSequence(final Integer flashSequence) {
        this.flashSequence = flashSequence;
    }

    public boolean isVinSpecificDID() {
        return vinSpecificDID;
    }

    public void setVinSpecificDID(final boolean vinSpecificDID) {
        this.vinSpecificDID = vinSpecificDID;
    }

    public boolean isServicePackUpgradable() {
        return servicePackUpgradable;
    }

    public void setServicePackUpgradable(final boolean servicePackUpgradable) {
        this.servicePackUpgradable = servicePackUpgradable;
    }

    public boolean isDealerVisitRequired() {
        return dealerVisitRequired;
    }

    public void setDealerVisitRequired(final boolean dealerVisitRequired) {
        this.dealerVisitRequired = dealerVisitRequired;
    }

    public boolean isSellable() {
        return sellable;
    }

    public void setSellable(final boolean sellable) {
        this.sellable = sellable;
    }

    public String getPredecessorPartNumber() {
        return predecessorPartNumber;
    }

    public void setPredecessorPartNumber(final String predecessorPartNumber) {
        this.predecessorPartNumber = predecessorPartNumber;
    }

    public String getUnlockerPartNumber() {
        return unlockerPartNumber;
    }

    public void setUnlockerPartNumber(final String unlockerPartNumber) {
        this.unlockerPartNumber = unlockerPartNumber;
    }
}
