/*
 * Mutable description of an application-layer service assembled in code: name, number,
 * description, id and the four addressing, sub-function and negative-response settings are plain
 * fields that stay null or 0 until their setters run. Every list property, from P4Max through the
 * per-service parameter lists to the dependency, security and session references, is a final list
 * created with the object and returned live with no setter, so callers fill it by adding to what
 * the getter returns. Equality is Object identity, since no equals is defined here or in the base.
 */
package com.melbevan.fdt.mdx.pojo.impl;

import com.melbevan.etis.runtime.mdx.Dependency;
import com.melbevan.etis.runtime.mdx.FunctionalAddressingSupported;
import com.melbevan.etis.runtime.mdx.NegativeResponseCodes;
import com.melbevan.etis.runtime.mdx.P4Max;
import com.melbevan.etis.runtime.mdx.PhysicalAddressingSupported;
import com.melbevan.etis.runtime.mdx.SecurityLevel;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Service14SpecificParameters;
import com.melbevan.etis.runtime.mdx.Service19SpecificParameters;
import com.melbevan.etis.runtime.mdx.Service22SpecificParameters;
import com.melbevan.etis.runtime.mdx.Service23SpecificParameters;
import com.melbevan.etis.runtime.mdx.Service2aSpecificParameters;
import com.melbevan.etis.runtime.mdx.Service2cSpecificParameters;
import com.melbevan.etis.runtime.mdx.Service2fSpecificParameters;
import com.melbevan.etis.runtime.mdx.Service34SpecificParameters;
import com.melbevan.etis.runtime.mdx.Service35SpecificParameters;
import com.melbevan.etis.runtime.mdx.Service3bSpecificParameters;
import com.melbevan.etis.runtime.mdx.Service3dSpecificParameters;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.mdx.SubfunctionsSupported;

import java.util.ArrayList;
import java.util.List;

/**
 * A service of the application layer, built in code (e.g. the raw service of a simple CAN channel); every property is empty until set.
 */
public class ServiceImpl
        extends AbstractMdxPojo
        implements Service
{
    private String name;

    /**
     * Primitive short, so a service whose number was never set reads as 0.
     */
    private short number;

    private String description;

    /**
     * Null until set; the getter returns whatever object was last stored, with no default
     * supplied.
     */
    private PhysicalAddressingSupported physicalAddressingSupported;

    private FunctionalAddressingSupported functionalAddressingSupported;

    private SubfunctionsSupported subfunctionsSupported;

    private NegativeResponseCodes negativeResponseCodes;

    private String id;

    /**
     * Final and non-null from construction, so getP4Max can be iterated without a null check; an
     * empty list means none were added.
     */
    private final List<P4Max> p4Max = new ArrayList<>();

    /**
     * One list per service number named in the field; nothing here ties the list that is filled to
     * getNumber, so a service object can carry parameters of any of these kinds.
     */
    private final List<Service14SpecificParameters> service14SpecificParameters = new ArrayList<>();

    private final List<Service19SpecificParameters> service19SpecificParameters = new ArrayList<>();

    private final List<Service22SpecificParameters> service22SpecificParameters = new ArrayList<>();

    private final List<Service23SpecificParameters> service23SpecificParameters = new ArrayList<>();

    private final List<Service3dSpecificParameters> service3dSpecificParameters = new ArrayList<>();

    private final List<Service2cSpecificParameters> service2cSpecificParameters = new ArrayList<>();

    private final List<Service2aSpecificParameters> service2aSpecificParameters = new ArrayList<>();

    private final List<Service2fSpecificParameters> service2fSpecificParameters = new ArrayList<>();

    private final List<Service34SpecificParameters> service34SpecificParameters = new ArrayList<>();

    private final List<Service35SpecificParameters> service35SpecificParameters = new ArrayList<>();

    private final List<Service3bSpecificParameters> service3bSpecificParameters = new ArrayList<>();

    /**
     * Holds the Dependency objects themselves rather than their identifiers, so the same objects
     * are seen by whoever added them.
     */
    private final List<Dependency> depRef = new ArrayList<>();

    /**
     * Security levels and sessions are likewise held as object references; list order is the order
     * of adding, and duplicates are kept because ArrayList does not reject them.
     */
    private final List<SecurityLevel> securityRefs = new ArrayList<>();

    private final List<Session> sessionRefs = new ArrayList<>();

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

    @Override
    public PhysicalAddressingSupported getPhysicalAddressingSupported()
    {
        return physicalAddressingSupported;
    }

    @Override
    public void setPhysicalAddressingSupported( PhysicalAddressingSupported value )
    {
        physicalAddressingSupported = value;
    }

    @Override
    public FunctionalAddressingSupported getFunctionalAddressingSupported()
    {
        return functionalAddressingSupported;
    }

    @Override
    public void setFunctionalAddressingSupported( FunctionalAddressingSupported value )
    {
        functionalAddressingSupported = value;
    }

    @Override
    public SubfunctionsSupported getSubfunctionsSupported()
    {
        return subfunctionsSupported;
    }

    @Override
    public void setSubfunctionsSupported( SubfunctionsSupported value )
    {
        subfunctionsSupported = value;
    }

    @Override
    public NegativeResponseCodes getNegativeResponseCodes()
    {
        return negativeResponseCodes;
    }

    /**
     * Replaces any earlier negative response codes object as a whole; nothing is merged with a
     * previous value.
     */
    @Override
    public void setNegativeResponseCodes( NegativeResponseCodes value )
    {
        negativeResponseCodes = value;
    }

    @Override
    public String getId()
    {
        return id;
    }

    /**
     * The id is stored exactly as given; null is accepted.
     */
    @Override
    public void setId( String value )
    {
        id = value;
    }

    @Override
    public List<P4Max> getP4Max()
    {
        // Returns the field itself, not a copy, so additions made through this getter are what
        // later readers see; the same holds for each list getter below.
        return p4Max;
    }

    @Override
    public List<Service14SpecificParameters> getService14SpecificParameters()
    {
        return service14SpecificParameters;
    }

    @Override
    public List<Service19SpecificParameters> getService19SpecificParameters()
    {
        return service19SpecificParameters;
    }

    @Override
    public List<Service22SpecificParameters> getService22SpecificParameters()
    {
        return service22SpecificParameters;
    }

    @Override
    public List<Service23SpecificParameters> getService23SpecificParameters()
    {
        return service23SpecificParameters;
    }

    @Override
    public List<Service3dSpecificParameters> getService3dSpecificParameters()
    {
        return service3dSpecificParameters;
    }

    @Override
    public List<Service2cSpecificParameters> getService2cSpecificParameters()
    {
        return service2cSpecificParameters;
    }

    @Override
    public List<Service2aSpecificParameters> getService2aSpecificParameters()
    {
        return service2aSpecificParameters;
    }

    @Override
    public List<Service2fSpecificParameters> getService2fSpecificParameters()
    {
        return service2fSpecificParameters;
    }

    @Override
    public List<Service34SpecificParameters> getService34SpecificParameters()
    {
        return service34SpecificParameters;
    }

    @Override
    public List<Service35SpecificParameters> getService35SpecificParameters()
    {
        return service35SpecificParameters;
    }

    @Override
    public List<Service3bSpecificParameters> getService3bSpecificParameters()
    {
        return service3bSpecificParameters;
    }

    @Override
    public List<Dependency> getDepRef()
    {
        return depRef;
    }

    @Override
    public List<SecurityLevel> getSecurityRefs()
    {
        return securityRefs;
    }

    @Override
    public List<Session> getSessionRefs()
    {
        return sessionRefs;
    }

}
