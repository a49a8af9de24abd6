/*
 * Holds one test result as received: the monitor and test identifiers, the unit and scaling
 * definition, and the measured value with its minimum and maximum limits. The constructor stores
 * the six references as given, and each getter returns one of them unchanged.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.mdx.NamedEntity;
import com.melbevan.etis.runtime.mdx.UnitAndScalingDefinition;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestResult;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.TestValue;

public class TestResultImpl implements TestResult
{

    private NamedEntity mid = null;
    private NamedEntity tid = null;
    private UnitAndScalingDefinition uas = null;
    private TestValue max = null;
    private TestValue min = null;
    private TestValue dat = null;

    public TestResultImpl(NamedEntity inmid,NamedEntity intid, UnitAndScalingDefinition inuas, TestValue inmax, TestValue inmin, TestValue indat )
    {
    	mid = inmid;
    	tid = intid;
    	uas = inuas;
    	max = inmax;
    	min = inmin;
    	dat = indat;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Needs mid, tid and uas to be non-null, as getId is called on each; the three TestValue
        // fields are concatenated through their own toString, so a null one prints as null.
        return
            "[OBDM ID:" + mid.getId() + "][TEST ID:" + tid.getId() + "][UASD ID:" + uas.getId() + "][Value:" + dat + "][Min:" + min + "][Max:" + max + "]";
    }
    
    public NamedEntity getOBDMID()
    {
        return mid;
    }
    
    public NamedEntity getTest()
    {
        return tid;
    }
    
    public UnitAndScalingDefinition getUnitAndScaling()
    {
        return uas;
    }
    
    public TestValue getMaxTestLimit()
    {
        return max;
    }
    
    public TestValue getMinTestLimit()
    {
        return min;
    }
    
    public TestValue getTestValue()
    {
        return dat;
    }
}
