/*
 * Reads the routine's three optional parameter blocks, start, stop and request-results, each of
 * which may hold a request and a response container. Each public getter checks the block for null
 * and the params overloads check the container, so both levels of absence end in
 * Collections.emptyList. That empty list is immutable, while a present list is the one
 * getRoutineParam returns, so callers should treat results as read-only.
 */
package com.melbevan.etis.runtime.mdx.util;

import com.melbevan.etis.runtime.mdx.Routine;
import com.melbevan.etis.runtime.mdx.RoutineParam;
import com.melbevan.etis.runtime.mdx.RoutineRequestParameters;
import com.melbevan.etis.runtime.mdx.RoutineResponseParameters;
import com.melbevan.etis.runtime.mdx.SubField;

import java.util.Collections;
import java.util.List;

/**
 * The request and response parameters of a routine's start, stop and request-results steps. A step
 * or parameter list the routine does not describe gives an empty list.
 */
public class RoutineUtils
{
    private RoutineUtils()
    {
    }

    /**
     * With no start block the result is the empty list; with a start block but no request
     * container, params gives the same.
     */
    public static List<RoutineParam> getStartRequestParameters( Routine routine )
    {
        return routine.getRoutineStartParameters() == null ? Collections.<RoutineParam> emptyList()
                : params( routine.getRoutineStartParameters().getRoutineRequestParameters() );
    }

    public static List<RoutineParam> getStartResponseParameters( Routine routine )
    {
        return routine.getRoutineStartParameters() == null ? Collections.<RoutineParam> emptyList()
                : params( routine.getRoutineStartParameters().getRoutineResponseParameters() );
    }

    public static List<RoutineParam> getStopRequestParameters( Routine routine )
    {
        return routine.getRoutineStopParameters() == null ? Collections.<RoutineParam> emptyList()
                : params( routine.getRoutineStopParameters().getRoutineRequestParameters() );
    }

    public static List<RoutineParam> getStopResponseParameters( Routine routine )
    {
        return routine.getRoutineStopParameters() == null ? Collections.<RoutineParam> emptyList()
                : params( routine.getRoutineStopParameters().getRoutineResponseParameters() );
    }

    /**
     * Request-results uses the same two null checks as start and stop, against
     * getRoutineRequestResultsParameters.
     */
    public static List<RoutineParam> getResultRequestParameters( Routine routine )
    {
        return routine.getRoutineRequestResultsParameters() == null ? Collections.<RoutineParam> emptyList()
                : params( routine.getRoutineRequestResultsParameters().getRoutineRequestParameters() );
    }

    public static List<RoutineParam> getResultResponseParameters( Routine routine )
    {
        return routine.getRoutineRequestResultsParameters() == null ? Collections.<RoutineParam> emptyList()
                : params( routine.getRoutineRequestResultsParameters().getRoutineResponseParameters() );
    }

    /**
     * @param routine routine
     * @param name sub-field name
     * @return the first sub-field of that name among the start request parameters, or null
     */
    public static SubField getStartRequestParameterSubField( Routine routine, String name )
    {
        // Searches parameters in their list order and returns the first match, so a name repeated
        // in a later parameter is never reached; no start block means no iterations and null.
        for ( RoutineParam param : getStartRequestParameters( routine ) )
        {
            SubField subField = SubFieldContainerUtils.getByName( param, name );
            if ( subField != null )
            {
                return subField;
            }
        }
        return null;
    }

    /**
     * Overloaded per container type because request and response containers are separate types,
     * each with its own getRoutineParam.
     */
    private static List<RoutineParam> params( RoutineRequestParameters parameters )
    {
        return parameters == null ? Collections.<RoutineParam> emptyList() : parameters.getRoutineParam();
    }

    private static List<RoutineParam> params( RoutineResponseParameters parameters )
    {
        return parameters == null ? Collections.<RoutineParam> emptyList() : parameters.getRoutineParam();
    }
}
