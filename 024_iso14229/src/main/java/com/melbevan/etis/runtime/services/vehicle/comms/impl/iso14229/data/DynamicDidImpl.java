package com.melbevan.etis.runtime.services.vehicle.comms.impl.iso14229.data;

import com.melbevan.etis.runtime.mdx.Dependency;
import com.melbevan.etis.runtime.mdx.DidAccessParameters;
import com.melbevan.etis.runtime.mdx.DidType;
import com.melbevan.etis.runtime.mdx.MdxObject;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.SubFieldContainerUtils;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DidPortion;
import com.melbevan.etis.runtime.services.vehicle.comms.iso14229.data.DynamicDid;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for a dynamic DID.
 * <p>
 * TODO: Remove all of the MDXResolver code and make this a normal extension of MdxExtensionBase.
 *
 */

public class DynamicDidImpl implements DynamicDid {

    /**
     * The beginning of the current portion.
     */
    private int beginningOfCurrentPortion = 0;

    /**
     * The dynamic sub field list.
     */
    private List<SubField> dynamicSubFields;

    /**
     * The name.
     */

    private String name;

    /**
     * The short name.
     */
    private String shortname;

    /**
     * The number.
     */
    private int number;

    /**
     * The description.
     */
    private String description;

    /**
     * The byte size.
     */
    private long byteSize;

    /**
     * The did type.
     */
    private DidType didType;

    /**
     * The access parameters.
     */
    private DidAccessParameters didAccessParams;

    /**
     * The audience.
     */
    private String audience;

    /**
     * The dep ref.
     */
    private List<Dependency> depRef = new ArrayList<Dependency>(1);

    /**
     * The id.
     */
    private String id;

    /** List of DidPortions used to make Dynamic Sub-Fields. */
    private List<DidPortion> portions;

    /**
     * Private constructor.
     */
    private DynamicDidImpl() {

    }

    /**
     * Constructor.
     *
     * @param number
     *            the number
     */
    public DynamicDidImpl(int number) {
        // This constructor leaves the DID empty; sub-fields are added later through
        // createSubFields once a define request succeeds.
        this.setNumber(number);
        this.setName("DynamicDid_0x" + Integer.toHexString(number).toUpperCase());
        this.setByteSize(DynamicSubFieldImpl.LENGTH_OF_DYNAMIC_DID);
        this.setDidType(DidType.PACKETED);
        this.dynamicSubFields = new ArrayList<SubField>();
        this.portions = new ArrayList<DidPortion>();
    }

    /**
     * Constructor.
     *
     * @param number
     *            the desired number for this DID (must be unique)
     * @param portions
     *            list of portions of DIDs that make up this DID
     */
    public DynamicDidImpl(int number, List<DidPortion> portions) {
        this.setNumber(number);
        this.setName("DynamicDid_0x" + Integer.toHexString(number).toUpperCase());
        // Hard-coded 7 matches LENGTH_OF_DYNAMIC_DID, which the other constructor uses.
        this.setByteSize(7);
        this.setDidType(DidType.PACKETED);
        this.portions = new ArrayList<DidPortion>();
        this.dynamicSubFields = new ArrayList<SubField>();

        // Add calculated sub-fields from list
        for (DynamicSubFieldImpl ds : this.createSubFields(portions)) {
            // Portions passed here are recorded by createSubFields, so this DID starts with them
            // already in its portion list.
            this.dynamicSubFields.add(ds);
        }
    }

    /**
     *
     * @param portions
     *            the list of DidPortions (DIDs portions) that make up this DynamicDid
     * @return a list of the new DynamicSubFieldImpl created by createSubFields
     */
    public List<DynamicSubFieldImpl> createSubFields(List<DidPortion> portions) {
        // Offsets come from beginningOfCurrentPortion, which is never reset, so repeated calls
        // continue placing portions after earlier ones. Example: portions of 2 and 3 bytes give
        // offsets 0 and 2, and a later call starts at 5.
        ArrayList<DynamicSubFieldImpl> subFieldList = new ArrayList<DynamicSubFieldImpl>();

        // For each DidPortion, find all of the subfields in it
        for (DidPortion dp : portions) {
            // For each subfield in the parent Did of this DidPortion
            for (SubField sf : dp.getSourceDid().getSubField()) {
                // If the subfield is part of this DidPortion ...
                if (dp.containsSubField(sf)) {
                    // Create a DynamicDidSubField
                    DynamicSubFieldImpl dsf = new DynamicSubFieldImpl(sf, beginningOfCurrentPortion,
                            dp.getSizeInBytes(), dp.getService2CIndex(), (int) dp.getSourceDid()
                                    .getByteSize());
                    // A portion whose source sub-fields are all excluded adds no sub-field but
                    // still advances the running offset below.
                    subFieldList.add(dsf);
                }
            }

            // The offset advances by the portion size, not by the sizes of its contained
            // sub-fields.
            beginningOfCurrentPortion += dp.getSizeInBytes();
        }

        // Add the portions to the used list only after creating sub-fields
        for (DidPortion dp : portions) {
            // Portions are recorded after the sub-fields are built; an empty list adds nothing and
            // leaves the offset unchanged.
            this.portions.add(dp);
        }

        return subFieldList;
    }

    @Override
    public void clear() {
        // The sub-fields, the portion list and the running offset are all reset.
        this.dynamicSubFields.clear();
        this.portions.clear();
        this.beginningOfCurrentPortion = 0;
    }

    /**
     * Gets the sub field.
     *
     * @return the sub field
     */
    public List<SubField> getSubField() {
        // Returns the live list; callers such as requestByDataIdentifier append to it directly.
        return this.dynamicSubFields;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     *
     * @param value
     *            the new name
     */
    @Override
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the short name.
     *
     * @return the short name
     */
    @Override
    public String getShortname() {
        return this.shortname;
    }

    /**
     * Sets the short name.
     *
     * @param value
     *            the new short name
     */
    @Override
    public void setShortname(String value) {
        this.shortname = value;
    }

    /**
     * Gets the number.
     *
     * @return the number
     */
    @Override
    public int getNumber() {
        return this.number;
    }

    /**
     * Sets the number.
     *
     * @param value
     *            the new number
     */
    @Override
    public void setNumber(int value) {
        this.number = value;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    @Override
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets the description.
     *
     * @param value
     *            the new description
     */
    @Override
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the byte size.
     *
     * @return the byte size
     */
    @Override
    public long getByteSize() {
        // Always reports 7 regardless of the value stored by setByteSize.
        return 7;
    }

    /**
     * Sets the byte size.
     *
     * @param value
     *            the new byte size
     */
    @Override
    public void setByteSize(long value) {
        this.byteSize = value;
    }

    /**
     * Gets the did type.
     *
     * @return the did type
     */
    @Override
    public DidType getDidType() {
        return this.didType;
    }

    /**
     * Sets the did type.
     *
     * @param value
     *            the new did type
     */
    @Override
    public void setDidType(DidType value) {
        this.didType = value;
    }

    /**
     * Gets the access parameters.
     *
     * @return the access parameters
     */
    @Override
    public DidAccessParameters getAccessParameters() {
        return this.didAccessParams;
    }

    /**
     * Sets the access parameters.
     *
     * @param value
     *            the new access parameters
     */
    @Override
    public void setAccessParameters(DidAccessParameters value) {
        this.didAccessParams = value;
    }

    /**
     * Gets the audience.
     *
     * @return the audience
     */
    @Override
    public String getAudience() {
        return this.audience;
    }

    /**
     * Sets the audience.
     *
     * @param value
     *            the new audience
     */
    @Override
    public void setAudience(String value) {
        this.audience = value;
    }

    /**
     * Gets the dep ref.
     *
     * @return the dep ref
     */
    @Override
    public List<Dependency> getDepRef() {
        return this.depRef;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Sets the id.
     *
     * @param value
     *            the new id
     */
    @Override
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the sub field.
     *
     * @param name
     *            the name
     * @return the sub field
     */
    @Override
    public SubField getSubField(String name) {
        return SubFieldContainerUtils.getByName(this, name);
    }

    /**
     * Checks if is single sub field.
     *
     * @return true, if is single sub field
     */
    @Override
    public boolean isSingleSubField() {
        return SubFieldContainerUtils.isSingleSubField(this);
    }

    /**
     * Gets the first sub field.
     *
     * @return the first sub field
     */
    @Override
    public SubField getFirstSubField() {
        return SubFieldContainerUtils.getFirstSubField(this);
    }

    /**
     * Gets the MSB ordered sub fields.
     *
     * @return the MSB ordered sub fields
     */
    @Override
    public List<SubField> getMSBOrderedSubFields() {
        return SubFieldContainerUtils.getMSBOrderedSubFields(this);
    }

    @Override
    public MdxResolver getMdxResolver() {
        // A dynamic DID has no MDX resolver, so any caller needing one fails here.
        throw new UnsupportedOperationException("Dynamic DID");
    }

    @Override
    public List<DidPortion> getPortions() {
        return this.portions;
    }

    @Override
    public MdxObject getParent() {
        // Not attached to an MDX tree, so it has no parent or resource.
        return null;
    }

    @Override
    public URI getResource() {
        return null;
    }

    @Override
    public List<SubField> getSubFields() {
        return getSubField();
    }

}
