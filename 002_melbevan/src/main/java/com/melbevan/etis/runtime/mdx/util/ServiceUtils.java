package com.melbevan.etis.runtime.mdx.util;

import com.melbevan.etis.runtime.mdx.NegativeResponseCode;
import com.melbevan.etis.runtime.mdx.Nrc;
import com.melbevan.etis.runtime.mdx.P4Max;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Session;

import java.util.List;
import java.util.function.Function;

/**
 * Session-dependent timing and negative response texts of a service.
 */
public class ServiceUtils
{
    private ServiceUtils()
    {
    }

    /**
     * @param service service
     * @param session current session
     * @return the P4 maximum for the session (see {@link #forSession}), or null
     */
    public static P4Max getP4Max( Service service, Session session )
    {
        return forSession( service.getP4Max(), P4Max::getSessionRefs, session );
    }

    /**
     * Finds the text of a negative response code among the service's NRCs: the NRC's own text, or
     * else the description, or else the name, of the code it refers to.
     *
     * @param service service
     * @param code negative response code, e.g. 0x31
     * @return the text, or null when the service does not list the code
     */
    public static String getNegativeResponseDescription( Service service, short code )
    {
        if ( service == null || service.getNegativeResponseCodes() == null )
        {
            return null;
        }
        // The first matching NRC wins. An NRC without a reference is skipped.
        for ( Nrc nrc : service.getNegativeResponseCodes().getNrc() )
        {
            NegativeResponseCode ref = nrc.getNrcRef();
            // Only the low byte is compared, so a code given as 0x131 matches number 0x31.
            if ( ref != null && ( ref.getNumber() & 0xFF ) == ( code & 0xFF ) )
            {
                // An own text that is blank counts as none.
                if ( nrc.getValue() != null && !nrc.getValue().trim().isEmpty() )
                {
                    return nrc.getValue().trim();
                }
                // Still null when the referenced code has neither a description nor a name, even
                // though the service lists it.
                return ref.getDescription() != null ? ref.getDescription() : ref.getName();
            }
        }
        return null;
    }

    /**
     * Picks the entry for a session: the first whose session references name it (same ID, or
     * same number when IDs are missing), else the first without session references, which holds
     * for every session.
     *
     * @param <T> entry type
     * @param entries timing entries, may be null
     * @param refs the session references of an entry
     * @param session session
     * @return the entry, or null
     */
    static <T> T forSession( List<T> entries, Function<T, List<Session>> refs, Session session )
    {
        T common = null;
        if ( entries != null )
        {
            for ( T entry : entries )
            {
                List<Session> sessions = refs.apply( entry );
                if ( sessions == null || sessions.isEmpty() )
                {
                    // Only the first entry without session references is kept. Any later entry
                    // naming the session still wins over it.
                    common = common == null ? entry : common;
                    continue;
                }
                for ( Session s : sessions )
                {
                    // A match is the same object, or equal IDs when both have one, or else equal
                    // numbers. A null session matches only a null reference.
                    if ( s == session || ( session != null && s != null && ( s.getId() != null && session.getId() != null
                            ? s.getId().equals( session.getId() ) : s.getNumber() == session.getNumber() ) ) )
                    {
                        // List order decides, so an earlier entry naming the session wins over a
                        // later one.
                        return entry;
                    }
                }
            }
        }
        return common;
    }
}
