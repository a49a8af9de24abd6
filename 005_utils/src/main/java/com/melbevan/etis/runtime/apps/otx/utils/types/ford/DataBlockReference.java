/*
 * Holds a DataBlock in a GuardedValue and exposes its data, length, CRC-style and SHA-256
 * checksums and start address. All getters read the currently held block. getBlockData chooses
 * between a file-backed LazyByteCollection and a wrap of the block's full byte array, depending on
 * two system properties, and fails with FdrsRuntimeException when lazy mode is on but the block
 * cannot support it.
 */
package com.melbevan.etis.runtime.apps.otx.utils.types.ford;

import com.melbevan.etis.runtime.apps.otx.utils.types.GuardedValue;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.SimpleDataBlock;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.otx.command.exception.FdrsRuntimeException;

import java.io.FileInputStream;

public class DataBlockReference extends GuardedValue<DataBlock>
{
    private static final long serialVersionUID = 1L;

    public DataBlockReference() {
        this(null);
    }

    public DataBlockReference(DataBlock value)
    {
        super(value);
    }

    @Override
    public void setValue(Object value)
    {
        super.setValue(value);
    }

    /**
     * Lazy and eager results are both ByteCollection, so callers need not know which path was
     * taken.
     */
    public ByteCollection getBlockData()
    {
        // Lazy mode needs both system properties set to true; Boolean.getBoolean is false when a
        // property is missing or not "true", and with either one off the whole data array is
        // wrapped.
        if( Boolean.getBoolean("software.parser.lazy") && Boolean.getBoolean("vbf.parser.lazy") )
        {
            // In lazy mode only a SimpleDataBlock backed by a FileInputStream works; any other
            // block or stream type throws instead of falling back to the array.
            if( getValue() instanceof SimpleDataBlock )
            {
                SimpleDataBlock dataBlock = (SimpleDataBlock)getValue();

                if( dataBlock.getInputStream() instanceof FileInputStream )
                {
                    // The collection gets the block's start position and data length together with
                    // the stream, so reading the bytes is left to LazyByteCollection.
                    return new LazyByteCollection(dataBlock.getStartPosition(), dataBlock.getDataLength(), (FileInputStream)dataBlock.getInputStream());
                }
            
                throw new FdrsRuntimeException("Invalid input stream type");
            }
            throw new FdrsRuntimeException("Invalid data block type");
        }                            
        // Eager path: the array from getData is wrapped with ByteCollection.createWrap.
        return ByteCollection.createWrap(getValue().getData());
    }

    public long getBlockDataLength()
    {
        return getValue().getDataLength();
    }

    public long getBlockChecksum()
    {
        return getValue().getChecksum();
    }
    
    public byte[] getBlockChecksumSha256(){
    	return getValue().getChecksumSha256();
    }

    public long getBlockStartAddress()
    {
        return getValue().getStartAddress();
    }
}
