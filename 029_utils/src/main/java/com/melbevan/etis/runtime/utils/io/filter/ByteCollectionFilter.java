/*
 * Tests a byte collection against a fixed pattern under a mask: at each compared position the
 * input byte is ANDed with the mask byte and must then equal the pattern byte. The constructor
 * rejects a null, empty or mismatched pattern and mask. When asked to, it records a start index
 * past a leading run where both pattern and mask are zero. isMatch compares from that index over
 * the positions the pattern and input share. equals and hashCode both use the pattern, the mask
 * and that start index.
 */
package com.melbevan.etis.runtime.utils.io.filter;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

public class ByteCollectionFilter implements Filter<ByteCollection> {

    private final ByteCollection pattern;
    private final ByteCollection mask;
    private final int startIndex;

    public ByteCollectionFilter(byte[] pattern, byte[] mask, boolean ignoreLeadingZeros) {

        this(ByteCollection.createWrap(pattern), ByteCollection.createWrap(mask), ignoreLeadingZeros);
    }
    public ByteCollectionFilter(ByteCollection pattern, ByteCollection mask, boolean ignoreLeadingZeros) {

        if (pattern == null || mask == null) {
            throw new IllegalArgumentException("Pattern and/or mask cannot be null");
        }
        if (pattern.getSize() != mask.getSize()) {
            throw new IllegalArgumentException("Pattern and mask must be same length");
        }
        if (pattern.getSize() == 0) {
            throw new IllegalArgumentException("Empty filter content (0 length)");
        }

        // Positions where the mask and pattern are both zero match any byte (x & 0 == 0), so
        // skipping them leaves the result unchanged. Example: pattern 00 00 07 with mask 00 FF FF
        // stops at i = 1 because the mask there is FF, giving startIndex 1.
        int leadingZeros = 0;
        if (ignoreLeadingZeros) {
            for (int i = 0; i < pattern.getSize(); i++) {
                if (mask.getByte(i) != 0 || pattern.getByte(i) != 0) {
                    break;
                }
                leadingZeros = i + 1;
            }
        }

        this.startIndex = leadingZeros;
        this.pattern = pattern;
        this.mask = mask;
    }

    /**
     * Defaults to skipping the leading zero run.
     */
    public ByteCollectionFilter(ByteCollection pattern, ByteCollection mask) {
        this(pattern, mask, true);
    }


    public boolean isMatch(ByteCollection bc) {
        // Only positions present in both the pattern and the input are compared, so an input
        // shorter than the pattern is judged on its prefix alone.
        for (int i = startIndex; i < pattern.getSize() && i < bc.getSize(); i++) {
            byte data = bc.getByte(i);

            // A zero mask bit turns that bit into a wildcard. A pattern bit set outside the mask
            // can never be matched at that position.
            data &= this.mask.getByte(i);

            // Example: with pattern 00 00 06 00 27, mask FF FF FF 00 FF and input 00 00 06 5A 27,
            // byte 3 becomes 5A & 00 = 00, which equals the pattern, so the filter matches.
            if (data != this.pattern.getByte(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("Pattern=").append(pattern);
        result.append(" ,Mask=").append(mask);
        return result.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ByteCollectionFilter) {
            ByteCollectionFilter other = (ByteCollectionFilter)obj;
            if (pattern.equals(other.pattern) && mask.equals(other.mask) && startIndex == other.startIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the same three values that equals compares, so equal filters get equal hashes.
        int c = pattern.hashCode();
        c += mask.hashCode();
        c += ((Integer)startIndex).hashCode();
        return c;
    }

}
