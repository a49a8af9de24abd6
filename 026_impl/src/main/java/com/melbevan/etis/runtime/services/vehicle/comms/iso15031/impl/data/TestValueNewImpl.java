/*
 * Represents a test value whose meaning comes from one subfield of a Did, picked by index. The
 * bytes are decoded only on request, and only when the state given at construction is DECODABLE;
 * in any other state getDecodedValue and getUnit throw DataDecodingException naming the state.
 * Decoding wraps the selected subfield and the current bytes in a SubFieldValueImpl and delegates
 * to it, so setEncodedValue affects later results.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.mdx.DataDefinition;
import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.mdx.SubField;
import com.melbevan.etis.runtime.mdx.Units;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DataDecodingException;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.data.SubFieldValue;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.SubFieldValueImpl;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.TestValueState;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValueNew;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.List;

public class TestValueNewImpl implements TestValueNew {

    private ByteCollection data = null;
    private MdxResolver resolve = null;
    private Did did = null;
    private Integer indexSubField = null;
    /**
     * Fixed at construction; it alone decides whether decoding and unit lookup are allowed.
     */
    private TestValueState testValueState;
    
    public TestValueNewImpl( MdxResolver mdxresolver, ByteCollection bc, Did did, Integer index , TestValueState testValueState )
    {
        data = bc;
        resolve = mdxresolver;
        this.did = did;
        this.indexSubField = index;
        this.testValueState = testValueState;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue#getEncodedValue()
     */
    public ByteCollection getEncodedValue()
    {
        // Returns the stored reference as is, with no copy taken.
        return data;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue#setEncodedValue(com.melbevan.etis.runtime.utils.io.ByteCollection)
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
            // indexSubField must be a valid position in the Did's subfield list, else the list
            // lookup throws.
            SubField subfield = did.getSubField().get(indexSubField);
            SubFieldValue sfValue = new SubFieldValueImpl( subfield , data );
            return sfValue.getDecodedValue(clazz);
        }
        else
        {
            throw new DataDecodingException("Exception: can't decode test value; test value state is " + testValueState.name() );
        }
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValueNew#getUnit()
     */
    @Override
    public Units getUnit() throws DiagnosticServerException
    {
        if ( testValueState == TestValueState.DECODABLE )
        {
            SubField subfield = did.getSubField().get(indexSubField);
            List<DataDefinition> dataDefinitions = subfield.getDataDefinition();
            // A unit is reported only when the subfield has exactly one data definition; with none
            // or several, no single unit applies and the method falls through to return null.
            if (dataDefinitions.size() == 1)
            {
                return dataDefinitions.get(0).getNumericParameters().getUnits();
            }
        }
        else
        {
            throw new DataDecodingException("Exception: can't decode test value; test value state is " + testValueState.name() );
        }
        // Reached only in the DECODABLE state when the definition count is not one.
        return null;
        
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        String result = data.toString();
        return result;
    }

}
