/*
 * Maps each stored-code group to the two request bytes that select it.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso.storedcodes;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

public enum StoredCodeGroup
{
    ALL_POWERTRAIN_CODES("00,00"),
    ALL_CHASSIS_CODES("40,00"),
    ALL_BODY_CODES("80,00"),
    ALL_NETWORK_RELATED_CODES("C0,00"),
    ALL_CODES_STATUS_CODES("FF,00");

    ByteCollection encoding;

    StoredCodeGroup(String encoding)
    {
        // Parsed once per constant when the enum loads, so getEncoding returns the same
        // ByteCollection on every call.
        this.encoding = ByteCollection.parse(encoding);
    }

    public ByteCollection getEncoding()
    {
        return encoding;
    }
}
