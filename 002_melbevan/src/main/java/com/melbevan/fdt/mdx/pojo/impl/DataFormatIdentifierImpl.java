/*
 * Holds the name, number and description of a data format identifier as plain mutable fields, with
 * no document, resolver or parent behind it (the base returns null for those); nothing is checked
 * when a value is set.
 */
package com.melbevan.fdt.mdx.pojo.impl;

import com.melbevan.etis.runtime.mdx.DataFormatIdentifier;

/**
 * A data format identifier of a download or upload request (compression and encryption method).
 */
public class DataFormatIdentifierImpl
        extends AbstractMdxPojo
        implements DataFormatIdentifier
{
    private String name;

    /**
     * Primitive short, so an identifier whose number was never set reads as 0, the same as one
     * explicitly set to 0.
     */
    private short number;

    private String description;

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
    public short getNumber()
    {
        return number;
    }

    @Override
    public void setNumber( short value )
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
}
