/*
 * Represents a unit and scaling value whose meaning comes from one subfield of a Did, chosen by
 * index, and whose bytes are decoded only when asked. The state given at construction gates every
 * access to the subfield: getDecodedValue and getName work only when it is DECODABLE and otherwise
 * throw DataDecodingException naming the state. toString builds on getDecodedValue, reading the
 * value as an EnumMember.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.EnumMember;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.SubFieldValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.TestValueState;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.UnitAndScalingValueNew;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitAndScalingValueNewImpl implements UnitAndScalingValueNew {

    private static final Logger LOG = LoggerFactory.getLogger( UnitAndScalingValueNewImpl.class );

    private ByteCollection data = null;
    private MdxResolver resolve = null;
    private Did did = null;
    private Integer indexSubField = null;
    /**
     * Never changed after construction, so a value built in a non-decodable state stays that way.
     */
    private TestValueState testValueState;
    
    public UnitAndScalingValueNewImpl( MdxResolver mdxresolver, ByteCollection bc, Did did, Integer index , TestValueState testValueState )
    {
        data = bc;
        resolve = mdxresolver;
        this.did = did;
        indexSubField = index;
        this.testValueState = testValueState;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.UnitAndScalingValueNew#getEncodedValue()
     */
    public ByteCollection getEncodedValue()
    {
        // Returns the stored reference itself; no copy is taken.
        return data;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.UnitAndScalingValueNew#setEncodedValue(com.melbevan.etis.runtime.utils.io.ByteCollection)
     */
    public void setEncodedValue(ByteCollection bytes)
    {
        data = bytes;
    }
    
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.common.data.FieldValues#getDecodedValue(java.lang.Class)
     */
    @Override
    public <T> T getDecodedValue(Class<T> clazz) throws DiagnosticServerException
    {
        if ( testValueState == TestValueState.DECODABLE )
        {
            SubField subfield = did.getSubField().get(indexSubField);
            // A fresh SubFieldValueImpl is built per call from the current bytes, so bytes set
            // through setEncodedValue are used by the next decode.
            SubFieldValue sfValue = new SubFieldValueImpl( subfield , data );
            return sfValue.getDecodedValue(clazz);
        }
        else
        {
            throw new DataDecodingException("Exception: can't decode test value; test value state is " + testValueState.name() );
        }
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.UnitAndScalingValueNew#getName()
     */
    @Override
    public String getName() throws DiagnosticServerException
    {
        if ( testValueState == TestValueState.DECODABLE )
        {
            SubField subfield = did.getSubField().get(indexSubField);
            // The name comes from the subfield definition, not from the bytes, yet the same state
            // check applies.
            return subfield.getName();            
        }
        else
        {
            throw new DataDecodingException("Exception: can't decode test value; test value state is " + testValueState.name() );
        }
        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        try
        {
            // Decodes the bytes twice, once for the description and once for the enum value, and
            // joins the two with a space.
            return getDecodedValue(EnumMember.class).getDescription() + " " +  getDecodedValue(EnumMember.class).getEnumValue();
        }
        catch (DiagnosticServerException e)
        {
            // A DiagnosticServerException is logged only when debug is enabled, and toString then
            // returns an empty string instead of failing; other runtime exceptions are not caught
            // here.
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Exception caught while getting the decoded value", e);
            }
        }
        return "";
    }
    
}
