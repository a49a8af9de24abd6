/*
 * Stand-in for the host platform's SDK: marks a service that the platform configures.
 */
package com.melbevan.otx.services.manager;

public interface ConfigurableService {
}
