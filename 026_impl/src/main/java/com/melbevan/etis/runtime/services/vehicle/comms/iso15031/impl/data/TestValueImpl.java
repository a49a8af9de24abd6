/*
 * Wraps the raw bytes of one test value with the unit and scaling definition and the resolver
 * needed to interpret them. Nothing is converted at construction; each getDecodedValue call builds
 * a codec from the definition and resolver and runs it over the current bytes, so a
 * setEncodedValue call changes what later decodes return.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.mdx.UnitAndScalingDefinition;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.services.common.exceptions.DiagnosticServerException;
import com.melbevan.etis.runtime.services.vehicle.comms.core.impl.data.MdxCodecFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue;
import com.melbevan.etis.runtime.utils.io.ByteCollection;
import com.melbevan.etis.runtime.utils.io.codec.Codec;

public class TestValueImpl implements TestValue
{

    private ByteCollection data = null;
    private UnitAndScalingDefinition uas = null;
    private MdxResolver resolve = null;
    
    public TestValueImpl( MdxResolver rin, ByteCollection datain, UnitAndScalingDefinition uasin  )
    {
        data = datain;
        uas = uasin;
        resolve = rin;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue#getEncodedValue()
     */
    public ByteCollection getEncodedValue()
    {
        // Builds a new collection with createCopy from the array at offset 0 instead of handing
        // out the stored one.
        ByteCollection result = ByteCollection.createCopy( data.getArray( 0 ) );
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue#setEncodedValue(com.melbevan.etis.runtime.utils.io.ByteCollection)
     */
    public void setEncodedValue(ByteCollection bytes)
    {
        data = bytes;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue#getUnitAndScalingDefinition()
     */
    public UnitAndScalingDefinition getUnitAndScalingDefinition()
    {
        return uas;
    }
    
    /* (non-Javadoc)
     * @see com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue#getDecodedValue()
     */
    @SuppressWarnings("unchecked")
    public <T> T getDecodedValue(Class<T> clazz) throws DiagnosticServerException
    {
        // The codec is chosen from the requested class together with the unit and scaling
        // definition, so the same bytes can decode to different types.
        Codec codec = MdxCodecFactory.getCodecFor( clazz, uas, resolve );
        // The cast to T is unchecked and erased, so if the codec returns another type the
        // ClassCastException surfaces at the caller's assignment, not here.
        T t = (T)codec.decode( data );
        return t;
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
