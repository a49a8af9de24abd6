/*
 * Bundles a connector's title with an image id, a ConnectorRef or both, plus an optional
 * measurement side and component; fields the chosen constructor does not take stay null. Identity
 * covers only the title, the raw image id and the connector reference, so two wrappers that differ
 * only in measurement side or component are equal.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.runtime;

import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

public class ConnectorWrapper implements Comparable<ConnectorWrapper> {
    private String imageId;
    private String title;
    private ConnectorRef connectorRef;
    private MeasurementSide measurementSide;
    private Procref component;

    public ConnectorWrapper(String title, String imageId) {
        this.imageId = imageId;
        this.title = title;
    }

    public ConnectorWrapper(String title, ConnectorRef connectorRef) {
        this.connectorRef = connectorRef;
        this.title = title;
    }

    public ConnectorWrapper(String title,
                            ConnectorRef connectorRef,
                            MeasurementSide measurementSide,
                            Procref component) {
        this.title = title;
        this.connectorRef = connectorRef;
        this.measurementSide = measurementSide;
        this.component = component;
    }

    public ConnectorWrapper(String title,
                            String imageId,
                            ConnectorRef connectorRef,
                            MeasurementSide measurementSide,
                            Procref component) {
        this.title = title;
        this.imageId = imageId;
        this.connectorRef = connectorRef;
        this.measurementSide = measurementSide;
        this.component = component;
    }

    public String getImageId() {
        // Strips the directory and extension through FilenameUtils, so "img/conn_12.png" returns
        // "conn_12"; a null image id returns null.
        return FilenameUtils.getBaseName(imageId);
    }

    public String getTitle() {
        return title;
    }

    public ConnectorRef getConnectorRef() {
        return connectorRef;
    }

    public MeasurementSide getMeasurementSide() {
        return measurementSide;
    }

    public Procref getComponent() {
        return component;
    }

    @Override
    public int compareTo(ConnectorWrapper o) {
        // Orders by joining the title, the raw image id and connectorRef's string form, with nulls
        // written as "null"; for example, title "A" with no image or reference gives "Anullnull".
        return (title + imageId + connectorRef).compareTo(o.getTitle() + o.imageId + o.getConnectorRef());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ConnectorWrapper)) return false;
        ConnectorWrapper that = (ConnectorWrapper) o;
        return Objects.equals(imageId, that.imageId) &&
                Objects.equals(title, that.title) &&
                Objects.equals(connectorRef, that.connectorRef);
    }

    @Override
    public int hashCode() {

        // Hashes the same three fields that equals compares, with null counting as 0, so equal
        // wrappers always share a hash code.
        int result = imageId != null ? imageId.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (connectorRef != null ? connectorRef.hashCode() : 0);
        return result;
    }
}
