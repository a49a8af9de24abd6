/*
 * GuardedValue holder for a FileReadHandle; the no-argument constructor starts it with a null
 * handle.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.file;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;

public class FileReadHandleVariable extends GuardedValue<FileReadHandle> {

    public FileReadHandleVariable(FileReadHandle value) {
        super(value);
    }

    public FileReadHandleVariable() {
        super(null);
    }

}
