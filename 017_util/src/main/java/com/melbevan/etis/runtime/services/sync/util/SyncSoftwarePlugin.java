/*
 * Process-wide holder that keeps the command invoker and lazily builds a single
 * DefaultSyncSoftwareUtil from it on the first request.
 */
package com.melbevan.etis.runtime.services.sync.util;

import com.melbevan.otx.command.invoker.CommandInvoker;

public class SyncSoftwarePlugin {
    private static final SyncSoftwarePlugin INSTANCE = new SyncSoftwarePlugin();
    
    private SyncSoftwareUtil syncSoftwareUtil;
    private CommandInvoker commandInvoker;

    public static SyncSoftwarePlugin getDefault() {
        return INSTANCE;
    }
    
    public SyncSoftwareUtil getSyncSoftwareUtilService() {
        // The utility is built once and cached; a later setCommandInvoker call does not change the
        // invoker that the cached utility uses.
        if (syncSoftwareUtil == null) {
            if (commandInvoker == null) {
                throw new IllegalStateException("Null command invoker");
            }
            syncSoftwareUtil = new DefaultSyncSoftwareUtil(commandInvoker);
        }
        return syncSoftwareUtil;
    }
    
    public void setCommandInvoker(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }
}
