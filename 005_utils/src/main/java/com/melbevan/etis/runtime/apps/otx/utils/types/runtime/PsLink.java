/*
 * Mutable bean for one link. It has a no-argument constructor and setters, plus an eleven-argument
 * constructor that sets every field except broken. equals, hashCode and toString all use Apache
 * Commons Lang reflection over the instance fields, so they include broken, and any field added
 * later is picked up with no change to those methods.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class PsLink {

    private String linkbaseIdref;
    private String uIDRef;

    private String procUIDRef;

    /**
     * A primitive int, so it is 0 after the no-argument constructor until setVariantId is called.
     */
    private int variantId;
    private String title;
    private String targetDocUID;

    private String targetVariantID;

    private String targetType;

    private String targetLevel;

    private String location;

    private String programName;

    /**
     * Neither constructor takes this flag; it changes only through setBroken, and because it is
     * part of equals and hashCode, flipping it changes both results.
     */
    private boolean broken = false;

    public PsLink() {
    }

    /**
     * Parameter order differs from field order: location comes before title, and uIDRef comes
     * after title, so callers must follow this signature and not the field list.
     */
    public PsLink(
            String linkbaseIdref,
            String procUIDRef,
            int variantId,
            String location,
            String title,
            String uIDRef,
            String targetDocUID,
            String targetVariantID,
            String targetType,
            String targetLevel,
            String programName
    ) {
        this.linkbaseIdref = linkbaseIdref;
        this.uIDRef = uIDRef;
        this.procUIDRef = procUIDRef;
        this.variantId = variantId;
        this.title = title;
        this.targetDocUID = targetDocUID;
        this.targetVariantID = targetVariantID;
        this.targetType = targetType;
        this.targetLevel = targetLevel;
        this.location = location;
        this.programName = programName;
    }

    /**
     * The hash is built from the current value of every field, so changing a field through a
     * setter while the object sits in a HashSet or serves as a HashMap key leaves it in the wrong
     * bucket.
     */
    public int hashCode() {
        return new HashCodeBuilder().reflectionHashCode(this);
    }

    /**
     * The instanceof test rejects null and other types before the identity shortcut;
     * reflectionEquals then compares every field, broken included.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof PsLink)) return false;
        if (obj == this) return true;

        PsLink otxLink = (PsLink) obj;
        return new EqualsBuilder().reflectionEquals(this, otxLink);
    }

    /**
     * Lists each field name with its value, taken by reflection.
     */
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    public String getLinkbaseIdref() {
        return linkbaseIdref;
    }

    public void setLinkbaseIdref(String linkbaseIdref) {
        this.linkbaseIdref = linkbaseIdref;
    }

    public String getUIDRef() {
        return uIDRef;
    }

    public void setUIDRef(String uIDRef) {
        this.uIDRef = uIDRef;
    }

    public String getProcUIDRef() {
        return procUIDRef;
    }

    public void setProcUIDRef(String procUIDRef) {
        this.procUIDRef = procUIDRef;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVariantId() {
        return variantId;
    }

    /**
     * The parameter variantID is stored in the field variantId.
     */
    public void setVariantId(int variantID) {
        this.variantId = variantID;
    }

    public String getTargetDocUID() {
        return targetDocUID;
    }

    public void setTargetDocUID(String targetDocUID) {
        this.targetDocUID = targetDocUID;
    }

    public String getTargetVariantID() {
        return targetVariantID;
    }

    public void setTargetVariantID(String targetVariantID) {
        this.targetVariantID = targetVariantID;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetLevel() {
        return targetLevel;
    }

    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public boolean isBroken() {
        return broken;
    }

    public void setBroken(boolean broken) {
        this.broken = broken;
    }
}
