/*
 * Holds parsed blocks in a mutable list and computes both checksums over their bytes fed in list
 * order, so reordering blocks changes both results.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.core;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.Data;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.vbf.Sha256;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class SimpleData implements Data {

    /**
     * Protected and returned as-is by getBlocks, so blocks added through either route are what
     * both checksums cover.
     */
    protected List<DataBlock> data = new ArrayList<DataBlock>();

    @Override
    public List<DataBlock> getBlocks() {
        return data;
    }

    @Override
    public long getChecksum() {
        // Recomputed on every call; with no blocks the CRC32 value is 0.
        CRC32 crc = new CRC32();
        for (DataBlock block : data) {
            byte[] blockData = block.getData();
            crc.update(blockData, 0, blockData.length);
        }
        return crc.getValue();
    }

    @Override
    public byte[] getChecksumSha256() {
        Sha256 sha = new Sha256();
        for (DataBlock block : data) {
            byte[] blockData = block.getData();
            sha.update(blockData, 0, blockData.length);
        }
        return sha.getValue();
    }

}
