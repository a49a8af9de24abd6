/*
 * Abstract address range with a fixed start, whose two nested subclasses derive the end either
 * from a length or from an explicit end address, each computing the other from the start. Ordering
 * puts shorter ranges first and breaks ties by start address.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.parser.core;

public abstract class AddressBlock implements Comparable<AddressBlock> {

    private long startAddress;

    /**
     * Private, so only the nested subclasses can extend this class.
     */
    private AddressBlock(long sa) {
        startAddress = sa;
    }

    public long getStartAddress() {
        return startAddress;
    }

    public abstract long getEndAddress();

    public abstract long getLength();

    @Override
    public int compareTo(AddressBlock o) {
        // A null argument sorts after this block, since a negative result places this one first.
        if (o == null) {
            return -1;
        }
        if (getLength() != o.getLength()) {
            // Lengths are compared first, so a shorter block sorts before a longer one whatever
            // its start.
            return Long.compare(getLength(), o.getLength());
        }
        return Long.compare(getStartAddress(), o.getStartAddress());
    }

    public static class FromLength extends AddressBlock {

        private long length;

        public FromLength(long startAddress, long length) {
            super(startAddress);
            this.length = length;
        }

        @Override
        public long getEndAddress() {
            // The end is one past the last address: start 0x1000 with length 0x10 gives end
            // 0x1010.
            return super.startAddress + length;
        }

        @Override
        public long getLength() {
            return length;
        }

    }

    public static class FromEndAddress extends AddressBlock {

        private long endAddress;

        public FromEndAddress(long startAddress, long endAddress) {
            super(startAddress);
            this.endAddress = endAddress;
        }

        @Override
        public long getEndAddress() {
            return endAddress;
        }

        @Override
        public long getLength() {
            // Mirror of FromLength: start 0x1000 and end 0x1010 give length 0x10, and an end below
            // the start gives a negative length.
            return endAddress - super.startAddress;
        }
    }

}
