/*
 * Converts property strings to numbers and millisecond Time values, and looks up values for three
 * response timing parameters from session properties, MDX, ODX-lite service properties or JVM
 * system properties. Most lookups return the value as a String, so callers convert it with the
 * helpers here. Nearly every failure, such as no current session, an unresolved MDX node or a
 * parse error, is logged and turned into null rather than thrown. Each MDX-derived response time
 * has the network layer's delta P2 added to it, and 25 is used as the delta when that cannot be
 * read.
 */
package com.melbevan.etis.runtime.services.vehicle.comms.impl.core.timing;

import com.melbevan.etis.runtime.mdx.ApplicationLayerTimingParameters;
import com.melbevan.etis.runtime.mdx.NetworkLayer;
import com.melbevan.etis.runtime.mdx.P2Max;
import com.melbevan.etis.runtime.mdx.P2StarMax;
import com.melbevan.etis.runtime.mdx.P4Max;
import com.melbevan.etis.runtime.mdx.Service;
import com.melbevan.etis.runtime.mdx.Session;
import com.melbevan.etis.runtime.mdx.resolver.MdxResolver;
import com.melbevan.etis.runtime.mdx.util.ApplicationLayerTimingParametersUtils;
import com.melbevan.etis.runtime.mdx.util.ServiceUtils;
import com.melbevan.etis.runtime.services.vehicle.comms.core.Time;
import com.melbevan.etis.runtime.services.vehicle.comms.core.factory.ServiceFactory;
import com.melbevan.etis.runtime.services.vehicle.comms.servicelet.odx.OdxService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class that provides support methods for retrieving timing parameters from various data sources (i.e. MDX, SessionData
 * etc...)
 */
class TimingDataUtils {

    ////////////////////////////////////////////////////////////////////////
    /// Declare Statics
    ////////////////////////////////////////////////////////////////////////

    private static final Logger LOG = LoggerFactory.getLogger(TimingDataUtils.class);

    /**
     * MDX path of the network layer node, resolved through the service factory to read the gateway
     * flag and delta P2.
     */
    private static final String NETWORK_LAYER = "/MDX/PROTOCOL/NETWORK_LAYER";
    /**
     * MDX path of the application-layer timing parameters, from which the P2 max and P2* max
     * values are picked per session.
     */
    private static final String APPLICATION_LAYER_TIMING_PARAMETERS = "/MDX/PROTOCOL/APPLICATION_LAYER/APPLICATION_LAYER_TIMING_PARAMETERS";

    ////////////////////////////////////////////////////////////////////////
    /// Conversion methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * Conversion helper for ints
     *
     * @param valueToConvert    value to be converted
     */
    public static Integer convertStringToInt(String valueToConvert) {

        // Check null
        if ( null == valueToConvert ) {
            // A null input is logged and returns null instead of reaching parseInt.
            LOG.error("convertStringToInt(valueToConvert) - valueToConvert is null!");
            return null;
        }

        // Stays null when parsing fails, so a bad string such as "12a" yields null rather than an
        // exception.
        Integer v = null;
        try {
            // convert
            v = Integer.parseInt(valueToConvert);
            
            // Report
            if( LOG.isTraceEnabled()) {
            	// The trace message builds strings, so it is guarded to avoid that cost when trace
            	// is off.
            	LOG.trace("convertStringToInt(\"" + valueToConvert + "\") = " + v.toString());
            }
              
        }
        catch (Exception e) {
        	// Catches any parse failure and only logs it; the method then returns the still-null
        	// v.
        	if( LOG.isErrorEnabled()) {
        	  LOG.error("convertStringToInt(\"" + valueToConvert + "\") - failed to convert value!");
        	}
        }

        return v;
    }

    /**
     * Conversion helper for Times
     *
     * @param valueToConvert    value to be converted (string of milliseconds)
     */
    public static Time convertStringToTime(String valueToConvert) {

        // Check null
        if ( null == valueToConvert ) {
            // As with ints, a null input logs an error and returns null.
            LOG.error("convertStringToTime(valueToConvert) - valueToConvert is null!");
            return null;
        }

        // The string is parsed as an int of milliseconds, so "250" becomes Time(250,
        // MILLISECONDS); a value above Integer.MAX_VALUE, such as "3000000000", fails to parse and
        // yields null.
        Time v = null;
        try {
            // convert
            v = new Time(Integer.parseInt(valueToConvert), TimeUnit.MILLISECONDS);   
            
            // Report
            if( LOG.isTraceEnabled()) {
            	LOG.trace("convertStringToTime(\"" + valueToConvert + "\") = " + v.toString());
            }
        }
        catch (Exception e) {
        	if( LOG.isErrorEnabled()) {
        	  LOG.error("convertStringToTime(\"" + valueToConvert + "\") - failed to convert value!");
        	}
        }

        return v;
    }

    ////////////////////////////////////////////////////////////////////////
    /// Session specific retrieval
    ////////////////////////////////////////////////////////////////////////

    /**
     *  Get the session property that represents the indicated parameter,
     *  if there is one.
     *
     * @param name              timing param
     * @param serviceFactory    current service factory
     */
    public static String getSessionProperties(TimingParameter name,
                                              ServiceFactory serviceFactory) {

        // Stays null for any parameter that has no session property, which skips the lookup below.
        String n = null;

        // Map timing params to session properties
        switch (name) {
            // Each of the three response timeouts maps to a session property name: initial to
            // P2_MAX, pending to P2_STAR_MAX and final to P4_MAX.
            case RECEIVE_INITIAL_RESPONSE_MAX_TIME :
                n = "P2_MAX";
                break;

            case RECEIVE_PENDING_RESPONSE_MAX_TIME :
                n = "P2_STAR_MAX";
                break;

            case RECEIVE_FINAL_RESPONSE_MAX_TIME :
                n = "P4_MAX";
                break;

            // Any other parameter is only logged; the service factory is not queried.
            default :
            	if( LOG.isErrorEnabled()) {
            		LOG.error("getSessProp(\"" + name + "\" - not a valid session field property!");
            	}
                break;
        }

        // The session is read only when the parameter was mapped to a property name.
        if (null != n) {

            // Get property
            Object v = serviceFactory.getCurrentSessionProperty(n, null);

            // Convert to String, express error if fails
            try {
                // The lookup default is null, so a missing property returns null; any present
                // value is returned through its toString.
                return v == null ? null : v.toString();
            }
            catch (Exception e) {
                // Express error
                LOG.error("getSessProp(\"" + name + "\" [" + n + "]) - failed to convert value to String = " + v);
            }
        }

        return null;
    }

    ////////////////////////////////////////////////////////////////////////
    /// MDX specific retrieval
    ////////////////////////////////////////////////////////////////////////

    /**
     *  Get value of the corresponding MDX parameter
     *
     * @param name              timing param
     * @param serviceFactory    current service factory
     * @param mdxService        Service that contains MDX
     */
    public static String getMdx(TimingParameter name,
                                               ServiceFactory serviceFactory,
                                               Service mdxService) {

        // Delegate
        switch (name) {
            // Only the final-response case uses mdxService; the other two read the protocol-wide
            // timing parameters.
            case RECEIVE_INITIAL_RESPONSE_MAX_TIME :
                return getMdxP2Max(serviceFactory);

            case RECEIVE_PENDING_RESPONSE_MAX_TIME :
                return getMdxP2StarMax(serviceFactory);

            case RECEIVE_FINAL_RESPONSE_MAX_TIME :
                return getMdxP4Max(serviceFactory, mdxService);

            // Parameters other than the three response timeouts have no MDX source and return
            // null.
            default :
            	if( LOG.isErrorEnabled()) {
               	   LOG.error("getMdx(\"" + name + "\" - not an MDX supplied property!");
            	}
                
                return null;
        }
    }

    /**
     * Resolves the P4 max for the current session from the given service and adds delta P2, so a
     * P4 value of 5000 with delta 25 returns "5025".
     */
    public static String getMdxP4Max(ServiceFactory serviceFactory,
                                                    Service serv) {

        // Get current session
        Session session = serviceFactory.getCurrentSession();

        // Without a current session no MDX value can be chosen, so the method falls through to
        // null.
        if (null != session) {
            try {

                if (null == serv)
                    return null;

                // Resolve instance
                P4Max p4Max = ServiceUtils.getP4Max(serv, session);

                if (null == p4Max)
                    return null;

                // Get value
                return Long.toString(p4Max.getValue()
                        + getMdxDeltaP2(serviceFactory));
            }
            catch (Exception e) {
            	// Any exception from resolving or reading the value is logged and yields null.
            	if( LOG.isErrorEnabled()) {
            	  LOG.error("getMdxP4Max() - failed to obtain MDX value!");
            	}
            }
        }

        return null;
    }

    /**
     * Get MDX  P2StarMax
     *
     * @param serviceFactory
     */

    public static String getMdxP2StarMax(ServiceFactory serviceFactory) {

        // Get the MDX resolver
        MdxResolver mdxResolver = serviceFactory.getMdxResolver();

        // Get current session
        Session session = serviceFactory.getCurrentSession();

        // Resolves the application-layer timing node, picks the P2* max for the current session
        // and returns it plus delta P2 as a decimal string.
        if (null != session) {
            try {

                // Resolve instance
                ApplicationLayerTimingParameters altp =
                        mdxResolver.resolveInstance(ApplicationLayerTimingParameters.class,
                            APPLICATION_LAYER_TIMING_PARAMETERS);

                // A missing timing node or missing P2* entry gives null, so the caller can try
                // another source.
                if (null == altp)
                    return null;

                // Get value
                P2StarMax p2StarMax = ApplicationLayerTimingParametersUtils.getP2StarMax(altp, session);

                if (null == p2StarMax)
                    return null;

                // For example, a P2* max of 5000 on a gateway whose delta P2 is 0 gives 5000 + 25
                // = "5025".
                return Long.toString(p2StarMax.getValue()
                        + getMdxDeltaP2(serviceFactory));
            }
            catch (Exception e) {
            	if( LOG.isErrorEnabled()) {
            	  LOG.error("getMdxP2StarMax() - failed to obtain MDX value!");
            	}
            }
        }
        return null;
    }

    /**
     * Get MDX  P2Max
     *
     * @param serviceFactory
     */

    public static String getMdxP2Max(ServiceFactory serviceFactory) {

        // Get the MDX resolver
        MdxResolver mdxResolver = serviceFactory.getMdxResolver();

        // Get current session
        Session session = serviceFactory.getCurrentSession();

        // Follows the same steps as the P2* lookup but reads P2 max, so 50 with delta 25 gives
        // "75".
        if (null != session) {
            try {

                // Resolve instance
                ApplicationLayerTimingParameters altp =
                        mdxResolver.resolveInstance(ApplicationLayerTimingParameters.class,
                            APPLICATION_LAYER_TIMING_PARAMETERS);

                if (null == altp)
                    return null;

                // Get value
                P2Max p2Max = ApplicationLayerTimingParametersUtils.getP2Max(altp, session);

                if (null == p2Max)
                    return null;

                return Long.toString(p2Max.getValue()
                        + getMdxDeltaP2(serviceFactory));
            }
            catch (Exception e) {
            	if( LOG.isErrorEnabled()) {
            	   LOG.error("getMdxP2Max() - failed to obtain MDX value!");
            	}
            }
        }
        return null;
    }

    /**
     * Returns the network layer's delta P2, with 25 used when there is no session, no network
     * layer node, or an exception.
     */
    public static long getMdxDeltaP2(ServiceFactory serviceFactory) {

        // Get current session
        Session session = serviceFactory.getCurrentSession();

        if (null != session) {
            try {
                // Resolve instance
                NetworkLayer nl = serviceFactory.resolveMdx(NetworkLayer.class, NETWORK_LAYER);
                if (null == nl)
                    return 25;

                // Gateways without a positive delta P2 fall back to 25
                long v = 0;
                // A gateway whose delta P2 is zero or negative gets a floor of 25, so gateway 0
                // gives 25.
                if (nl.isGateway() && nl.getDeltaP2() <= 0) {
                    v = 25;
                }

                // A non-gateway keeps a floor of 0, so -10 gives 0 while 40 gives 40 in either
                // case.
                return Math.max(nl.getDeltaP2(), v);
            }
            catch (Exception e) {
            	if( LOG.isErrorEnabled()) {
                    LOG.error("getMdxDeltaP2() - failed to obtain MDX value!");
            	}
            }
        }

        // This fallback is reached both without a session and after a caught exception.
        return 25;
    }

    ////////////////////////////////////////////////////////////////////////
    /// OdxLiteTiming specific retrieval
    ////////////////////////////////////////////////////////////////////////

    public static String getOdxLiteGlobProp(TimingParameter timing,
                                            OdxService odxService) {
        // Reads the property named after the parameter from the parent of the ODX service and
        // returns the first entry of that list.
        return odxService.getParent().getProperty(timing.getPropertyName(), null).get(0);
    }

    public static String getOdxLiteServProp(TimingParameter timing,
                                            OdxService odxService) {
        // Same lookup as the global variant, but on the ODX service itself, so a per-service value
        // can be read separately from the parent's.
        return odxService.getProperty(timing.getPropertyName(), null).get(0);
    }

    ////////////////////////////////////////////////////////////////////////
    /// System specific retrieval
    ////////////////////////////////////////////////////////////////////////

    public static String getSystemProperties(TimingParameter timing) {
        // Reads the JVM system property named after the parameter; an unset property gives null.
        return System.getProperty(timing.getPropertyName());
    }
    
    public static String getAlgorithm(TimingParameter timing) {
    	
    	if( LOG.isTraceEnabled()) {
    	    LOG.trace("Using algorithm to calculate the value of : " + timing + " parameter. - No algorithm set, return null.");
    	}
    	
        return null;
    }

    ////////////////////////////////////////////////////////////////////////
    /// Conversion helpers
    ////////////////////////////////////////////////////////////////////////

    public static Time millis(int value) {
        // Wraps an int count of milliseconds as a Time.
        return new Time(value, TimeUnit.MILLISECONDS);
    }

    /**
     * Wraps an int count of seconds as a Time, with no conversion to milliseconds.
     */
    public static Time seconds(int value) {
        return new Time(value, TimeUnit.SECONDS);
    }
}
