/*
 * Parses a block of onboard test bytes into OnboardTestData entries, one per 9-byte record, and
 * keeps the OBDMID they were read for. All parsing happens in the constructor, which hands each
 * slice and the ServiceFactory to OnboardTestDataImpl; the getters afterwards only return what was
 * stored.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

import com.melbevan.etis.runtime.mdx.Did;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.OnboardTestData;
import com.melbevan.etis.runtime.services.vehicle.comms.iso15031.data.OnboardTestResult;
import com.melbevan.etis.runtime.utils.io.ByteCollection;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnboardTestResultImpl implements OnboardTestResult
{
    private static final Logger LOG = LoggerFactory.getLogger(OnboardTestResultImpl.class);

    private Did                    obdmid          = null;
    private ServiceFactory         serviceFactory  = null;
    /**
     * Filled once by the constructor; getOnboardTestDataList returns this same list object rather
     * than a copy.
     */
    private List<OnboardTestData>  onboardTestDatas = new ArrayList<OnboardTestData>();

    public OnboardTestResultImpl(Did obdmid, ByteCollection bc, ServiceFactory serviceFactory)
    {
        this.obdmid = obdmid;
        this.serviceFactory = serviceFactory;

        // Each OnboardTestData entry is 9 bytes
        for (int i = 0; i < bc.getSize(); i += 9)
        {
            // Only whole records are parsed: with 20 bytes, slices start at 0 and 9, and at i = 18
            // just 2 bytes remain, so that tail is logged and dropped. An empty collection yields
            // an empty list.
            if (bc.getSize() >= (i + 9))
            {
                OnboardTestData onboardTestData = new OnboardTestDataImpl(bc.extract(i,9), serviceFactory);
                onboardTestDatas.add(onboardTestData);
            }
            else
            {
                LOG.trace("Do not have enough data for parsing Onboard Test Result.");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public Did getOBDMID()
    {
        return obdmid;
    }

    /**
     * {@inheritDoc}
     */
    public List<OnboardTestData> getOnboardTestDataList()
    {
        return onboardTestDatas;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "";
    }
}
