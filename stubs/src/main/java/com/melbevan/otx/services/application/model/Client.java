/*
 * Stand-in for the host platform: the platform client an application runs in.
 */
package com.melbevan.otx.services.application.model;

public enum Client {
    FDRS,
    GFDRS,
    PTS_PPT,
    PTS_SBDO
}
