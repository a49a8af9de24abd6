/*
 * Mutable data identifier put together by callers in code: scalar properties start null or 0 and
 * change only through their setters, while the sub-field and dependency lists are created once and
 * handed out live for callers to fill. The sub-field queries pass this object to
 * SubFieldContainerUtils, so they see whatever the sub-field list holds at the moment of the call.
 * Equality is Object identity, as no equals is defined here or in the base.
 */
package com.melbevan.fdt.mdx.pojo.impl;

import com.melbevan.etis.runtime.mdx.Dependency;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.DidAccessParameters;
import com.melbevan.etis.runtime.mdx.DidType;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.util.SubFieldContainerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A data identifier built in code, e.g. one number of a requested DID range; every property is empty until set.
 */
public class DidImpl
        extends AbstractMdxPojo
        implements Did
{
    private String name;

    private String shortname;

    private int number;

    private String description;

    private long byteSize;

    private DidType didType;

    private DidAccessParameters accessParameters;

    private String audience;

    private String id;

    /**
     * Final and created with the object, so the getters never return null; callers add sub-fields
     * to this very list.
     */
    private final List<SubField> subField = new ArrayList<>();

    private final List<Dependency> depRef = new ArrayList<>();

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName( String value )
    {
        name = value;
    }

    @Override
    public String getShortname()
    {
        return shortname;
    }

    @Override
    public void setShortname( String value )
    {
        shortname = value;
    }

    @Override
    public int getNumber()
    {
        return number;
    }

    @Override
    public void setNumber( int value )
    {
        number = value;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public void setDescription( String value )
    {
        description = value;
    }

    @Override
    public long getByteSize()
    {
        return byteSize;
    }

    @Override
    public void setByteSize( long value )
    {
        byteSize = value;
    }

    @Override
    public DidType getDidType()
    {
        return didType;
    }

    @Override
    public void setDidType( DidType value )
    {
        didType = value;
    }

    @Override
    public DidAccessParameters getAccessParameters()
    {
        return accessParameters;
    }

    @Override
    public void setAccessParameters( DidAccessParameters value )
    {
        accessParameters = value;
    }

    @Override
    public String getAudience()
    {
        return audience;
    }

    @Override
    public void setAudience( String value )
    {
        audience = value;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public void setId( String value )
    {
        id = value;
    }

    /**
     * getSubField() and getSubFields() return the same list object, so a change made through
     * either is seen by the other and by the utility queries below.
     */
    @Override
    public List<SubField> getSubField()
    {
        return subField;
    }

    @Override
    public List<Dependency> getDepRef()
    {
        return depRef;
    }

    @Override
    public List<SubField> getSubFields()
    {
        return subField;
    }

    /**
     * The lookup is handed to SubFieldContainerUtils with this container; what a missing or
     * repeated name yields is decided by that utility.
     */
    @Override
    public SubField getSubField( String name )
    {
        return SubFieldContainerUtils.getByName( this, name );
    }

    @Override
    public boolean isSingleSubField()
    {
        return SubFieldContainerUtils.isSingleSubField( this );
    }

    @Override
    public SubField getFirstSubField()
    {
        return SubFieldContainerUtils.getFirstSubField( this );
    }

    @Override
    public List<SubField> getMSBOrderedSubFields()
    {
        return SubFieldContainerUtils.getMSBOrderedSubFields( this );
    }

    /**
     * Integer.toHexString gives lower-case hex without padding: number 61840 prints as "0xf190"
     * and 10 as "0xa"; a null id or name prints as "null".
     */
    @Override
    public String toString()
    {
        return "Did[number=0x" + Integer.toHexString( number ) + ", id=" + id + ", name=" + name + "]";
    }
}
