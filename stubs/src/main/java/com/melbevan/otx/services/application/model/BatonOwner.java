/*
 * Stand-in for the host platform: who holds the application baton (the right to drive the vehicle).
 */
package com.melbevan.otx.services.application.model;

public class BatonOwner {

    private final String name;
    private final Application application;

    public BatonOwner(String name, Application application) {
        this.name = name;
        this.application = application;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the owning application, or null when the owner is not an application.
     */
    public Application getApplication() {
        return application;
    }
}
