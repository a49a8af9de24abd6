/*
 * Enumerates the content formats the repository handles. Each constant pairs a MIME type with a
 * file extension and a flag saying whether MIME lookup may return it. Two static maps, filled once
 * from the constants, resolve a type from a MIME string or from a file name's extension, and
 * fromData picks one from raw bytes. toString yields the MIME type.
 */
package com.melbevan.etis.content.beans;

import com.melbevan.etis.util.ValidationUtils;

import java.util.HashMap;

/**
 * Identifies the type of content the file contains.
 * 
 *
 */
public enum ContentType {
    MSI("application/x-msdownload", ".msi", true),
    EXE("application/x-msdownload", ".exe", true),
    WORD_DOC("application/msword", ".doc", true),
    FLASH("application/x-shockwave-flash", ".swf", true),
    FLASH_MOVIE("video/x-flv", ".flv", true),
    JPEG("image/jpeg", ".jpg", true),
    EXTENSIONLESS_JPEG("image/jpeg", "", false),
    PNG("image/png", ".png", true),
    EXTENSIONLESS_PNG("image/png", "", false),
    SVG("image/svg+xml", ".svg", true),
    XML("text/xml", ".xml", true),
    MDX("text/xml", ".mdx", false),
    OBD("text/xml", ".obd", false),
    ODX("text/xml", ".odx", false),
    OTX("text/xml", ".otx", false),
    RULE("text/xml", ".rule", false),
    OTX_APP("application/java-archive", ".jar", true),
    PDF("application/pdf", ".pdf", true),
    CSV("text/csv", ".csv", true),
    ZIP("application/zip", ".zip", true),
    HTML("text/html", ".html", true),
    JSON("application/json", ".json", true);

    private static final HashMap<String, ContentType> EXTENSION_LOOKUP;
    private static final HashMap<String, ContentType> MIME_LOOKUP;

    static {
        // Enum constants are built before this static block runs, so values() is complete here.
        // Constants with a blank extension are left out, and keys are lower-cased to match the
        // lookup in fromFilename.
        EXTENSION_LOOKUP = new HashMap<String, ContentType>();
        for (ContentType type : ContentType.values()) {
            if (!ValidationUtils.isBlank(type.getExtension())) {
                EXTENSION_LOOKUP.put(type.getExtension().toLowerCase(), type);
            }
        }

        MIME_LOOKUP = new HashMap<String, ContentType>();
        for (ContentType type : ContentType.values()) {
            // Only flagged constants enter this map, and a later put replaces an earlier one:
            // application/x-msdownload resolves to EXE rather than MSI, image/jpeg to JPEG, and
            // text/xml to XML.
            if (type.mimeLookup) {
                MIME_LOOKUP.put(type.getMimeType(), type);
            }
        }
    }

    private final boolean mimeLookup;
    private final String mimeType;
    private final String extension;

    private ContentType(String mimeType, String extension, boolean mimeLookup) {
        this.mimeType = mimeType;
        this.extension = extension;
        this.mimeLookup = mimeLookup;
    }

    public String getMimeType() {
        return mimeType;
    }
    
    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        return mimeType;
    }

    /**
     * Exact, case-sensitive map lookup; an unknown or null MIME type throws instead of returning
     * null.
     */
    public static ContentType get(String mimeType) throws IllegalArgumentException {
        ContentType type = MIME_LOOKUP.get(mimeType);
        if (type == null) {
            throw new IllegalArgumentException("Unrecognized graphic mime type " + mimeType);
        }
        return type;
    }

    public static ContentType fromFilename(String filename) {
        ContentType contentType = null;
        if (!ValidationUtils.isBlank(filename)) {
            // The extension includes the dot and is lower-cased, so "Report.PDF" gives ".pdf" and
            // PDF. A blank name, a name with no dot or an unlisted extension returns null.
            final int index = filename.lastIndexOf('.');
            if (index != -1) {
                String extension = filename.substring(index).toLowerCase();
                contentType = EXTENSION_LOOKUP.get(extension);
            }
        }
        return contentType;
    }
    
    public static ContentType fromData(byte[] data) throws IllegalArgumentException {
        ContentType result;
        if (data == null) {
            throw new IllegalArgumentException("Cannot get type from null data.");
        }
        final int len = data.length;
        // Checks two fixed bytes at the start and two at the end. Any other data, including arrays
        // of three bytes or fewer, is reported as SVG.
        if (len > 3 && data[0] == (byte)0xff && data[1] == (byte)0xd8 &&
                data[len-2] == (byte)0xff && data[len-1] == (byte)0xd9) {
            result = JPEG;
        } else {
            result = SVG;
        }
        
        return result;
    }
}
