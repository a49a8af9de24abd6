package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data;

import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.Dependency;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.NumericRanges;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.UncontrollableEnumValues;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.net.URI;
import java.util.List;

/**
 *
 * An instance of DynmamicSubFieldImpl represents a sub-field within a DynamicDid.
 * <p>
 * These are built from the sub-fields of DidPortions, as it takes entire sub-fields to define a
 * DynamicDid.
 *
 */
public class DynamicSubFieldImpl implements SubField {
    /**
     * Byte offset of this Sub-Field within the DynamicDid.
     */
    private long offsetInDynamicDid;

    /**
     * The Index of the DidPortion supplying this Sub-Field (the IndexinService2C field of
     * DynamicDefineDataIdentifierImpl.DidPortion).
     */
    private int indexInService2C;

    /**
     * Size of this Sub-field, in bytes, as dictated by the parent Service 2C field.
     */
    private int sizeInService2C;

    /**
     * The length of a DynamicDid, in bytes.
     */
    public static int LENGTH_OF_DYNAMIC_DID = 7;

    /**
     * Length of the DID that's being referenced (original Did, not DynamicDid.)
     */
    private int lengthOfOriginalDid;

    /**
     * The original SubField in the original Did that this dynamic sub field represents. This is
     * from the SubField class in the web services
     * (<code>com.melbevan.etis.runtime.mdx.SubField</code>)
     */
    public SubField originalSubField;

    /**
     * Disabling the empty constructor.
     */
    private DynamicSubFieldImpl() {

    }

    /**
     * Constructor.
     *
     * @param source
     *            valid SubField object
     * @param packetOffset
     *            the packet offset, in bytes
     * @param Size
     *            the length of the packeted sub-field, in bytes
     * @param service2CIndex
     *            the index in service 2C
     * @param sizeOfOriginalDid
     *            the size of the original did, in bytes
     */
    public DynamicSubFieldImpl(SubField source, int packetOffset, int Size, int service2CIndex,
            int sizeOfOriginalDid) {
        // Take in a subfield that represents part of an original did
        this.originalSubField = source;

        // Offset (in RAW BYTES) where this sub field can be found in the collection of ByteArraies
        // that makes up the DynamicDid
        this.offsetInDynamicDid = packetOffset;

        // Size (in RAW BYTES) of this sub-fields portion of a packeted DynamicDid
        this.sizeInService2C = Size;

        // One-based index of the portion's first byte inside the source DID; the bit arithmetic
        // below subtracts 1 from it.
        this.indexInService2C = service2CIndex;

        // Size of the ORIGINAL did being referenced dynamically (original, NOT DynamicDid!)
        this.lengthOfOriginalDid = sizeOfOriginalDid;
    }

    /**
     * Gets the source.
     *
     * @return the source
     */
    public SubField getSource() {
        return this.originalSubField;
    }

    /**
     * Gets the service 2 C index.
     *
     * @return the service 2 C index
     */
    public int getService2CIndex() {
        return this.indexInService2C;
    }

    /**
     * Sets the service 2 C index.
     *
     * @param newIndex
     *            the new service 2 C index
     */
    public void setService2CIndex(int newIndex) {
        this.indexInService2C = newIndex;
    }

    /**
     * Sets the offset.
     *
     * @param offsetInRawByte
     *            the new offset
     */
    public void setOffset(long offsetInRawByte) {
        this.offsetInDynamicDid = offsetInRawByte;
    }

    /**
     * Gets the offset.
     *
     * @return the offset
     */
    public int getOffset() {
        // Narrowed to int; offsets stay within the 7-byte dynamic DID.
        return (int) this.offsetInDynamicDid;
    }

    /**
     * Gets the length.
     *
     * @return the length
     */
    public int getLength() {
        return this.sizeInService2C;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    @Override
    public String getName() {
        return this.originalSubField.getName();
    }

    /**
     * Sets the name.
     *
     * @param value
     *            the new name
     */
    @Override
    public void setName(String value) {
        // Setters write through to the shared original sub-field, so changes are visible in the
        // source DID too.
        this.originalSubField.setName(value);
    }

    /**
     * Gets the shortname.
     *
     * @return the shortname
     */
    @Override
    public String getShortname() {
        return this.originalSubField.getShortname();
    }

    /**
     * Sets the shortname.
     *
     * @param value
     *            the new shortname
     */
    @Override
    public void setShortname(String value) {
        this.originalSubField.setShortname(value);
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    @Override
    public String getDescription() {
        return this.originalSubField.getDescription();
    }

    /**
     * Sets the description.
     *
     * @param value
     *            the new description
     */
    @Override
    public void setDescription(String value) {
        this.originalSubField.setDescription(value);
    }

    /**
     * Gets the least sig bit.
     *
     * @return the least sig bit
     */
    @Override
    public long getLeastSigBit() {
        // Leftmost bit of this segment; bit 55 is the leftmost bit of the 7-byte DynamicDid.
        int leftmostbit = (int) (55 - ((offsetInDynamicDid) * 8));

        // Put the rightmost bit at size size.
        int rightmostbit = leftmostbit - (sizeInService2C * 8) + 1;

        // Bit number, counted from the right of the source DID, of the lowest bit of the copied
        // segment. Example: 4-byte source, index 2, size 2 gives (4 - 1 - 2) * 8 = 8.
        int rightmostbitfromoriginal = (lengthOfOriginalDid - (indexInService2C - 1) - sizeInService2C) * 8;

        // Keeps the sub-field's distance above the segment's lowest bit while moving it to the new
        // position. Example: offset 0, size 2 gives rightmost bit 40; original LSB 10 and base 8
        // give 42.
        return rightmostbit + (originalSubField.getLeastSigBit() - rightmostbitfromoriginal);
    }

    /**
     * Sets the least sig bit.
     *
     * @param value
     *            the new least sig bit
     */
    @Override
    public void setLeastSigBit(long value) {
        // Writes the raw value to the source sub-field, while the getter returns a remapped
        // position, so a set followed by a get differs.
        this.originalSubField.setLeastSigBit(value);
    }

    /**
     * Gets the most sig bit.
     *
     * @return the most sig bit
     */
    @Override
    public long getMostSigBit() {
        // It starts at the length of the dynamic did minus the offset minus the size in the service
        // 2c. In bits. This is the rightmost Bit in this segment of original data
        final int rightmostBitInSegment = (int) ((LENGTH_OF_DYNAMIC_DID - offsetInDynamicDid - sizeInService2C) * 8);

        // In bits, the leftmost bit of the segment within the original data
        final int leftmostBitInSegment = (int) ((LENGTH_OF_DYNAMIC_DID - offsetInDynamicDid)
                * 8) - 1;

        // The size of the original did, minus (number of orignal did bytes to the right of this
        // sub-field), minus 1.
        // Gives us the number of bits to the right of the leftmost bit of the original data
        // segment
        // in odx
        final int leftmostbitfromoriginaldid = (lengthOfOriginalDid * 8)
                - ((indexInService2C - 1) * 8) - 1;

        // LeftmostBitFromOriginalDid - MostSigBit is the distance of the sub-field's most
        // significant bit from the leftmost bit of the segment; subtract it because bits are
        // counted from the right.
        return leftmostBitInSegment - (leftmostbitfromoriginaldid - originalSubField.getMostSigBit());
    }

    /**
     * Sets the most sig bit.
     *
     * @param value
     *            the new most sig bit
     */
    @Override
    public void setMostSigBit(long value) {
        // Same asymmetry as setLeastSigBit: the getter remaps, the setter does not.
        this.originalSubField.setMostSigBit(value);
    }

    /**
     * Gets the group.
     *
     * @return the group
     */
    @Override
    public Object getGroup() {
        return this.originalSubField.getGroup();
    }

    /**
     * Gets the data definition.
     *
     * @return the data definition
     */
    @Override
    public List<DataDefinition> getDataDefinition() {
        return this.originalSubField.getDataDefinition();
    }

    /**
     * Gets the numeric ranges.
     *
     * @return the numeric ranges
     */
    @Override
    public List<NumericRanges> getNumericRanges() {
        return this.originalSubField.getNumericRanges();
    }

    /**
     * Gets the uncontrollable enum values.
     *
     * @return the uncontrollable enum values
     */
    @Override
    public List<UncontrollableEnumValues> getUncontrollableEnumValues() {
        return this.originalSubField.getUncontrollableEnumValues();
    }

    /**
     * Gets the ecu connector pin.
     *
     * @return the ecu connector pin
     */
    @Override
    public String getEcuConnectorPin() {
        return this.originalSubField.getEcuConnectorPin();
    }

    /**
     * Sets the ecu connector pin.
     *
     * @param value
     *            the new ecu connector pin
     */
    @Override
    public void setEcuConnectorPin(String value) {
        this.originalSubField.setEcuConnectorPin(value);
    }

    /**
     * Gets the dep ref.
     *
     * @return the dep ref
     */
    @Override
    public List<Dependency> getDepRef() {
        return this.originalSubField.getDepRef();
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    @Override
    public String getId() {
        return this.originalSubField.getId();
    }

    /**
     * Sets the id.
     *
     * @param value
     *            the new id
     */
    @Override
    public void setId(String value) {
        this.originalSubField.setId(value);
    }

    /**
     * Compute mask.
     *
     * @return the byte collection
     */
    public ByteCollection computeMask() {
        // Always returns null.
        return null;
    }

    @Override
    public MdxResolver getMdxResolver() {
        return this.originalSubField.getMdxResolver();
    }

    @Override
    public MdxObject getParent() {
        return this.originalSubField.getParent();
    }

    @Override
    public URI getResource() {
        // Resource is not taken from the original sub-field, unlike the parent.
        return null;
    }

}
