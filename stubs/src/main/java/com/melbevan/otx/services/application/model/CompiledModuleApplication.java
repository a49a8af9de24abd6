/*
 * Stand-in for the host platform: a compiled application of one vehicle module.
 */
package com.melbevan.otx.services.application.model;

public class CompiledModuleApplication extends Application {

    private final Integer nodeAddress;

    public CompiledModuleApplication(String procUid, String title) {
        this(procUid, title, null);
    }

    /**
     * @param nodeAddress the node address of the module the application was compiled for, or null
     */
    public CompiledModuleApplication(String procUid, String title, Integer nodeAddress) {
        super(procUid, title);
        this.nodeAddress = nodeAddress;
    }

    public Integer getNodeAddress() {
        return nodeAddress;
    }
}
