/*
 * Stand-in for the UCL comms server API: the request to open a com channel (logical link) by name.
 */
package com.melbevan.jv.ucl.commsserver.service.api.command;

public class CsCreateComChannel {

    private final String name;

    public CsCreateComChannel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
