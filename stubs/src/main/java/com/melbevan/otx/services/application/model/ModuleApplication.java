/*
 * Stand-in for the host platform: an application listed for a vehicle module.
 */
package com.melbevan.otx.services.application.model;

public class ModuleApplication extends Application {

    public ModuleApplication(String procUid, String title) {
        super(procUid, title);
    }
}
