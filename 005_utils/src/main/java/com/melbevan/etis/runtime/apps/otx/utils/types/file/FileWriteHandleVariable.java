/*
 * GuardedValue holder for a FileWriteHandle, created either empty with a null handle or around a
 * given handle.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class FileWriteHandleVariable extends GuardedValue<FileWriteHandle> {

    public FileWriteHandleVariable() {
        super(null);
    }

    public FileWriteHandleVariable(FileWriteHandle value) {
        super(value);
    }

}
