/*
 * Contract for parsed content as a list of data blocks with whole-content checksum accessors.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser;

import java.util.List;

public interface Data {

    public List<DataBlock> getBlocks();

    public long getChecksum();

    public byte[] getChecksumSha256();
}
