package com.melbevan.etis.runtime.mdx.util;

import com.melbevan.etis.runtime.mdx.ApplicationLayerTimingParameters;
import com.melbevan.etis.runtime.mdx.P2Max;
import com.melbevan.etis.runtime.mdx.P2StarMax;
import com.melbevan.etis.runtime.mdx.Session;

/**
 * The session-dependent P2 and P2* timings of the application layer; an entry without session
 * references holds for every session.
 */
public class ApplicationLayerTimingParametersUtils
{
    private ApplicationLayerTimingParametersUtils()
    {
    }

    /**
     * @return the P2 maximum for the session, or null
     */
    public static P2Max getP2Max( ApplicationLayerTimingParameters timing, Session session )
    {
        // A null timing throws NullPointerException. An entry naming the session wins over one
        // without session references.
        return ServiceUtils.forSession( timing.getP2Max(), P2Max::getSessionRefs, session );
    }

    /**
     * @return the P2* maximum for the session, or null
     */
    public static P2StarMax getP2StarMax( ApplicationLayerTimingParameters timing, Session session )
    {
        // Same session rule as for P2.
        return ServiceUtils.forSession( timing.getP2StarMax(), P2StarMax::getSessionRefs, session );
    }
}
