/*
 * Carries the descriptive and file metadata for one wrapper document as a JAXB-bound, Serializable
 * bean. With field access, each string field becomes an XML element under a DidWrapperDocType
 * root, and DidSoftware holds these objects in its wrapperDocs list. Every accessor only stores or
 * returns a string, with no parsing or checks.
 */
package com.melbevan.service.vehicle.topology.did;

import com.melbevan.aop.proxy.annotation.JournalAnnotated;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DidWrapperDocType class Object represents the DidWrapperDocType used by DID.
 */
@JournalAnnotated
@XmlRootElement(name = "DidWrapperDocType")
@XmlAccessorType(XmlAccessType.FIELD)
public class DidWrapperDocType implements Serializable {
    /**
     * Fixed serial id; changing the fields incompatibly without updating it can break reading of
     * previously serialized objects.
     */
    private static final long serialVersionUID = 1L;

    private String operatingSystem;

    private String subOperatingSystem;

    private String revision;

    private String fileDownloadId;

    private String originalFileName;

    /**
     * Kept as raw text, so no date format is enforced or parsed here; any comparison or sorting of
     * these values works on the strings as given.
     */
    private String fileDateModified;

    /**
     * Separate from DidSoftware's own fileSignature field; setting one never updates the other.
     */
    private String fileSignature;

    /**
     * Stored exactly as provided, with no URL validation.
     */
    private String wrapperDocumentLink;

    private String documentDescription;

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(final String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getSubOperatingSystem() {
        return subOperatingSystem;
    }

    public void setSubOperatingSystem(final String subOperatingSystem) {
        this.subOperatingSystem = subOperatingSystem;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(final String revision) {
        this.revision = revision;
    }

    public String getFileDownloadId() {
        return fileDownloadId;
    }

    public void setFileDownloadId(final String fileDownloadId) {
        this.fileDownloadId = fileDownloadId;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(final String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getFileDateModified() {
        return fileDateModified;
    }

    public void setFileDateModified(final String fileDateModified) {
        this.fileDateModified = fileDateModified;
    }

    public String getFileSignature() {
        return fileSignature;
    }

    public void setFileSignature(final String fileSignature) {
        this.fileSignature = fileSignature;
    }

    public String getWrapperDocumentLink() {
        return wrapperDocumentLink;
    }

    public void setWrapperDocumentLink(final String wrapperDocumentLink) {
        this.wrapperDocumentLink = wrapperDocumentLink;
    }

    public String getDocumentDescription() {
        return documentDescription;
    }

    public void setDocumentDescription(final String documentDescription) {
        this.documentDescription = documentDescription;
    }

}
