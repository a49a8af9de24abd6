package com.melbevan.etis.runtime.apps.otx.utils.types.file;

/**
 * Each handle is locked to one of these modes on its first access; see
 * FileHandle.setOrVerifyAccessMode.
 */
public enum AccessMode {
    /** File is read or written in a byte by byte manner. */
    BYTE,
    /** File is read or written in terms of lines of text. */
    LINE,
    /** Whole content of the file is read or written at once. */
    STRING;
}
