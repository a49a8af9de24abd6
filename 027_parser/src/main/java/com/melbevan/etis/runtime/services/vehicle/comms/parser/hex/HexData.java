/*
 * Holds the hex records in file order and, on the first getBlocks call, turns them into memory
 * blocks at absolute addresses. loadDataBlocks walks the records with a stack of StackEntry runs.
 * Address records change the linear or segment base of the top run, and a separator record opens a
 * fresh run. Each data record either extends the top run, when its 16-bit offset equals the run's
 * next expected offset, or opens a new run with the same bases. generateDataBlocks then makes one
 * SimpleDataBlock per run, merges blocks that meet end to start, and stores the result in the
 * inherited data list.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.hex;

import com.melbevan.etis.runtime.services.vehicle.comms.parser.DataBlock;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.SimpleData;
import com.melbevan.etis.runtime.services.vehicle.comms.parser.core.SimpleDataBlock;
import com.melbevan.etis.runtime.utils.io.codec.UnsignedIntegerCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class HexData extends SimpleData{

    /**
     * Filled in parse order by addDataBlock; the order matters because address records affect only
     * the data records after them.
     */
    private List<HexDataRecord> dataRecords = new ArrayList<HexDataRecord>();

    /**
     * One run of back-to-back data records plus the address bases in force when it was made;
     * chunks are kept as added and joined by getData.
     */
    private class StackEntry{
        private byte[] linearAddr = new byte[2];
        private byte[] segmentAddr = new byte[2];
        private List<byte[]> data = new ArrayList<byte[]>();
        /**
         * startAddr stays -1 until the first data record fixes the run's absolute start.
         * expectedAddr of -1 lets no record join, because record offsets run from 0 to 65535.
         */
        private long startAddr = -1;
        private int expectedAddr = -1;

        StackEntry(){
            linearAddr[0] = 0;
            linearAddr[1] = 0;
            segmentAddr[0] = 0;
            segmentAddr[1] = 0;
        }

        int getExpectedAddr(){
            return expectedAddr;
        }

        void addLinearAddr(byte[] addr){
            for(byte b : addr){
                linearAddr[0] = linearAddr[1];
                linearAddr[1] = b;
            }
        }

        void addSegmentAddr(byte[] addr){
            for(byte b : addr){
                segmentAddr[0] = segmentAddr[1];
                segmentAddr[1] = b;
            }
        }

        void addData(byte[] data){
            this.data.add(data);
            expectedAddr += data.length;
        }

        void setSegmentAddr(byte[] addr){
            this.segmentAddr = new byte[addr.length];
            System.arraycopy(addr, 0, segmentAddr, 0, this.segmentAddr.length);
        }

        byte[] getSegmentAddr(){
            return this.segmentAddr;
        }

        void setStartAddr(HexDataRecord record){
            // The absolute start is the linear base times 65536, plus the segment base times 16,
            // plus the record offset. For example, linear 0x0001, segment 0 and offset 0x0010 give
            // 0x10010.
            startAddr = UnsignedIntegerCodec.decode(linearAddr) << 16;
            startAddr += (int)UnsignedIntegerCodec.decode(segmentAddr) << 4;
            startAddr += record.getStartAddress();
            expectedAddr = record.getStartAddress();
        }

        void setStartAddr(byte[] addr){
            linearAddr = new byte[addr.length];
            System.arraycopy(addr, 0, linearAddr, 0, linearAddr.length);
        }

        byte[] getAddr(){
            return linearAddr;
        }

        long getlinearAddrAsLong(){
            return UnsignedIntegerCodec.decode(linearAddr);
        }

        long getStartAddr(){
            return startAddr;
        }

        int getDatalength(){
            int reply = 0;
            for(byte[] b : data){
                reply += b.length;
            }

            return reply;
        }

        byte[] getData(){
            byte[] reply = new byte[getDatalength()];
            int pos = 0;
            for(byte[] b : data){
                System.arraycopy(b, 0, reply, pos, b.length);
                pos += b.length;
            }

            return reply;
        }
    }

    void addDataBlock(HexDataRecord blck){
        dataRecords.add(blck);
    }

    /**
     * The top run is popped for updating and pushed back by the caller; an empty stack starts a
     * run with zero bases.
     */
    private StackEntry popOrCreateNew(Stack<StackEntry> stack){
        StackEntry entry;
        if(stack.isEmpty()){
            entry = new StackEntry();
        }else{
            entry = stack.pop();
        }
        return entry;
    }

    private void loadDataBlocks(){
        Stack<StackEntry> stack = new Stack<StackEntry>();
        for(HexDataRecord r : dataRecords){
            switch(r.getRecordType()){
                case EXTENDED_LINEAR_ADDRESS_RECORD:
                    {
                        StackEntry entry = popOrCreateNew(stack);
                        // The base changes in place, which does not move data already held by this
                        // run, because its startAddr was fixed by its first data record.
                        entry.setStartAddr(r.getData());
                        // A new base ends the current run; the next data record starts a new one.
                        entry.expectedAddr = -1;
                        stack.push(entry);
                    }
                    break;
                case EXTENDED_SEGMENT_RECORD:
                    {
                        StackEntry entry = popOrCreateNew(stack);
                        entry.addSegmentAddr(r.getData());
                        // As in the linear case, this forces the next data record into a new run
                        // that takes the updated segment base.
                        entry.expectedAddr = -1;
                        stack.push(entry);
                    }
                    break;
                case BLOCK_SEPARATOR_RECORD:
                    {
                        // Opens an empty run with zero bases on top of the current one, so the
                        // next data record starts there.
                        stack.push(new StackEntry());
                    }
                    break;
                case DATA_RECORD:
                {
                    StackEntry entry = popOrCreateNew(stack);
                    if(entry.startAddr == -1){
                        entry.setStartAddr(r);
                    }
                    if(entry.getExpectedAddr() == r.getStartAddress()){
                        entry.addData(r.getData());
                    }else{
                        // The old run goes back on the stack unchanged, and a new run that
                        // inherits its linear and segment bases starts at this record. For
                        // example, a run expecting offset 0x0020 splits when the next record is at
                        // 0x0040.
                        stack.push(entry);
                        StackEntry e = new StackEntry();
                        e.setStartAddr(entry.getAddr());
                        e.setSegmentAddr(entry.getSegmentAddr());
                        e.setStartAddr(r);
                        e.addData(r.getData());
                        entry = e;
                    }
                    stack.push(entry);
                }
                    break;
                default:
                    break;
            }
        }

        // Stack iterates from bottom to top, so runs reach generateDataBlocks in the order they
        // were opened.
        data = generateDataBlocks(stack);
    }

    private static List<DataBlock> generateDataBlocks(Stack<StackEntry> stack){
        List<DataBlock> firstPass = new ArrayList<DataBlock>(1);

        for(StackEntry e : stack){
            byte[] data = e.getData();
            // Checksum -1L is passed for every block; a run that never got data gives a
            // zero-length block starting at -1.
            firstPass.add(new SimpleDataBlock(e.getStartAddr(), data.length, data, -1L));
        }

        if(firstPass.size() <= 1)
            return firstPass;

        List<DataBlock> secondPass = new ArrayList<DataBlock>();

        SimpleDataBlock lastBlock = null;
        SimpleDataBlock combinedBlock = null;

        for(int i = 0; i < firstPass.size(); i++){
            if(lastBlock == null){
                lastBlock = (SimpleDataBlock)firstPass.get(i);
                combinedBlock = new SimpleDataBlock(lastBlock.getStartAddress(), lastBlock.getDataLength(),
                        lastBlock.getData(), lastBlock.getChecksum());
            }else{
                SimpleDataBlock currentBlock = (SimpleDataBlock)firstPass.get(i);
                // Blocks merge when one ends exactly where the next begins: a block at 0x1000 with
                // length 0x10 joins one at 0x1010, while one at 0x1100 starts a new output block.
                long expectedAddress = lastBlock.getStartAddress() + lastBlock.getDataLength();
                if(expectedAddress == currentBlock.getStartAddress()){
                    combinedBlock.combine(currentBlock);
                }else{
                    secondPass.add(combinedBlock);
                    combinedBlock = new SimpleDataBlock(currentBlock.getStartAddress(), currentBlock.getDataLength(),
                        currentBlock.getData(), currentBlock.getChecksum());
                }
                lastBlock = currentBlock;
            }
        }

        secondPass.add(combinedBlock);

        return secondPass;
    }

    @Override
    public List<DataBlock> getBlocks(){
        if(data.isEmpty() && dataRecords != null)
            loadDataBlocks();
        return Collections.unmodifiableList(data);
    }

    public List<HexDataRecord> getDataRecords(){
        return Collections.unmodifiableList(dataRecords);
    }
}
