/*
 * Stand-in for the host platform: one flash session of a flash container.
 */
package com.melbevan.otx.flash.support.api;

public interface IFlashSession {

    String getId();
}
