/*
 * Keeps the physical request address and the response address of a responder as two plain long
 * fields, both 0 until set.
 */
package com.melbevan.fdt.mdx.pojo.impl;

import com.melbevan.etis.runtime.mdx.FunctionalResponder;

/**
 * A module that answers functional requests: its physical (request) and response addresses.
 */
public class FunctionalResponderImpl
        extends AbstractMdxPojo
        implements FunctionalResponder
{
    private long physicalAddress;

    private long responseAddress;

    @Override
    public long getPhysicalAddress()
    {
        return physicalAddress;
    }

    @Override
    public void setPhysicalAddress( long value )
    {
        physicalAddress = value;
    }

    @Override
    public long getResponseAddress()
    {
        return responseAddress;
    }

    @Override
    public void setResponseAddress( long value )
    {
        responseAddress = value;
    }

    @Override
    public String toString()
    {
        // Both addresses print in lower-case hex without padding, e.g. 2016 and 2024 give
        // "FunctionalResponder[physical=0x7e0, response=0x7e8]".
        return "FunctionalResponder[physical=0x" + Long.toHexString( physicalAddress ) + ", response=0x"
                + Long.toHexString( responseAddress ) + "]";
    }
}
