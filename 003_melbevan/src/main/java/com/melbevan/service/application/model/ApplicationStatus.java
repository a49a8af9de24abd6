/*
 * Carries the status of one application run as a mutable, serializable record. It holds the
 * package, the vehicle (VIN and Vci), the state with its subtype and severity, user, locale and
 * session identifiers, and error, log and component indictment details. Only the package id is
 * taken at construction. Every other field is filled through setters and stays null, or 0 for the
 * user id, until then. duplicate() gives a copy with its own Vci, and equals, hashCode and
 * toString read the fields without needing any call order.
 */
package com.melbevan.service.application.model;

import com.melbevan.etis.beans.CountryCode;
import com.melbevan.etis.beans.LanguageCode;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Cloneable lets super.clone() in duplicate() succeed. Java serialization of a status needs each
 * non-null, non-transient field value to be serializable as well.
 */
public class ApplicationStatus implements Serializable,
        Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Set by the constructor, which accepts any value including null, and replaceable later
     * through setPackageId; it leads the toString output.
     */
    private String packageId;

    /**
     * The only field that duplicate() copies deeply; every other object field is shared between an
     * original and its duplicate.
     */
    private Vci vci;

    private String vin;

    private ApplicationState state;

    /**
     * Neither stateSubtype nor errorSeverity takes part in equals or hashCode, so two statuses
     * that differ only there compare equal.
     */
    private ApplicationStateSubtype stateSubtype;

    private Severity errorSeverity;

    private ApplicationMessage message;

    /**
     * Stored and returned as the same Date instance, so a caller who mutates it changes this
     * status and any duplicate made from it.
     */
    private Date date;

    private ApplicationClient client;

    private String appId;

    private LanguageCode language;

    /**
     * Primitive, so an unset user id reads as 0 and equality compares it by value.
     */
    private int userId;

    private String userName;

    private CountryCode country;

    private String vehicleSessionUUID;

    private String applicationSessionUUID;

    private String extraInfo;

    private String errorInfo;

    private String indictedComponentId;

    private String indictingAppId;

    private String queueId;

    private ComponentIndictmentDeviceStatus componentIndictmentDeviceStatus;

    private String authorLogId;

    private String errorLogId;

    public ApplicationStatus(String packageId) {
        this.packageId = packageId;
    }

    public Vci getVci() {
        return vci;
    }

    public void setVci(Vci vci) {
        this.vci = vci;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public ApplicationState getState() {
        return state;
    }

    public void setState(ApplicationState state) {
        this.state = state;
    }

    public ApplicationMessage getMessage() {
        return message;
    }

    public void setMessage(ApplicationMessage message) {
        this.message = message;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public ApplicationClient getClient() {
        return client;
    }

    public void setClient(ApplicationClient client) {
        this.client = client;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public LanguageCode getLanguage() {
        return language;
    }

    public void setLanguage(LanguageCode language) {
        this.language = language;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public CountryCode getCountry() {
        return country;
    }

    public void setCountry(CountryCode country) {
        this.country = country;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getIndictedComponentId() {
        return indictedComponentId;
    }

    public void setIndictedComponentId(String indictedComponentId) {
        this.indictedComponentId = indictedComponentId;
    }

    public String getIndictingAppId() {
        return indictingAppId;
    }

    public void setIndictingAppId(String indictingAppId) {
        this.indictingAppId = indictingAppId;
    }

    public String getVehicleSessionUUID() {
        return vehicleSessionUUID;
    }

    public void setVehicleSessionUUID(String vehicleSessionUUID) {
        this.vehicleSessionUUID = vehicleSessionUUID;
    }

    public String getApplicationSessionUUID() {
        return applicationSessionUUID;
    }

    public void setApplicationSessionUUID(String applicationSessionUUID) {
        this.applicationSessionUUID = applicationSessionUUID;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public ComponentIndictmentDeviceStatus getComponentIndictmentDeviceStatus() {
        return componentIndictmentDeviceStatus;
    }

    public void setComponentIndictmentDeviceStatus(ComponentIndictmentDeviceStatus componentIndictmentDeviceStatus) {
        this.componentIndictmentDeviceStatus = componentIndictmentDeviceStatus;
    }

    public String getAuthorLogId() {
        return authorLogId;
    }

    public void setAuthorLogId(String authorLogId) {
        this.authorLogId = authorLogId;
    }

    public String getErrorLogId() {
        return errorLogId;
    }

    public void setErrorLogId(String errorLogId) {
        this.errorLogId = errorLogId;
    }

    public ApplicationStateSubtype getStateSubtype() {
        return stateSubtype;
    }

    public void setStateSubtype(ApplicationStateSubtype stateSubtype) {
        this.stateSubtype = stateSubtype;
    }

    public Severity getErrorSeverity() {
        return errorSeverity;
    }

    public void setErrorSeverity(Severity errorSeverity) {
        this.errorSeverity = errorSeverity;
    }

    /**
     * Object.clone gives a field-for-field copy first, then a separate Vci is swapped in, so later
     * changes to the copy's Vci do not reach this status while the Date, message, client and other
     * references stay shared.
     */
    public ApplicationStatus duplicate() {
        try {
            ApplicationStatus ret = (ApplicationStatus) super.clone();

            final Vci oldVci = this.getVci();
            // A null Vci needs no work, since clone already copied the null reference.
            if (oldVci != null) {
                ret.setVci(oldVci.duplicate());
            }

            return ret;
        } catch (CloneNotSupportedException e) {
            // not possible due to Cloneable implementation
            return this;
        }
    }

    @Override
    public boolean equals(Object o) {
        // The identity check answers before any builder work; instanceof also rejects null and
        // admits subclasses.
        if (this == o) return true;
        if (!(o instanceof ApplicationStatus)) return false;

        ApplicationStatus applicationStatus = (ApplicationStatus) o;

        // Compares the other twenty-two fields, using null-safe equals for objects and value
        // comparison for the int userId; Date instances match when they hold the same time.
        return new EqualsBuilder()
                .append(packageId, applicationStatus.packageId)
                .append(vci, applicationStatus.vci)
                .append(vin, applicationStatus.vin)
                .append(state, applicationStatus.state)
                .append(message, applicationStatus.message)
                .append(date, applicationStatus.date)
                .append(client, applicationStatus.client)
                .append(appId, applicationStatus.appId)
                .append(language, applicationStatus.language)
                .append(userId, applicationStatus.userId)
                .append(userName, applicationStatus.userName)
                .append(country, applicationStatus.country)
                .append(vehicleSessionUUID, applicationStatus.vehicleSessionUUID)
                .append(applicationSessionUUID, applicationStatus.applicationSessionUUID)
                .append(extraInfo, applicationStatus.extraInfo)
                .append(errorInfo, applicationStatus.errorInfo)
                .append(indictedComponentId, applicationStatus.indictedComponentId)
                .append(indictingAppId, applicationStatus.indictingAppId)
                .append(queueId, applicationStatus.queueId)
                .append(componentIndictmentDeviceStatus, applicationStatus.componentIndictmentDeviceStatus)
                .append(authorLogId, applicationStatus.authorLogId)
                .append(errorLogId, applicationStatus.errorLogId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same twenty-two fields as equals, so equal statuses hash alike. Every field
        // is mutable, so a change after the status is stored in a HashSet or used as a HashMap key
        // leaves it filed under its old hash.
        return new HashCodeBuilder()
                .append(packageId)
                .append(vci)
                .append(vin)
                .append(state)
                .append(message)
                .append(date)
                .append(client)
                .append(appId)
                .append(language)
                .append(userId)
                .append(userName)
                .append(country)
                .append(vehicleSessionUUID)
                .append(applicationSessionUUID)
                .append(extraInfo)
                .append(errorInfo)
                .append(indictedComponentId)
                .append(indictingAppId)
                .append(queueId)
                .append(componentIndictmentDeviceStatus)
                .append(authorLogId)
                .append(errorLogId)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Shows only package, client, state, VIN and app id, with client and state through their
        // own toString; unset values print as null.
        return String.format(
                "ApplicationStatus[package=%s,client=%s,state=%s,vin=%s,appId=%s]",
                getPackageId(),
                getClient(),
                getState(),
                getVin(),
                getAppId());
    }

}
