/*
 * Wraps the encoded bytes of a repeated record and cuts one sub-field out of every record. The
 * record size in bytes comes from the parent RoutineParam, so the SequenceOf's parent must be one.
 * entries holds the number of whole records in the value; the constructor and setEncodedValue keep
 * it in step with the bytes, and getSubFieldValues walks that many records.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data;

import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.SequenceOf;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SequenceOfValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.utils.io.BitIndex;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.DataLength;
import com.melbevan.etis.runtime.utils.io.LengthUnit;

import java.util.ArrayList;
import java.util.List;

public class SequenceOfValueImpl implements SequenceOfValue 
{
    private SequenceOf sequence;
    private int byteSize;
    private int entries;
    private ByteCollection bc;
    
    public SequenceOfValueImpl(SequenceOf sequence, final ByteCollection value)
    {
        assert sequence != null;
        assert value != null;

        RoutineParam rparam = (RoutineParam)sequence.getParent();
        this.sequence = sequence;
        this.byteSize = (int)rparam.getByteSize();
        this.bc = value;
        // Integer division drops a trailing partial record: with byteSize 2 (16 bits) and a 40-bit
        // value, entries is 2 and the last 8 bits are never read. A byteSize of 0 throws
        // ArithmeticException.
        this.entries = this.bc.getBitLength()/(byteSize*8);
    }
    
    @Override
    public ByteCollection getEncodedValue() 
    {
        return bc;
    }

    @Override
    public void setEncodedValue(ByteCollection bytes)
    {
        // Recomputes entries, so getSubFieldValues uses the record count of the new value.
        this.bc = bytes;
        this.entries = this.bc.getBitLength()/(byteSize*8);
    }
    
    @Override
    public List<SubFieldValue> getSubFieldValues(SubField field) 
        throws DiagnosticServerException
    {
        List<SubFieldValue> reply = new ArrayList<>();
        ByteCollection item = null;
        int bitSize = byteSize*8;
        // Field width in bits, inclusive of both ends: msb 5 and lsb 2 give 4 bits.
        DataLength length = new DataLength((int)field.getMostSigBit()-(int)field.getLeastSigBit()+1,LengthUnit.BIT);
        int bitPosition = 0;
        // Field bits are numbered down from the record's first bit, so the start offset is
        // measured from that end. With an 8-bit record, msb 5 gives offset 8-5-1 = 2, and the
        // field is read from bits 2 to 5 of each record.
        int bitOffset = bitSize-(int)field.getMostSigBit()-1;
        for (int i=0;i<entries;i++)
        {
            item = bc.extract(new BitIndex(bitPosition+bitOffset), length);
            reply.add(new SubFieldValueImpl(field,item));
            // Moves to the start of the next record; record i starts at bit i*bitSize.
            bitPosition += bitSize;
        }
        return reply;
    }
}
