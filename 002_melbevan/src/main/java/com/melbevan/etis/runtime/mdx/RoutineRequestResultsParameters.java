/*
 * Pairs one request parameter set with one response parameter set, each replaceable through its
 * setter, plus a string id. The common API supertype is typed on these same two classes, so both
 * views share one request and response type.
 */
package com.melbevan.etis.runtime.mdx;

public interface RoutineRequestResultsParameters extends MdxObject,com.melbevan.fdrs.core.model.common.api.RoutineRequestResultsParameters<RoutineRequestParameters, RoutineResponseParameters>
{
   RoutineRequestParameters getRoutineRequestParameters();


   void setRoutineRequestParameters( RoutineRequestParameters value );


   RoutineResponseParameters getRoutineResponseParameters();


   void setRoutineResponseParameters( RoutineResponseParameters value );


   String getId();


   void setId( String value );
}
