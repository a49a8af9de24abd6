/*
 * Gives a trouble code's value and its group, as id and enum.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

public interface Code
{
    int getGroupID();

    CodeGroup getGroup();

    int getValue();
}
